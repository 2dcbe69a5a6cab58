/*
 * Opens a search screen for a query passed in the intent. The serialized VodQuery under
 * "extra_query" becomes a SearchComponent wrapped in a BottomComponent and is opened through
 * FragmentNavigator into the content layout, together with the optional "page_id". When no query
 * was passed, a translated no-data dialog is shown instead. The same query text is reported as a
 * tracking parameter and used as the toolbar title.
 */
package app.norvator.tv.norvator.field_search

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.vod.VodQuery
import app.norvator.tv.norvator.tvapi.FragmentNavigator
import app.cache.DialogHelper
import app.di3.ViewIds
import ui.ToolbarActivity

/**
 *
 * Parameters:
 * Extra: "page_id"
 * Extra: "extra_query" ([VodQuery])
 */
class FieldSearchActivity : ToolbarActivity() {
    override val screenName = "search"

    /**
     * A new map is built on every read. A key is left out when its value is null, so query "news"
     * with page id "p1" gives {search_query=news, page_id=p1}, and neither extra gives an empty
     * map.
     */
    override val extraParams: Map<String, String> get() =
            hashMapOf<String, String>().also { map ->
                searchQuery?.query?.also {
                    map["search_query"] = it
                }
                intent?.extras?.getString("page_id")?.also {
                    map["page_id"] = it
                }
            }

    private val searchQuery: VodQuery? by lazy {
        // Missing extras or a value of any other type yield null. Both onCreate and onPostCreate
        // treat null as "no query"; being lazy, the extra is read once.
        when (val serializable = intent.extras?.getSerializable("extra_query")) {
            is VodQuery -> serializable
            else -> null
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setup()

        // When getContentLayout returns null, neither the component nor the dialog is shown.
        getContentLayout()?.let {
            it.id = ViewIds.fragment_content
            searchQuery?.let { query ->
                with(FragmentNavigator) {
                    supportFragmentManager.openComponent(
                            BottomComponent(
                                    mainComponent = SearchComponent("", query.query, query.label, query.assetId),
                            ), pageId = intent.extras?.getString("page_id")
                    )
                }
            } ?: DialogHelper.showMessageDialog(this, title = "", message = translator.translate("sg.ui.library.no_data"))
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            // Without a query the title is an empty string.
            title = searchQuery?.query.orEmpty()
        }
    }


    companion object
}
