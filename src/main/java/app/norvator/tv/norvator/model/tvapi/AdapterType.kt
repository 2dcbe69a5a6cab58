/*
 * Three adapter layouts: linear, horizontal and grid.
 */
package app.norvator.tv.norvator.model.tvapi

enum class AdapterType { LINEAR, HORIZONTAL, GRID }
