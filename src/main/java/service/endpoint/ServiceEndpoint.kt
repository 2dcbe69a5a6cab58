/*
 * Returns the stored service URL when present, otherwise the default endpoint.
 */
package service.endpoint

import storage.ValueStorage

open class ServiceEndpoint(
    private val serviceUrlStorage: ValueStorage<String>,
    private val defaultEndpoint: String
) {
    open fun resolveEndpoint(): String = serviceUrlStorage.get() ?: defaultEndpoint
}
