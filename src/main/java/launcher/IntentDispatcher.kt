package launcher

import android.content.Intent
import app.lifecycle2.CommandFactory
import config.ConfigProvider

/** Posts the command that the factory builds from an intent and runs it. */
object IntentDispatcher {

  @JvmStatic
  fun dispatch(intent: Intent, commandFactory: CommandFactory) {
    val navPoint = ConfigProvider.getInstance().services().navigationPoint()
    // The command is built and run later, when the navigation point runs the posted task, not
    // during this call.
    navPoint.post { runCommand(commandFactory, intent) }
  }

  private fun runCommand(commandFactory: CommandFactory, intent: Intent) =
    commandFactory.createCommand(intent).run()
}
