package app.norvator.tv.norvator.model.parentalControl

/** Which PIN a call is about (the path segment of pin/{type}/...). */
enum class NorvaRenType(private val path: String) {
    PARENTAL("parental");

    override fun toString(): String = path
}
