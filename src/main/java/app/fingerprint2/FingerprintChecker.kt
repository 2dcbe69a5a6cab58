/*
 * Periodically fetches a JSON document from a URL held in preferences, decrypts its AES-encrypted
 * fields with a key also held in preferences, and turns them into a FingerprintResult. Each
 * emission of the countdown timer runs loadFingerprint, and that outcome is shared with all
 * collectors. loadFingerprint checks its prerequisites, calls fetchJson, then calls parseResponse,
 * which returns LogOutUser when the user's subscriber id is in the decrypted list and otherwise
 * parses overlay alerts. The shared cipher is re-initialised on every parse before any decryption.
 * The timer methods decide when checks run.
 */
package app.fingerprint2

import android.util.Base64
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.Gson
import app.config.AppPreferences
import app.countdown.CountdownTimer
import app.countdown.toOnceInActiveFlow
import java.io.IOException
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withContext
import app.navbar.ApiResultMapper
import app.navbar.AuthSession
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class FingerprintChecker(
    private val gson: Gson,
    private val sharedPrefs: AppPreferences,
    private val okHttpClient: OkHttpClient,
    private val cipher: Cipher,
    private val sessionHandler: AuthSession,
    scope: CoroutineScope,
) {

    companion object {
        private const val KEY_SUBLIST = "subList"
        private const val KEY_IS_ALIVE = "isAlive"
        private const val KEY_KEY_DATE = "keyDate"
        private const val AES = "AES"
        private const val TIMER_INTERVAL = 100L
    }

    private val timer = CountdownTimer(interval = TIMER_INTERVAL)
    /**
     * The upstream runs only while something collects, and the replay of 1 hands the latest result
     * straight to a new collector.
     */
    val result: SharedFlow<FingerprintResult> = timer.toOnceInActiveFlow()
        .map { loadFingerprint() }
        .shareIn(scope, SharingStarted.WhileSubscribed(), 1)

    /**
     * Base64-decodes the value, runs the cipher's final step on it and reads the bytes as text, so
     * the cipher must be initialised first.
     */
    private fun decrypt(cipher: Cipher, encValue: String) =
        cipher.doFinal(Base64.decode(encValue, Base64.DEFAULT)).decodeToString()

    /**
     * A missing or blank stored key gives null, which makes loadFingerprint return None.
     */
    private fun readKey(): Key? = sharedPrefs.fingerprintKey?.takeNotBlank?.let { key ->
        SecretKeySpec(Base64.decode(key, Base64.DEFAULT), AES)
    }

    /**
     * The IV is the first 16 bytes of the key itself, the AES block size; a key shorter than 16
     * bytes makes copyOfRange throw.
     */
    private fun initialisationVector(key: Key) = key.encoded.copyOfRange(0, 16)

    private suspend fun fetchJson(url: String): JSONObject? {
        val call = okHttpClient.newCall(Request.Builder().get().url(url).build())
        return withContext(Dispatchers.IO) {
            // The deferred bridges OkHttp's callback to this suspend call, and every path in both
            // callbacks completes it once.
            val deferred = CompletableDeferred<Result<JSONObject>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // empty objects are read as empty arrays
                    val body = response.use { it.peekBody(Long.MAX_VALUE).string() }?.replace("{}", "[]")
                    val result: Result<JSONObject> = if (body == null) {
                        ApiResultMapper.failure(IllegalStateException("Null response from " + call.request().url))
                    } else {
                        try {
                            ApiResultMapper.success(JSONObject(body))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ApiResultMapper.failure(e)
                        }
                    }
                    deferred.complete(result)
                }

                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ApiResultMapper.failure(e))
                }
            })
            deferred.await()
        }.data
    }

    private suspend fun loadFingerprint(): FingerprintResult {
        // A missing URL, key or subscriber id each returns None before any network call.
        val url = sharedPrefs.fingerprintIsAliveUrl?.takeNotBlank ?: return FingerprintResult.None
        val aesKey = readKey() ?: return FingerprintResult.None
        // load own subscriberId, if not available, stop here
        val userSubscriberId = sharedPrefs.subscriberId.takeNotBlank ?: return FingerprintResult.None

        // A failed fetch becomes null here, so it ends in the default overlay instead of
        // propagating.
        val response: JSONObject? = try {
            fetchJson(url)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // Exceptions from parsing, such as a missing field or a failed decryption, also fall back
        // to the default overlay.
        return try {
            response?.let {
                parseResponse(response, aesKey, userSubscriberId)
            } ?: defaultOverlay(userSubscriberId)
        } catch (e: Exception) {
            e.printStackTrace()
            defaultOverlay(userSubscriberId)
        }
    }

    private fun defaultOverlay(userSubscriberId: String) =
        FingerprintResult.ShowDefaultOverlay(FingerprintOverlayModel.getDefault(userSubscriberId))

    private suspend fun parseResponse(
        response: JSONObject,
        aesKey: Key,
        userSubscriberId: String,
    ): FingerprintResult {
        // getLong throws if keyDate is absent, and loadFingerprint turns that into the default
        // overlay.
        val responseKeyDate = response.getLong(KEY_KEY_DATE)
        // if our key is still valid, we can check the sublist logic then
        return if (isKeyDue(responseKeyDate)) {
            // decrypt each string separately
            cipher.init(Cipher.DECRYPT_MODE, aesKey, IvParameterSpec(initialisationVector(aesKey)))
            // doFinal returns the cipher to its initialised state, so the same cipher and IV then
            // decrypt isAlive.
            val subList = decrypt(cipher, response.getString(KEY_SUBLIST))
            val subjectIds = JsonStringListParser(subList)

            // A listed subscriber gets LogOutUser, and the alerts are never read.
            if (subjectIds.contains(userSubscriberId)) {
                FingerprintResult.LogOutUser
            } else {
                // if we're good on the sublist, let's figure out which messages we're going to show
                val isAlive = response.getString(KEY_IS_ALIVE)
                val alerts = OverlayParser(decrypt(cipher, isAlive), userSubscriberId)
                if (alerts.isEmpty()) {
                    FingerprintResult.None
                } else {
                    FingerprintResult.ShowOverlay(alerts)
                }
            }
        } else {
            // The retry reuses this response and the aesKey read earlier, so it only leaves this
            // branch once the stored key date reaches keyDate.
            sessionHandler.login()
            parseResponse(response, aesKey, userSubscriberId)
        }
    }

    private fun isKeyDue(responseKeyDate: Long): Boolean {
        val keyDate = sharedPrefs.fingerprintKeyGenDate
        // Stored 1000 with response 900 is due; stored 900 with response 1000 is not and leads to
        // login.
        return keyDate >= responseKeyDate
    }

    fun stopTimer() {
        timer.schedulePause()
    }

    fun resetTimer() {
        timer.schedulePause()
        timer.reset()
    }

    fun toggleTimer() {
        // With a duration already set the countdown resumes; otherwise a new one starts from the
        // stored interval and marks its first emission.
        if (timer.hasDuration) {
            timer.resume()
        } else {
            timer.start(sharedPrefs.fingerprintTimeIntervalMillis)
            timer.isFirstEmission = true
        }
    }
}
