package flow

import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlin.SubclassOptInRequired
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A [StateFlow] whose value can also be written.
 */
@SubclassOptInRequired(ExperimentalForInheritanceCoroutinesApi::class)
public interface MutableStateFlow<T> : StateFlow<T>, MutableSharedFlow<T> {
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
