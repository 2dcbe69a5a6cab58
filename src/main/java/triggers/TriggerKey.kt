/*
 * Identifies a trigger by table name, timing and event, so keys built from the same three values
 * are equal and hash alike.
 */
package triggers

internal class TriggerKey(private val tableName: String, private val triggerType: TriggerType, private val triggerEvent: TriggerEvent) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as TriggerKey
        // A mismatch in either the table name or the trigger type rejects the key before the event
        // is compared.
        if (if (tableName != that.tableName) {
                true
            } else {
                triggerType != that.triggerType
            }
        ) {
            return false
        }
        return if (triggerEvent != that.triggerEvent) {
            false
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        var result = tableName.hashCode()
        result = 31 * result + triggerType.hashCode()
        result = 31 * result + triggerEvent.hashCode()
        return result
    }
}
