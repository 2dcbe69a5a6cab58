/*
 * Extensions that add an element to an ArrayList only when no element matches a predicate, or
 * replace the first matching element.
 */
package app.norvator.tv.norvator.model.extensions

fun <T> ArrayList<T>.addIfNotExist(newData: T, condition: (T) -> Boolean) {
    val index = indexOfFirst(condition)
    if (index == -1) {
        add(newData)
    }
}

fun <T> ArrayList<T>.addOrReplace(newData: T, condition: (T) -> Boolean) {
    val index = indexOfFirst(condition)
    if (index != -1) {
        set(index, newData)
    } else {
        add(newData)
    }
}
