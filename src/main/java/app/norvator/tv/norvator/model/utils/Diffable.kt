package app.norvator.tv.norvator.model.utils

import android.os.Bundle

/** A list item that tells what changed against its old version, for a partial rebind. */
interface Diffable {
    fun diffToBundle(oldItem: Any): Bundle?
}
