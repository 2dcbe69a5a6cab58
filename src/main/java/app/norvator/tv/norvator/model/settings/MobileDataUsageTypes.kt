/*
 * Pairs a restriction level with an integer value.
 */
package app.norvator.tv.norvator.model.settings

data class MobileDataUsageTypes(val type: RestrictionType, val value: Int)
