/*
 * Keeps a Class reference private to the holder, with no members that expose it.
 */
package runner

internal class ClassRef(private val klass: Class<*>)
