package app.ui.list

import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.tvapi.ComponentFragment

interface RowData {

    val key2: String

    /**
     * Supplies the count on demand; the result may be null.
     */
    val countProvider: () -> Int?

    val enabled: Boolean?

    val subtitle: String

    val apiSource: ComponentFragment.ScreenMode

    val badge: String

    val renderType: RenderType

    val label: String

    val imageUrl: String?
}
