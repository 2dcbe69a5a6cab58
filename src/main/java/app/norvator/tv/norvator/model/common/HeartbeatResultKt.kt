/*
 * Converts a heartbeat Result into HeartbeatResult and reads the response back only from Success.
 */
@file:JvmName("HeartbeatResultKt")

package app.norvator.tv.norvator.model.common

import app.norvator.tv.norvator.model.player.response.HeartbeatResponse
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult

/**
 * Retry's lastResponse is not returned; only Success yields data.
 */
val HeartbeatResult.data: HeartbeatResponse? get() = if (this is HeartbeatResult.Success) {
    this.data
} else {
    null
}

/**
 * Each Result subtype maps one-to-one; ErrorResult is wrapped whole.
 */
fun Result<HeartbeatResponse>.toHeartbeatResult(): HeartbeatResult = when (this) {
    is SuccessResult -> HeartbeatResult.Success(this.data)
    is ErrorResult -> HeartbeatResult.Error(this)
    is NorvatorErrorResult -> HeartbeatResult.GenericError(this.error)
}
