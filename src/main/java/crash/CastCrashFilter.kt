package crash

object CastCrashFilter {

    /**
     * Matched as a substring of the whole stack trace text, causes included.
     */
    private const val CHROMECAST_CRASH_FILER = "gms.cast.framework"

    // False for crashes that originate from the Cast framework.
    fun shouldReportCrash(throwable: Throwable): Boolean =
        CHROMECAST_CRASH_FILER !in throwable.stackTraceToString()
}
