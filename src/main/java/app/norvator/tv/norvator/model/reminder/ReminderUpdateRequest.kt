package app.norvator.tv.norvator.model.reminder

import com.google.gson.annotations.SerializedName

/** POST reminders: the asset ids whose reminders to remove. */
data class ReminderUpdateRequest(@SerializedName("delete") val delete: List<String>)
