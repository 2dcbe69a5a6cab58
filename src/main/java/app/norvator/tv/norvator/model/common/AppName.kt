package app.norvator.tv.norvator.model.common

/**
 * The application's display name, as AppModule reads it from the app's string resources.
 */
class AppName(private val name: String) {
    fun getAppName(): String = name
}
