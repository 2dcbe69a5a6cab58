/*
 * Seven states named for the stages and outcomes of a PIN change or check.
 */
package app.norvaren

enum class PinState {
    NEW, CHANGE, CONFIRM, VERIFY, VERIFY_SUCCESSFUL, CHANGE_SUCCESSFUL, PIN_ERROR
}
