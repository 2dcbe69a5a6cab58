package app.storage2

/**
 * Defines the scopes that can be used to store data.
 */
enum class StorageScope {

    /** Represents a custom scope. */
    CUSTOM,

    /** Represents internal app storage. */
    INTERNAL

}
