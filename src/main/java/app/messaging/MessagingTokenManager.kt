/*
 * Refreshes the Firebase messaging token and registers it with the app. refreshToken runs on the
 * given dispatcher under a mutex. It fetches the installation id and FCM token in parallel and
 * stores both in AppPreferences. It then hands the token to TokenStore and subscribes to topics.
 * The refreshing flag in preferences decides whether to fetch anew or reuse the stored token.
 */
package app.messaging

import android.util.Log
import app.config.AppPreferences
import app.di2.TokenStore
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MessagingTokenManager(
  private val coroutineScope: CoroutineScope,
  private val sharedPreferenceHelper: AppPreferences,
  private val utilitiesDataAccess: TokenStore,
  private val dispatcher: CoroutineDispatcher
) {

  /**
   * Serializes refreshToken coroutines so one call's flag check-and-set and token writes never
   * interleave with another's.
   */
  private val mutex = Mutex()

  /**
   * Bridges the Firebase Task callbacks into a suspend call; both failure paths resume with an
   * empty string instead of throwing.
   */
  private suspend fun requestInstallationId(): String = suspendCoroutine { continuation ->
    try {
      FirebaseInstallations.getInstance().id
        .addOnSuccessListener { id -> continuation.resume(id) }
        .addOnFailureListener { exception ->
          exception.printStackTrace()
          continuation.resume("")
        }
    } catch (exception: Exception) {
      exception.printStackTrace()
      continuation.resume("")
    }
  }

  private suspend fun requestFcmToken(): String = suspendCoroutine { continuation ->
    try {
      FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
        continuation.resume(token)
      }.addOnFailureListener { exception ->
        exception.printStackTrace()
        continuation.resume("")
      }
    } catch (exception: Exception) {
      exception.printStackTrace()
      continuation.resume("")
    }
  }

  /**
   * A failure on one topic is logged, and the loop moves on to the next topic.
   */
  private fun subscribeToTopics() {
    for (topic in TOPICS) {
      try {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
      } catch (exception: Exception) {
        exception.printStackTrace()
      }
    }
  }

  fun refreshToken() {
    coroutineScope.launch(dispatcher) {
      mutex.withLock {
        try {
          // If the flag is already set, no fetch happens and the token stored earlier is reused
          // below.
          if (!sharedPreferenceHelper.isRefreshing()) {
            sharedPreferenceHelper.setRefreshing(true)
            sharedPreferenceHelper.setFcmToken(null)
            // Both requests start before either is awaited, so they run concurrently inside the
            // lock.
            val installationId = async { requestInstallationId() }
            val fcmToken = async { requestFcmToken() }
            sharedPreferenceHelper.setFirebaseInstanceId(installationId.await())
            // An empty token from a failed request is stored as null, which the check below treats
            // as no token.
            sharedPreferenceHelper.setFcmToken(fcmToken.await().ifEmpty { null })
          }

          val fcmToken = sharedPreferenceHelper.getFcmToken()

          if (fcmToken == null) {
            // A failed request stores no token; clearing the flag lets the next call retry.
            sharedPreferenceHelper.setRefreshing(false)
            return@launch
          }

          utilitiesDataAccess.saveToken(fcmToken, "MyFirebaseMessaging")
          subscribeToTopics()
        } catch (exception: Exception) {
          // Clearing the flag on any exception lets a later call fetch again.
          Log.e("MyFirebaseMessaging", "Failed to complete token refresh", exception)
          sharedPreferenceHelper.setRefreshing(false)
        }
      }
    }
  }

  companion object {
    private val TOPICS = arrayOf("global")
  }
}
