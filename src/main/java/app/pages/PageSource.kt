package app.pages

/**
 * Provides access to a sequence of pages.
 */
interface PageSource {

    fun getPages(): List<EpisodeCollection>
    fun getPosition(): Int
    fun isLoaded(): Boolean
}
