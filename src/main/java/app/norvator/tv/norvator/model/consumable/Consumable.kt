package app.norvator.tv.norvator.model.consumable

/**
 * A one-time event carried by a state flow: value holds the event until consume() is called, and
 * null afterwards, so a handled event is not handled again.
 */
class Consumable<T>(value: T?) {
    @Volatile
    var value: T? = value
        private set

    fun consume() {
        value = null
    }
}
