/*
 * Runs a request by wrapping the given class and a newly generated callback id in a
 * ConcurrentJsCommand with no data, then handing that command to Logger.submit.
 */
package request

import app.command.ConcurrentJsCommand
import app.logging.Logger
import app.result.ErrorCallback
import app.util4.IdGenerator

class ClassRequestRunner(private val klass: Class<*>) : RequestRunner {

    override fun run(completionListener: ErrorCallback?) {
        val callbackId = IdGenerator.generate()
        val commandData = ConcurrentJsCommand(
            commandClass = klass,
            callBackId = callbackId!!,
            data = null
        )
        Logger.submit(commandData)
    }
}
