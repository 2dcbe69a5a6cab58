package app.norvator.tv.norvator.ds.models.listeners

/** What to do once a request (the parental PIN check before casting) is granted or refused. */
interface RequestActions {
    fun doAfterSuccess()
    fun doAfterCancel()
}
