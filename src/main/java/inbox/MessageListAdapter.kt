/*
 * Displays inbox messages in a RecyclerView through a ListAdapter. submitMessages removes messages
 * the callback hides, orders the rest, and hands them to submitList, which diffs them against the
 * previous list with MessageDiffCallback. Each row is bound by MessageViewHolder, which formats
 * the time, toggles the unread, pin and highlight indicators, and forwards clicks to the callback.
 */
package inbox

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.cache.hasHighlightedTag
import app.cache.hasOpenedTag
import app.cache.hasPinnedTag
import app.glide.loadImageWithBuilder
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.ui.support.inflateLayout
import app.util2.AppUtils
import java.util.Locale
import app.inbox.ZenvotoMessage as Message
import tv.norvator.norvator_components.FontImageView

internal class MessageListAdapter(
    private val highlightLabel: AssetLabel?,
    private val callback: MessageActionCallback?,
    private val appLocale: Locale,
) : ListAdapter<Message, MessageListAdapter.MessageViewHolder>(MessageDiffCallback) {

    /**
     * Positions refer to the filtered, sorted list that was last submitted, not to the caller's
     * input order.
     */
    fun getMessageAt(position: Int): Message = getItem(position)

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = getItem(position)
        holder.bind(message)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(parent.inflateLayout(R.layout.item_message_one), highlightLabel, callback, appLocale)
    }

    /**
     * Calling submitList directly would skip the hiding and ordering done here.
     */
    fun submitMessages(messages: List<Message>) {
        val sortedMessages = sortMessages(messages)
        submitList(sortedMessages)
    }

    /**
     * With a null callback nothing is hidden. The order is highlighted first, then pinned but not
     * highlighted, then the rest, each newest first because filtering keeps the descending order.
     * Example: A pinned at 5, B highlighted and pinned at 3, and C at 9 give B, A, C. contains
     * relies on Message equality.
     */
    private fun sortMessages(messages: List<Message>): List<Message> {
        val filteredMessages = messages.filter { message ->
            callback?.isHidden(message) != true
        }

        val sortedByTimestamp = filteredMessages.sortedByDescending {
            it.timestamp
        }

        val highlightedMessages = sortedByTimestamp.filter { message ->
            message.hasHighlightedTag()
        }

        val pinnedMessages = sortedByTimestamp.filter { message ->
            message.hasPinnedTag() && !highlightedMessages.contains(message)
        }

        val remainingMessages = sortedByTimestamp.filterNot { message ->
            pinnedMessages.contains(message) || highlightedMessages.contains(message)
        }

        return highlightedMessages + pinnedMessages + remainingMessages
    }

    companion object {
        private object MessageDiffCallback : DiffUtil.ItemCallback<Message>() {
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
                // Rows are matched by id, so an edited message with the same id is rebound in
                // place rather than moved as a new item.
                return oldItem.id == newItem.id
            }

            /**
             * Title, description, image and the opened, pinned and highlighted tags count as
             * content. A change limited to timestamp leaves the row as it was bound.
             */
            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
                return oldItem.title == newItem.title &&
                        oldItem.description == newItem.description &&
                        oldItem.imageUrl == newItem.imageUrl &&
                        oldItem.hasOpenedTag() == newItem.hasOpenedTag() &&
                        oldItem.hasPinnedTag() == newItem.hasPinnedTag() &&
                        oldItem.hasHighlightedTag() == newItem.hasHighlightedTag()
            }
        }
    }

    interface MessageActionCallback {
        fun onSelected(selectedMessage: Message)
        fun isHidden(selectedMessage: Message): Boolean
    }

    class MessageViewHolder(
        itemView: View,
        private val assetLabel: AssetLabel?,
        private val callback: MessageActionCallback?,
        private val appLocale: Locale,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs before the view lookups below because Kotlin executes initializers in declaration
         * order; it touches only itemView.
         */
        init {
            itemView.postRoleAccessibility(AccessibilityRole.BUTTON)
        }

        private val unreadIcon: ImageView = itemView.findViewById<ImageView>(R.id.unreadIcon)
        private val image: ImageView = itemView.findViewById<ImageView>(R.id.image)
        private val messageTitle: TextView = itemView.findViewById<TextView>(R.id.title)
        private val messageTimeReceived: TextView = itemView.findViewById<TextView>(R.id.timeReceived)
        private val messageDescription: TextView = itemView.findViewById<TextView>(R.id.description)
        private val highlighedIcon: TextView = itemView.findViewById<TextView>(R.id.highlightedIcon)
        private val pinIcon: FontImageView = itemView.findViewById<FontImageView>(R.id.pinIcon)

        fun bind(message: Message) {
            image.loadImageWithBuilder(message.imageUrl)
            messageTitle.text = message.title
            // The timestamp is in seconds and is scaled to milliseconds. The pattern shows
            // weekday, day, month abbreviation and 24-hour time in appLocale.
            messageTimeReceived.text =
                AppUtils.formatWithPattern(
                    message.timestamp * 1000L,
                    "EEE dd MMM HH:mm",
                    appLocale,
                )
            messageDescription.text = message.description

            // Read messages keep the icon's space in the layout
            val unread = !message.hasOpenedTag()
            unreadIcon.isInvisible = !unread

            // The highlight badge needs both the tag and a label; the non-null check here is what
            // the !! on the next line depends on.
            val shouldBeShown = message.hasHighlightedTag() && assetLabel != null
            if (shouldBeShown) {
                highlighedIcon.bindLabel(assetLabel!!)
            }
            highlighedIcon.isVisible = shouldBeShown
            pinIcon.isVisible = message.hasPinnedTag()

            // The listener is set again on every bind so that it captures the message currently
            // shown in this recycled row.
            itemView.setOnClickListener {
                callback?.onSelected(message)
            }
        }
    }
}
