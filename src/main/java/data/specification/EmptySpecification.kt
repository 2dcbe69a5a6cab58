/*
 * Base specification that sets every criterion to null and isActive to false, so subclasses
 * override only the fields they use.
 */
package data.specification

abstract class EmptySpecification : Specification {
    override val query: String? = null
    override val category: String? = null
    override val isActive: Boolean = false
    override val sort: String? = null
    override val language: String? = null
    override val tags: Array<String>? = null
    override val selection: String? = null
    override val ids: Array<String>? = null
}
