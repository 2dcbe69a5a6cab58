/*
 * Fixed inbox message tags; the tag string of each constant is what a message's tag list stores
 * and matches.
 */
package app.zenvoto

enum class ZenvotoTag(val tag: String) {
    HIGHLIGHTED("high"),
    CANCELLED("cancelled"),
    SEEN("seen"),
    OPENED("opened"),
    PINNED("pinned"),
    DELETED("deleted"),
}
