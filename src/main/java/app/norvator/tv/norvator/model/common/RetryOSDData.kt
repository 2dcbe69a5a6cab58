package app.norvator.tv.norvator.model.common

/**
 * What the retry dialog shows: a message (translation key or text) and what its retry button does.
 */
data class RetryOSDData(val message: String, val retryAction: () -> Unit)
