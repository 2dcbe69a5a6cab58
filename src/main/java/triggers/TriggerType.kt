/*
 * When a trigger runs relative to its event: before or after it.
 */
package triggers

enum class TriggerType {
    BEFORE, AFTER
}
