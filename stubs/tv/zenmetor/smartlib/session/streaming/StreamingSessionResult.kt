// Stand-in for the SmartLib engine's StreamingSessionResult (the outcome of a streaming session
// request; that part of the engine is not in the tree). Only the members the app reads: errorCode
// 0 is success, with the resolved url.
package tv.zenmetor.smartlib.session.streaming

open class StreamingSessionResult(val errorCode: Int, val url: String? = null) {
    val isError: Boolean get() = errorCode != 0
    val errorMessage: String? get() = if (isError) "SmartLib error $errorCode" else null
    val detailedErrorMessage: String? get() = null
    val detailedErrorCode: Int? get() = null
}
