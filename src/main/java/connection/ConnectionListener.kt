package connection

import app.norvator.tv.norvator.model.common.ConnectionType

/**
 * Implementers receive the new type on a change and a separate call on disconnect.
 */
interface ConnectionListener {
    fun onConnectionTypeChanged(connectionType: ConnectionType)

    fun onDisconnected()
}
