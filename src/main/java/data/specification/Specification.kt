/*
 * Optional criteria a repository can filter, sort or select by, with a nullable field for each.
 */
package data.specification

interface Specification {
    val query: String?
    val category: String?
    val isActive: Boolean
    val sort: String?
    val language: String?
    val ids: Array<String>?
    val tags: Array<String>?
    val selection: String?
}
