/*
 * Clickable text span that opens a screen filtered by a VOD query. A query whose label is the
 * genres key opens the library component of the main activity, with the query as its selected
 * filter. Any other label opens field search with the whole query and the current page id.
 */
package app.member.icons

import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import app.deeplink.getCurrentPageId
import app.norvator.tv.norvator.field_search.FieldSearchActivity
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.TVApiMainActivity

class GenreLinkSpan(private val vodQuery: VodQuery, private val onDemandComponentID: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Only this exact label key takes the library path.
        if (vodQuery.label == "sg.ui.details.genres") {
            // Deeplink to Library
            widget.context.startActivity(Intent(widget.context, TVApiMainActivity::class.java).apply {
                // SINGLE_TOP reuses the main activity when it is already on top instead of
                // stacking a second copy.
                this.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                this.putExtra("component_type", ComponentType.LIBRARY)
                this.putExtra("component_id", onDemandComponentID)
                this.putExtra("selected_filter", vodQuery.query)
            })
        } else {
            // Deeplink to Search (any field except Genres)
            widget.context.startActivity(Intent(widget.context, FieldSearchActivity::class.java).apply {
                // The query travels as an intent extra, so VodQuery has to be Parcelable or
                // Serializable for this overload to apply.
                this.putExtra("extra_query", vodQuery)
                this.putExtra("page_id", widget.context.getCurrentPageId())
            })
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Keeps the text's own style instead of the default link style
    }
}
