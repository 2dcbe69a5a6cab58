/*
 * Saves a deletable type as its string in Intent or Bundle extras and reads it back.
 */
@file:JvmName("DeletableTypeKt")

package app.norvator.tv.norvator.model.tvapi

import android.content.Intent
import android.os.Bundle

fun Intent.getDeletable(): DeletableType? = getStringExtra(DeletableType.DELETABLE)?.toDeletableType()

fun Intent.putDeletable(deletableType: DeletableType) {
    putExtra(DeletableType.DELETABLE, deletableType.deletable)
}

/**
 * Exact, case-sensitive match over all values; unknown strings give null.
 */
fun String.toDeletableType(): DeletableType? {
    DeletableType.values().forEach {
        if (it.deletable == this) return it
    }
    return null
}

fun Bundle.getDeletable(): DeletableType? = getString(DeletableType.DELETABLE)?.toDeletableType()

fun Bundle.putDeletable(deletableType: DeletableType) {
    putString(DeletableType.DELETABLE, deletableType.deletable)
}

/**
 * Substring check: "old_reminders" gives REMINDERS; text without "reminders" gives null.
 */
fun String.getDeletableTypeForReminder(): DeletableType? = DeletableType.REMINDERS.takeIf { this.contains(it.deletable) }

/**
 * True only when the receiver is BOOKMARK and MARKERS was emitted.
 */
fun DeletableType?.isUpdateRequired(emittedDeletableType: DeletableType) = this == DeletableType.BOOKMARK && emittedDeletableType == DeletableType.MARKERS
