package app.coroutine.job

/**
 * Inactive state holding a node list.
 */
internal class InactiveState(list: NodeList?) : JobState {
    /**
     * Always inactive; the nullable node list is fixed at construction.
     */
    override val isActive: Boolean get() = false
    override val list: NodeList? = list
    override fun toString(): String = super.toString()
}
