/*
 * A ShortAsset of UNKNOWN type whose strings and lists are all empty.
 */
package app.norvator.tv.norvator.model.tvapi

class InvalidAsset : ShortAsset("", AssetType.UNKNOWN, "", "", listOf(), "", ArrayList(), listOf(), listOf())
