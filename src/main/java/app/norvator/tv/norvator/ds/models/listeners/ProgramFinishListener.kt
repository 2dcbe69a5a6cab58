package app.norvator.tv.norvator.ds.models.listeners

/** Told by a program view when the program it shows (given by its id) has ended. */
fun interface ProgramFinishListener {
    fun onProgramFinished(programId: String)
}
