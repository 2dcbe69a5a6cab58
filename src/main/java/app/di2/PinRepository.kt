/*
 * Checks whether a PIN is set, and verifies or changes it through Result.
 */
package app.di2

import app.norvator.tv.norvator.model.tvapi.Result

interface PinRepository {
    fun isPinSet(): Boolean
    suspend fun verifyPin(pin: String): Result<Any>
    suspend fun changePin(oldPin: String, newPin: String): Result<Any>
}
