package app.norvator.tv.norvator.model.player

enum class RoleFlagType(val type: String) {
    MAIN("main"),
    ALT("alt"),
    SUPPLEMENTARY("supplementary"),
    COMMENTARY("commentary"),
    DUB("dub"),
    EMERGENCY("emergency"),
    CAPTION("caption"), // hard-of-hearing captions
    SUBTITLE("subtitle"), // clean captions
    SIGN("sign"),
    DESCRIBES_VIDEO("describes-video"), // video desc
    DESCRIBES_MUSIC("describes-music"), // audio desc
    ENHANCED_INTELLIGIBILITY("enhanced-intelligibility"), // speech emphasis
    TRANSCRIBES_DIALOG("transcribes-dialog"), // contained in dub tracks
    EASY_READ("easy-read"), // individuals with reading difficulties
    TRICK_PLAY("trick-play"), // trick mode video
    AUXILIARY("auxiliary") // auxiliary data track such as timed metadata
    ;

    /**
     * Only CAPTION and DESCRIBES_MUSIC count here; SUBTITLE and other accessibility roles return
     * false.
     */
    fun isHearingImpaired(): Boolean {
        return this == CAPTION || this == DESCRIBES_MUSIC
    }

    companion object {
        fun parse(type: String?): RoleFlagType {
            // Null or unmatched text falls back to MAIN; matching is exact and case-sensitive.
            return type?.let { entries.firstOrNull { it.type == type } } ?: MAIN
        }
    }
}
