/*
 * Names three result outcomes, each carrying its lowercase text in type.
 */
package app.norvator.tv.norvator.model.packages

enum class PackagesResult(val type: String) {
    Success("success"),
    Unsuccessful("unsuccessful"),
    Fatal("fatal")
}
