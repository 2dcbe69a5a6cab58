/*
 * Exposes nullable metadata describing a list row. feedPos is a function, so the position is
 * computed each time it is called.
 */
package app.ui.list

import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.tvapi.ComponentFragment

interface RowData {

    val feedID: String?

    val feedPos: (() -> Int)?

    val isDeletable: Boolean?

    val rowTitle: String?

    val mode: ComponentFragment.ScreenMode?

    val playlist: String?

    val renderType: RenderType?

    val tvApiPosition: String?

    val internalId: String?
}
