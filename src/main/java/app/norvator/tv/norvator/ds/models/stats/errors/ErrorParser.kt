/*
 * Fields of a parsed HTTP error body; only Message is declared non-null.
 */
package app.norvator.tv.norvator.ds.models.stats.errors

data class ErrorParser(val Message:String, val code:Int?, val label:String?, val userCode: String?)
