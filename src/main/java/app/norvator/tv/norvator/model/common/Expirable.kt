/*
 * Holds a value with a millisecond deadline so that reads after it return null. The value and
 * expiredValue getters expire the holder silently once now reaches expireAt, moving the value into
 * expiredValue so the last value stays readable. expireNow does this at once and runs the callback
 * when withNotify is true.
 */
package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.tvApiDateFormatter

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds a value until expireAt, in millis compared with now. The default expireAt of 0 means
 * it counts as expired at once.
 */
open class Expirable<Value>(
    value: Value? = null,
    expireAt: Long = 0,
    private val _onExpireCallback: () -> Unit = {}
) {
    private var _value: Value? = null
    private var _expiredValue: Value? = null
    private var _expireAt: Long = 0

    init {
        _value = value
        _expireAt = expireAt
    }

    fun expireNow(withNotify: Boolean = true) {
        // Skips work when already cleared, so repeated calls neither wipe expiredValue nor fire
        // the callback again.
        if (_expireAt > 0 || _value != null) {
            _expireAt = 0
            _expiredValue = _value
            _value = null

            if (withNotify) _onExpireCallback()
        }
    }

    val value: Value?
        get() {
            if (hasExpired) expireNow(false)
            return _value
        }

    val expireAt: Long
        get() = _expireAt

    val expiredValue: Value?
        get() {
            if (hasExpired) expireNow(false)
            return _expiredValue
        }

    val hasExpired: Boolean
        get() = now >= _expireAt

    fun mutate(block: (value: Value) -> Value): Expirable<Value> {
        // Builds a new Expirable with the same expireAt and no callback; a null value stays null
        // without calling block.
        return Expirable(value?.let(block), expireAt)
    }

    fun setValue(value: Value?, expireAt: Long) {
        this._value = value
        this._expireAt = expireAt
    }

    override fun toString(): String {
        return "Has expired=$hasExpired" +
            " expire at=" + SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.getDefault()
        ).format(_expireAt) + " (local)" +
            ", " + tvApiDateFormatter.format(_expireAt) + " (TVAPI)" +
            ", value=$_value"
    }
}
