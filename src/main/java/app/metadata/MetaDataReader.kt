package app.metadata

/**
 * Reads the app's manifest meta-data; ComponentInitializer hands it to the components it sets up.
 */
interface MetaDataReader
