/*
 * Holds one tab's data: a required title plus an optional collection row, observable channel-list
 * state wrapped in ViewState, a filter function and a key, each defaulting to null except the
 * filter.
 */
package ui.tab

import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState

data class TabModel(
        val title: String,
        val collectionRow: CollectionRow? = null,
        val channels: MutableLiveData<ViewState<List<BouquetChannelModel>>>? = null,
        // By default every channel is kept.
        val filter: (List<BouquetChannelModel>) -> List<BouquetChannelModel> = { ch -> ch },
        val key: String? = null
)
