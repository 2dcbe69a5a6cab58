package app.norvator.tv.norvator.model.common

/** A failed sign-in offered for a retry: the message label shown and what the retry button runs. */
data class RetryOSDData(
    val message: String,
    val retryAction: () -> Unit
)
