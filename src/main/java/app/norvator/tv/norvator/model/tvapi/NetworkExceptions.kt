package app.norvator.tv.norvator.model.tvapi

import java.io.IOException

/** A call that failed on the network; TokenAuthExtensions retries these. */
open class NetworkException(cause: Throwable?) : IOException(cause)

/** The call timed out: no usable network. */
class NoNetworkException(cause: Throwable?) : NetworkException(cause)

/** The server's host could not be resolved. */
class ServerUnreachableException(cause: Throwable?) : NetworkException(cause)

/** The server answered with an HTTP error that carried no error body the app knows. */
class HttpCallFailureException(cause: Throwable?) : Exception(cause)

/** The answer could not be parsed as JSON. */
class JsonParsingException(cause: Throwable?) : Exception(cause)
