package app.vellaro

/**
 * Only NpvrManager maps to NPVR; every other subclass gets NONE.
 */
val RecordingActionBase.pvrVariant: PvrVariant
    get() = when (this) {
        is NpvrManager -> PvrVariant.NPVR
        else -> PvrVariant.NONE
    }
