/*
 * Turns a reminder broadcast's extras into a notification in a fixed order: inject dependencies,
 * read the extras (stopping silently if a required one is missing), make sure the notification
 * channel exists, post a notification whose tap opens SplashActivity with the reminder deep link,
 * then wake the screen and signal open screens. The notification and its pending intent both take
 * the hash of programLocId as their id, so a later reminder for the same programme replaces the
 * earlier one instead of adding a second.
 */
package app.norvator.tv.norvator.network

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.config.IntentEmitter
import app.di2.Translator
import app.di3.DrawableIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.remote.DeepLinkBuilder
import app.ui.support.formatClockTime
import javax.inject.Inject

/**
 * Shows the programme reminder that the push service broadcasts here: a notification on the
 * push channel that opens the programme's channel through the reminder deep link. The screen is
 * woken briefly if it is off, and open screens are told the reminder has fired.
 */
class NotificationReceiver : BroadcastReceiver() {

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var notificationManager: NotificationManagerCompat

    @Inject
    lateinit var powerManager: PowerManager

    @Inject
    lateinit var deepLinkBuilder: DeepLinkBuilder

    @Inject
    lateinit var broadcastIntentMap: IntentEmitter

    override fun onReceive(context: Context, intent: Intent) {
        // This runs first because the system creates the receiver itself, and every lateinit field
        // below would throw if it were read before injection.
        ExApplication.component.inject(this)

        val channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: return
        val programName = intent.getStringExtra(EXTRA_PROGRAM_NAME) ?: return
        val programLocId = intent.getStringExtra(EXTRA_PROGRAM_LOC_ID) ?: return
        // A missing start time reads as 0, and the content text then leaves the time out.
        val programStartTime = intent.getLongExtra(EXTRA_PROGRAM_START_TIME, 0L)
        val notificationChannelId = intent.getStringExtra(EXTRA_FCM_CHANNEL_ID) ?: return
        // With no channel name extra, the channel id doubles as the name the user sees.
        val notificationChannelName = intent.getStringExtra(EXTRA_FCM_CHANNEL_NAME) ?: notificationChannelId

        // Channels exist only from Android O on. Creating one whose id already exists keeps its
        // importance and only updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }

        val openIntent = Intent(context, SplashActivity::class.java).apply {
            data = deepLinkBuilder.reminderUri(channelName)
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP drops
            // any activities above an existing SplashActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Android 12 demands a mutability flag here. UPDATE_CURRENT lets a repeated reminder for
        // the same programme replace the stored intent.
        val contentIntent = PendingIntent.getActivity(
            context,
            programLocId.hashCode(),
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, notificationChannelId)
            .setSmallIcon(DrawableIds.notificationIcon)
            .setSubText(translator.translateArgs("sg.ui.action.reminder"))
            .setContentTitle(programName)
            .setContentText(if (programStartTime > 0L) "$channelName, ${programStartTime.formatClockTime()}" else channelName)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(programLocId.hashCode(), notification)

        // The wake lock is taken only while the screen is off. It releases itself after
        // WAKE_MILLIS (5 s), so nothing here calls release.
        if (!powerManager.isInteractive) {
            @Suppress("DEPRECATION")
            powerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                WAKE_LOCK_TAG
            ).acquire(WAKE_MILLIS)
        }

        // If nothing is registered under the reminder action, this step is skipped.
        broadcastIntentMap.getMap()[ACTION_REMINDER]?.postValue(Intent(ACTION_REMINDER))
    }

    companion object {
        private const val EXTRA_CHANNEL_NAME = "channelName"
        private const val EXTRA_PROGRAM_START_TIME = "programStartTime"
        private const val EXTRA_PROGRAM_NAME = "programName"
        private const val EXTRA_PROGRAM_LOC_ID = "programLocId"
        private const val EXTRA_FCM_CHANNEL_ID = "fcm_channel_id"
        private const val EXTRA_FCM_CHANNEL_NAME = "fcm_channel_name"
        private const val ACTION_REMINDER = "app.norvator.tv.online.Reminder"
        private const val WAKE_LOCK_TAG = "tvlive:reminder"
        private const val WAKE_MILLIS = 5_000L
    }
}
