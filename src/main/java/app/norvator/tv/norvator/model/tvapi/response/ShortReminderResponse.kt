package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.ShortReminder
import com.google.gson.annotations.SerializedName

/** GET reminders: the user's reminders. */
data class ShortReminderResponse(@SerializedName("reminders") val reminders: List<ShortReminder> = emptyList())
