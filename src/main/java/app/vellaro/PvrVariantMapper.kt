package app.vellaro

/**
 * Only NpvrManagerImpl maps to NPVR; every other subclass gets NONE.
 */
val RecordingActionBase.pvrVariant: PvrVariant
    get() = when (this) {
        is NpvrManagerImpl -> PvrVariant.NPVR
        else -> PvrVariant.NONE
    }
