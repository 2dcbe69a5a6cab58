package app.zenvoto

/**
 * Marks a holder of the marketing cloud credentials (ZenvotoConfig) handed to ZenvotoHelper.
 */
interface ZenvotoCredentialsProvider
