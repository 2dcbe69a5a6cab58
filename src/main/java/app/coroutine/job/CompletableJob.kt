/*
 * Job marker type; subclassing it requires opting in to InternalCoroutinesApi.
 */
package app.coroutine.job

import kotlin.SubclassOptInRequired
import kotlinx.coroutines.Job
import kotlinx.coroutines.InternalCoroutinesApi

@SubclassOptInRequired(InternalCoroutinesApi::class)
public interface CompletableJob : Job
