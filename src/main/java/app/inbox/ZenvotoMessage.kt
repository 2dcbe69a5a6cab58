package app.inbox

/**
 * A message of the Zenvoto inbox: what the inbox list shows (title, description, image and the
 * time received, in seconds), the tags that mark it (see app.zenvoto.ZenvotoTag: opened, seen,
 * pinned, highlighted, deleted) and the button it may carry.
 */
data class ZenvotoMessage(
    val id: String,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val timestamp: Long,
    val tags: List<String>?,
    val button: MessageButton? = null
)

/** The message's call to action: its text, and a deep link into the app or a web address. */
data class MessageButton(
    val text: String?,
    val deepLink: String?,
    val url: String?
)
