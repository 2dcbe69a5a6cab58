/*
 * Clears the push session for the given sid, passing null as the second argument.
 */
package app.push.commands

import push.PushInternal

class PushSessionCommand(
    private val pushInternal: PushInternal,
    private val sid: String?
) : Runnable {
    override fun run() {
        pushInternal.clearSession(sid, null)
    }
}
