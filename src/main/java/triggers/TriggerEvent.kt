/*
 * Row operations a trigger fires on, forming one part of a TriggerKey.
 */
package triggers

enum class TriggerEvent {
    INSERT, DELETE, UPDATE
}
