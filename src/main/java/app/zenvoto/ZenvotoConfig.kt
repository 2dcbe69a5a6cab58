/*
 * Keeps a field id and an application id private, and is passed where a ZenvotoCredentialsProvider
 * is required.
 */
package app.zenvoto

class ZenvotoConfig(
    private val fieldId: Int,
    private val applicationId: String,
) : ZenvotoCredentialsProvider
