/*
 * Names the two PIN requests a caller can make: change or verify.
 */
package app.norvaren

enum class PinAction {
    CHANGE, VERIFY
}
