package di.injectors

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Receives suggestion events. Clicks arrive through playAsset along with the model's playlist.
 */
interface SuggestionCallback {
    /**
     * Denotes a click on [asset].
     */
    fun playAsset(asset: ShortAsset, playlist: String?)

    /**
     * Denotes the suggestions should end; [shouldCloseActivity] defaults to `true`.
     */
    fun closeSuggestions(shouldCloseActivity: Boolean = true)

    fun onSuggestionsEmpty()
}
