package app.http2

/** Settings describe HTTP/2 connection preferences and constraints. */
class Settings2 {
    /** Bitfield of which flags have values. */
    private var set = 0

    /** Flag values.  */
    private val values = IntArray(COUNT)

    /**
     * Sets [id] to [value].
     *
     * @param id The number to set the value for
     * @param value The value to set for the ID.
     * @return the settings instance.
     */
    fun put(
        id: Int,
        value: Int
    ): Settings2 {
        // Ids outside 0 until COUNT are dropped, so only bits 0..9 are ever set in the bitfield
        // and values is never indexed out of range here.
        if (id < 0 || id >= values.size) {
            // Discard values that aren't recognized by this implementation.
            return this
        }
        val bit = 1 shl id
        set = set or bit
        values[id] = value
        return this
    }

    /** Returns true if a value has been assigned for [id].  */
    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return set and bit != 0
    }

    /**
     * Returns the value for [id], or 0 if unset.
     *
     * @param id The number used to set the value
     */
    operator fun get(id: Int): Int {
        // Unset ids read as 0 because IntArray starts zeroed. An id outside 0 until COUNT throws.
        return values[id]
    }

    /** Returns the number of values assigned in this settings instance.  */
    fun size(): Int {
        // Counts distinct ids, so putting the same id twice keeps the size unchanged.
        return Integer.bitCount(set)
    }

    val initialWindowSize: Int
        get() {
            val bit = 1 shl SETTINGS_INITIAL_WINDOW_SIZE
            return if (set and bit != 0) {
                values[SETTINGS_INITIAL_WINDOW_SIZE]
            } else {
                DEFAULT_INITIAL_WINDOW_SIZE
            }
        }
    /**
     * Returns -1 when no header table size has been received.
     */
    fun getHeaderTableSize(): Int {
        val bit = 1 shl SETTINGS_HEADER_TABLE_SIZE
        return if (set and bit != 0) {
            values[SETTINGS_HEADER_TABLE_SIZE]
        } else {
            -1
        }
    }

    /**
     * An unset limit means no limit, so Int.MAX_VALUE is returned.
     */
    val maxConcurrentStreams: Int
        get() {
            val bit = 1 shl SETTINGS_MAX_CONCURRENT_STREAMS
            return if (set and bit != 0) {
                values[SETTINGS_MAX_CONCURRENT_STREAMS]
            } else {
                Int.MAX_VALUE
            }
        }
    fun getMaxFrameSize(defaultValue: Int): Int {
        val bit = 1 shl SETTINGS_MAX_FRAME_SIZE
        return if (set and bit != 0) {
            values[SETTINGS_MAX_FRAME_SIZE]
        } else {
            defaultValue
        }
    }

    /**
     * Only ids set in other overwrite values here. Ids unset in other keep their current value, so
     * this is not a replace.
     */
    fun merge(other: Settings2) {
        for (i in 0 until COUNT) {
            if (!other.isSet(i)) continue
            put(
                id = i,
                value = other[i]
            )
        }
    }

    companion object {
        /** Number of setting ids that can be stored. */
        private const val COUNT = 10
        private const val SETTINGS_HEADER_TABLE_SIZE = 1
        private const val SETTINGS_MAX_CONCURRENT_STREAMS = 4
        private const val SETTINGS_MAX_FRAME_SIZE = 5
        private const val SETTINGS_INITIAL_WINDOW_SIZE = 7
        private const val DEFAULT_INITIAL_WINDOW_SIZE = 65535
    }
}
