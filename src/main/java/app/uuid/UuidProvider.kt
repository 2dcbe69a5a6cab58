package app.uuid

/**
 * Gives the UUIDs that ComponentInitializer hands to the components it sets up.
 */
interface UuidProvider
