package flow

import app.coroutine.job.InternalFlowApi
import kotlin.SubclassOptInRequired

/**
 * A [StateFlow] whose value can also be written.
 */
@SubclassOptInRequired(InternalFlowApi::class)
public interface MutableStateFlow<T> : StateFlow<T>, MutableFlow<T> {
    /**
     * The current value; it can be read and written.
     */
    public override var value: T

    /**
     * Sets the value to [update] if the current value matches [expect].
     * Returns `true` if the value was set.
     */
    public fun compareAndSet(expect: T, update: T): Boolean
}
