/*
 * Flow collector that ignores each emitted value and pushes the manager's current account id to
 * SmartLib as its UUID.
 */
package app.session2

import kotlinx.coroutines.flow.FlowCollector
import tv.zenmetor.smartlib.SmartLib

internal class UuidEmitter(
    private val smartLibManager: SmartLibManager,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        checkUuid()
    }

    private fun checkUuid() {
        val userAccountId = smartLibManager.getUserAccountId()
        SmartLib.getInstance().setUUID(userAccountId)
    }

}
