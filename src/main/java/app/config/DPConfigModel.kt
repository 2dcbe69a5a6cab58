/*
 * Value type holding version code and name, several Class references, a debug flag and identifier
 * prefix strings.
 */
package app.config

data class DPConfigModel(

    val loginActivityClass: Class<*>,

    val versionCode: Int,

    val versionName: String,

    private val forceUpdateClass: Class<*>,

    private val notificationReceiverClass: Class<*>,

    private val isDebugBuild: Boolean,

    val idxIdPrefix: String,

    val deviceIdPrefix: String,

    val androidVersionName: String

)
