/*
 * Wraps list item data with its view type, id and optional payload finder.
 */
package app.ui.list

import android.os.Bundle

class DiffItem<T>(
    val viewType: Int,
    val data: T,
    val id: Int = 0,
    val diffFinder: ((T, T) -> Bundle?)? = null,
    private val hasHighlight: Boolean = false,
)
