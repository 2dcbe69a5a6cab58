package app.norvator.tv.norvator.ds.models.listeners

/** Receives one value when it is ready (a detected barcode, a loaded bitmap). */
fun interface Client<T> {
    fun give(value: T)
}
