package app.coroutine.job

import kotlin.SubclassOptInRequired

/**
 * Implementing this outside the library requires opting into InternalCoroutinesApi.
 */
@SubclassOptInRequired(InternalCoroutinesApi::class)
public interface CompletableJob : Job
