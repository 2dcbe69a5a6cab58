/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. onMessageReceived routes each
 * message: messages claimed by the service locator or carrying an ems-prefixed key go elsewhere, a
 * no key fires a change event through the shared intent emitter map, a p key becomes a
 * program-reminder broadcast, and the rest are posted as system notifications. Each notification
 * builder first gets its channel, actions, tap target and optional picture, and then
 * showNotification fills in the common fields and posts it. Dependencies are injected in init,
 * before any callback runs.
 */
package app.norvator.tv.norvator.fcm

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import app.cache.addFlagClearTop
import app.config.AppPreferences
import app.config.IntentEmitter
import app.di3.DrawableIds
import app.di3.ServiceLocator
import app.zenvoto.ZenvotoPushApi
import app.messaging.MessagingTokenManager
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.listeners.Client
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.network.NotificationReceiver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Takes messages that have ems-prefixed keys and receives each new push token.
     */
    @Inject
    lateinit var zenvotoHelper: ZenvotoPushApi

    @Inject
    lateinit var firebaseInitializer: MessagingTokenManager

    @Inject
    lateinit var broadcastIntentMap: IntentEmitter

    @Inject
    lateinit var sharedPreferenceHelper: AppPreferences

    init {
        ExApplication.component.inject(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // A message the locator reports as handled is not processed any further here.
        if (ServiceLocator.locator.handlesMessage(message)) return

        val data = message.data
        // When the enabled state is off, every remaining message is dropped, ems ones included.
        if (!ExApplication.component.provideSharedPrefs().isEnabledState()) return
        val isAppInForeground = isAppInForeground()
        // Any key starting with "ems" hands the whole message to Zenvoto, ahead of the "no" and
        // "p" handling.
        if (data.keys.isNotEmpty()) for (s in data.keys) {
            if (s.startsWith("ems")) {
                zenvotoHelper.handleRemoteMessage(message)
                return
            }
        }
        when {
            // Order matters: a message with both no and p keys is treated only as a change notice.
            // Example: {no=fave} posts favoritesChanged and shows nothing. {title=Hi} in the
            // background shows a data notification, but in the foreground it shows the message's
            // notification payload instead.
            data.containsKey("no") -> handleNotificationType(data)
            data.containsKey("p") -> handleReminderData(data)
            isAppInForeground || data.isEmpty() -> showPlainNotification(message.notification)
            else -> showDataNotification(data)
        }
    }

    /**
     * Builds a notification from data keys alone: up to two action buttons, an optional tap
     * target, then either a big-picture or a plain notification. A missing title or body key
     * becomes null text.
     */
    private fun showDataNotification(data: Map<String, String>) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = createBuilder(manager).apply {
            val color = ResourcesCompat.getColor(resources, ColorRes2.colorPrimary, null)
            setColor(color)
        }

        // A button is added only when its action URL key is present; a missing title key leaves
        // the button title null.
        if (data.containsKey("buttonOneActionUrl")) {
            addActionButton(
                builder,
                data["buttonOneActionUrl"],
                data["buttonOneTitle"]
                )
        }
        if (data.containsKey("buttonTwoActionUrl")) {
            addActionButton(
                builder,
                data["buttonTwoActionUrl"],
                data["buttonTwoTitle"]
                )
        }
        if (data.containsKey("notificationActionUrl")) {
            addContentIntent(
                builder,
                data["notificationActionUrl"]
                )
        }
        // With imageUrl the picture is downloaded before posting, and a failed download still
        // posts, with a null picture.
        if (data.containsKey("imageUrl")) {
            showNotificationWithImage(
                builder,
                data["imageUrl"],
                data["title"],
                data["body"],
                manager
            )
        } else {
            showNotification(
                builder,
                data["title"],
                data["body"],
                manager
                )
        }
    }

    /**
     * The reminder change event is posted even when the broadcast below is skipped for missing
     * fields.
     */
    private fun handleReminderData(data: Map<String, String>) {
        postReminderChanged()
        sendProgramReminderBroadcast(data)
    }

    private fun handleNotificationType(data: Map<String, String>) {
        when (data["no"]) {
            "session" -> postSessionChanged()
            "fave" -> postFavoritesChanged()
            "pnm" -> postPickMixChanged()
            "product" -> postEntitlementsChanged()
        }
    }

    /**
     * Counts as foreground only when a process with this package's name has foreground importance;
     * a null process list gives false through the == true comparison.
     */
    private fun isAppInForeground(): Boolean =
        with(
            getSystemService(
                ACTIVITY_SERVICE
        ) as ActivityManager) {
            runningAppProcesses?.any {
                it.processName == packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            } == true
        }

    /**
     * Used for foreground or data-less messages; a tap opens SplashActivity, reusing it when it is
     * already on top. A null payload gives a notification with null title and body.
     */
    private fun showPlainNotification(notification: RemoteMessage.Notification?) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // PendingIntent equality ignores extras. A request code per post keeps each notification's
        // PendingIntent distinct.
        val pendingIntent = PendingIntent.getActivity(
            this, System.currentTimeMillis().toInt() /* Request code */, intent,
            addFlagClearTop(PendingIntent.FLAG_ONE_SHOT)
        )

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = createBuilder(notificationManager).apply {
            setContentIntent(pendingIntent)
        }

        showNotification(
            builder,
            notification?.title,
            notification?.body,
            notificationManager
        )
    }

    /**
     * Adds the shared fields to an already configured builder and posts it. The id is the current
     * time truncated to Int, so successive posts appear as separate notifications instead of
     * replacing each other.
     */
    private fun showNotification(
        builder: NotificationCompat.Builder,
        title: String?,
        body: String?,
        notificationManager: NotificationManager
    ) {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationId = System.currentTimeMillis().toInt()
        with(builder) {
            setSmallIcon(DrawableIds.notificationIcon)
            setContentTitle(title)
            setContentText(body)
            setAutoCancel(true)
            setSound(defaultSoundUri)
            notificationManager.notify(notificationId, build())
        }
    }

    /**
     * loadBitmap runs on the calling thread and posts from its callback, so posting waits for the
     * download to finish.
     */
    private fun showNotificationWithImage(
        builder: NotificationCompat.Builder,
        imageUrl: String?, title: String?, body: String?, notificationManager: NotificationManager
    ) {
        loadBitmap(imageUrl) { bitmap ->
            showBigPictureNotification(builder, title, body, notificationManager, bitmap)
        }
    }

    /**
     * The tap target opens SplashActivity with the URL both as the intent data and as the
     * notificationAction extra, and clears activities above it.
     */
    private fun addContentIntent(builder: NotificationCompat.Builder, notificationActionUrl: String?) {
        Intent(this, SplashActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(notificationActionUrl)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("notificationAction", notificationActionUrl)
            // Request code 0 is shared with the action buttons, but PendingIntent matching also
            // compares action and data, so different URLs still give separate PendingIntents.
            val contentIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                0,
                this,
                addFlagClearTop(PendingIntent.FLAG_ONE_SHOT)
            )
            builder.setContentIntent(contentIntent)
        }
    }

    private fun showBigPictureNotification(
        builder: NotificationCompat.Builder,
        title: String?,
        body: String?,
        notificationManager: NotificationManager,
        bitmap: Bitmap?
    ) {
        with(builder) {
            setStyle(
                NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
            )
        }
        showNotification(builder, title, body, notificationManager)
    }

    /**
     * Each button opens SplashActivity with its URL as data and as the notificationAction extra,
     * like the tap target but without the clear-top activity flag.
     */
    private fun addActionButton(
        builder: NotificationCompat.Builder,
        actionUrl: String?,
        buttonTitle: String?
    ) {
        Intent(this, SplashActivity::class.java).run {
            action = Intent.ACTION_VIEW
            data = Uri.parse(actionUrl)
            putExtra("notificationAction", actionUrl)
            val pendingIntent = PendingIntent.getActivity(
                this@MyFirebaseMessagingService,
                0,
                this,
                addFlagClearTop(PendingIntent.FLAG_ONE_SHOT)
            )
            val action = NotificationCompat.Action.Builder(
                DrawableIds.notificationIcon,
                buttonTitle,
                pendingIntent
            ).build()
            builder.addAction(action)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is marked unsynced before it is handed to Zenvoto and to the token manager
        // refresh.
        sharedPreferenceHelper.setTokenSynced(false)
        zenvotoHelper.setPushToken(token)
        firebaseInitializer.refreshToken()
    }

    /**
     * Downloads and decodes the image, then passes the bitmap to the callback. Any exception, such
     * as a null or malformed URL or a network failure, passes null instead.
     */
    private fun loadBitmap(url: String?, onBitmapLoaded: Client<Bitmap?>) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.apply {
                    doInput = true
                    connect()
                }
                val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                onBitmapLoaded.give(bitmap)
            } finally {
                // The connection is closed whether decoding succeeds or throws.
                connection.disconnect()
            }
        } catch (e: Exception) {
            onBitmapLoaded.give(null)
        }
    }

    /**
     * From Android O a channel is needed, so one is created for each builder; below O the channel
     * id is ignored and left empty.
     */
    private fun createBuilder(notificationManager: NotificationManager): NotificationCompat.Builder =
        NotificationCompat.Builder(
            this, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannelId(
            notificationManager
            ) else ""
        )

    /**
     * The id is built from the app name, so it matches the fcm_channel_id that
     * sendProgramReminderBroadcast passes on. Creating a channel that already exists with the same
     * values does nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createNotificationChannelId(notificationManager: NotificationManager): String {
        val channelName = ExApplication.component.appName().getAppName()
        val channelId = "com.norvator.tv.$channelName"
        notificationManager.createNotificationChannel(
            NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
        return channelId
    }

    /**
     * Forwards a reminder push to NotificationReceiver as an explicit broadcast, using l as the
     * location id, ch as the channel and p as the program name. Nothing is sent if any of these is
     * missing or empty, or if the start time comes out as 0.
     */
    private fun sendProgramReminderBroadcast(data: Map<String, Any?>) {
        val programLocId = data["l"]?.toString() ?: ""
        val channelName = ExApplication.component.appName().getAppName()
        val channel = data["ch"]?.toString() ?: ""
        val programName = data["p"]?.toString() ?: ""
        val programStartTime = parseProgramStartTime(data)

        if (programLocId.isEmpty() || channel.isEmpty() || programName.isEmpty() || programStartTime == 0L) {
            return
        }

        val intent = Intent(this, NotificationReceiver::class.java).apply {
            setPackage(packageName)
            putExtra("channelName", channel)
            putExtra("programStartTime", parseProgramStartTime(data))
            putExtra("programName", programName)
            putExtra("programLocId", programLocId)
            putExtra("fcm_channel_id", "com.norvator.tv.$channelName")
            putExtra("fcm_channel_name", channelName)
        }
        sendBroadcast(intent)
    }

    /**
     * dt takes priority and must parse as a Long, or NumberFormatException is thrown. Without dt
     * the start time comes from l through UProgram.crackLocIdForStartTime, and with neither key it
     * is 0, which stops the broadcast.
     */
    private fun parseProgramStartTime(data: Map<String, Any?>): Long = when {
        data["dt"] != null -> data["dt"].toString().toLong()
        data["l"] != null -> UProgram.crackLocIdForStartTime(data["l"].toString())
        else -> 0L
    }

    /**
     * Each post helper looks up an emitter by event name and posts an Intent with that same
     * action; if no emitter is registered under the name, nothing happens.
     */
    private fun postPickMixChanged() {
        broadcastIntentMap.getMap()["pickMixChanged"]?.apply {
            postValue(Intent("pickMixChanged"))
        }
    }

    private fun postEntitlementsChanged() {
        broadcastIntentMap.getMap()["entitlementsChanged"]?.apply {
            postValue(Intent("entitlementsChanged"))
        }
    }

    private fun postReminderChanged() {
        broadcastIntentMap.getMap()["app.norvator.tv.online.Reminder"]?.apply {
            postValue(Intent("app.norvator.tv.online.Reminder"))
        }
    }

    /**
     * Unlike the other helpers, this one limits its intent to the app's package.
     */
    private fun postFavoritesChanged() {
        val intent = Intent("favoritesChanged").apply { setPackage(packageName) }
        broadcastIntentMap.getMap()["favoritesChanged"]?.postValue(intent)
    }

    private fun postSessionChanged() {
        broadcastIntentMap.getMap()["sessionChanged"]?.apply {
            postValue(Intent("sessionChanged"))
        }
    }
}
