package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * A PendingIntent that starts this activity intent (immutable, replacing an earlier one for the
 * same intent); null when the system gives none.
 */
fun Intent.toPendingIntent(context: Context): PendingIntent? = PendingIntent.getActivity(
    context,
    hashCode(),
    this,
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
)
