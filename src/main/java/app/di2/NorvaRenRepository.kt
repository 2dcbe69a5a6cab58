package app.di2

import app.api.ApiProviders
import app.config.AppPreferences
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.parentalControl.NorvaRenType
import app.norvator.tv.norvator.model.parentalControl.PinChange
import app.norvator.tv.norvator.model.parentalControl.PinVerification
import app.norvator.tv.norvator.model.tvapi.Result
import java.util.concurrent.TimeUnit

class NorvaRenRepository(
    private val webRequest: ApiProviders,
    private val sharedPrefs: AppPreferences
): PinRepository {
    /**
     * Always checks the PARENTAL pin type. The network call is wrapped in
     * ApiResultMapper.safeCall, so callers get a Result.
     */
    override suspend fun verifyPin(pin: String): Result<Any> {
        return ApiResultMapper.safeCall {
            webRequest.getTvApiRestApi().verifyPin(
                type = NorvaRenType.PARENTAL,
                pinVerification = PinVerification(pin)
            )
        }
    }

    override suspend fun changePin(oldPin: String, newPin: String): Result<Any> {
        return ApiResultMapper.safeCall {
            webRequest.getTvApiRestApi().changePin(
                type = NorvaRenType.PARENTAL,
                pinChange = PinChange(oldPin, newPin)
            )
        }
    }

    /**
     * Example: 200000 ms after the stored time, 200000 is not under 180000, so this returns false.
     * A stored time of 0 also returns false.
     */
    override fun isPinSet(): Boolean {
        // the pin counts as verified while the stored timestamp is less than 3 minutes old
        return sharedPrefs.getPinGraceTimeStamp() > System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(3);
    }
}
