/*
 * Runs a list of commands in one go, running every LaunchActivityCommand before all the others,
 * which keep their list order.
 */
package app.push.commands

class CommandBatch(private val commands: List<Runnable>) : Runnable {
    override fun run() {
        commands.apply {
            filterIsInstance<LaunchActivityCommand>().forEach { it.run() }
            (this - filterIsInstance<LaunchActivityCommand>()).forEach { it.run() }
        }
    }
}
