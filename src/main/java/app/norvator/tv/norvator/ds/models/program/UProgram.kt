package app.norvator.tv.norvator.ds.models.program

/**
 * A programme of the schedule as the push messages name it: by its loc id, the programme's asset
 * id "<channel>@<start in seconds>" (the id the schedule gives each programme).
 */
class UProgram {
    companion object {
        /** The programme's start in millis read from its loc id; 0 when the id carries none. */
        @JvmStatic
        fun crackLocIdForStartTime(locId: String): Long =
            locId.substringAfterLast('@', "").toLongOrNull()?.times(1000L) ?: 0L
    }
}
