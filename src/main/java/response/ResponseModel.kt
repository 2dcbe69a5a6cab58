package response

/**
 * A server's reply to a request: its status code, status message and body.
 */
open class ResponseModel(
    val statusCode: Int,
    val message: String?,
    val body: String?
)
