/*
 * Generic store of T entries, queried and removed by a specification of type S.
 */
package data.specification

interface Repository<T, in S> {
    fun query(specification: S): List<T>
    fun add(entry: T)
    fun countMatching(entry: T, specification: Specification): Int
    fun isEmpty(): Boolean
    fun remove(specification: S)
}
