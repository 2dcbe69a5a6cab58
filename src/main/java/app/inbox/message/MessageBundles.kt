/*
 * Turns a ZenvotoMessage into an Android Bundle under fixed string keys so a message can be handed
 * to the detail screen. MessageDetailViewModel.loadFromBundle reads the same keys back, so the two
 * must stay in step.
 */
package app.inbox.message

import android.os.Bundle
import androidx.core.os.bundleOf
import app.inbox.button.buttonDeepLink
import app.inbox.button.buttonText
import app.inbox.button.buttonUrl
import app.inbox.ZenvotoMessage

object MessageBundles {

    // Packs the message into the bundle read by MessageDetailViewModel.loadFromBundle.
    fun toBundle(message: ZenvotoMessage): Bundle {
        // Renaming a key here breaks the read side without an error, because getString simply
        // returns null for an absent key.
        return bundleOf(
            "INTENT_MESSAGE_ID" to message.id,
            "INTENT_IMAGE_URL" to message.imageUrl,
            "INTENT_MESSAGE_TITLE" to message.title,
            "INTENT_MESSAGE_CONTENT" to message.description,
            "INTENT_MESSAGE_RECEIVED_TIME" to message.timestamp,
            "INTENT_MESSAGE_BUTTON_TEXT" to message.buttonText(),
            "INTENT_MESSAGE_BUTTON_DEEPLINK" to message.buttonDeepLink(),
            "INTENT_MESSAGE_BUTTON_URL" to message.buttonUrl(),
        )
    }
}
