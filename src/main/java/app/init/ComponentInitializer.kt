package app.init

import android.content.Context
import app.uuid.UuidProvider
import app.metadata.MetaDataReader

/**
 * Wrapper class for initialization objects
 */
open class ComponentInitializer internal constructor(val metaDataReader: MetaDataReader, val context: Context, val uuidProvider: UuidProvider)
