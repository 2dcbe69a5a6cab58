package app.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.model.deeplink.DeepLinkAction

private const val KEY_DEEP_LINK_ACTION = "key_deep_link_action"

fun Intent.putDeepLinkAction(deepLinkAction: DeepLinkAction?): Intent =
    putExtra(KEY_DEEP_LINK_ACTION, deepLinkAction)

/**
 * putPrevPage and prevPage must keep the same "prev_page" key.
 */
fun Intent.putPrevPage(context: Context): Intent = putExtra("prev_page", getCurrentPageId(context))

val Intent.deepLinkAction get() = getSerializableExtra(KEY_DEEP_LINK_ACTION) as? DeepLinkAction

val Intent.prevPage get() = getStringExtra("prev_page")

/**
 * Stores a null extra, so deepLinkAction reads null afterwards.
 */
fun Intent.clearDeepLinkAction() = putDeepLinkAction(null)

/**
 * Hands the deep link that the activity was started with on to the intent it starts next.
 */
fun putDeepLinkExtras(intent: Intent, activity: Activity) {
    intent.putDeepLinkAction(activity.intent?.deepLinkAction)
}
