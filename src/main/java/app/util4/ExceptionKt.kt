/*
 * Follows an exception's cause chain to its deepest cause, or null when there is none.
 */
package app.util4

fun Exception.getRootCause(): Throwable? {
    var cause = cause
    // A cause that is its own cause ends the loop; for e caused by a caused by b, this returns b.
    while (cause?.cause != null && cause.cause != cause) {
        cause = cause.cause
    }
    return cause
}
