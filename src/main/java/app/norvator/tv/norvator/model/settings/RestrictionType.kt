/*
 * Four restriction levels, ranked by declaration order from LOW to BEST.
 */
package app.norvator.tv.norvator.model.settings

enum class RestrictionType { LOW, AVERAGE, BETTER, BEST }
