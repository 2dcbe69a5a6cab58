/*
 * Bottom sheet that lists the actions available for one asset, with the asset title as its header.
 * The secondary constructor stores the action list and the asset in the fragment arguments.
 * onViewCreated reads them back, builds an ActionTypeAdapter, and dismisses the sheet if there are
 * no actions. A chosen action is posted as a fragment result under "req_action_type" with key
 * "result_action_type", then the sheet closes, while the close button only dismisses.
 */
package app.details.actions

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.details.view.DetailsActionView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.config2.FeatureConfig
import res.Layouts
import app.di3.StringIds
import app.di3.ViewIds
import app.ui.support.expandBottomSheet
import app.ui.support.limitWidth
import app.di2.Translator
import java.io.Serializable

class ActionTypeBottomSheet(
    private val translator: Translator,
    private val flavorConstants: FeatureConfig
) : BottomSheetDialogFragment() {

    private var recyclerView: RecyclerView? = null

    /**
     * A single listener shared by the adapter that routes every row tap to onActionSelected.
     */
    private val callback = ActionTypeAdapter.OnActionClickListener { action ->
        onActionSelected(action)
    }

    constructor(
        translator: Translator,
        flavorConstants: FeatureConfig,
        actions: List<DetailsActionView.ActionItem>,
        asset: ShortAsset
    ) : this(translator, flavorConstants) {
        // Both values travel in the arguments bundle and are read back from there in onViewCreated
        // instead of being kept in fields.
        arguments = bundleOf(
            ACTIONS_TYPES to actions,
            ACTION_TYPE_ASSET to asset
        )
    }

    override fun getTheme(): Int = StringIds.bottomSheetTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(Layouts.actionTypeBottomSheet, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter once the view is gone, so the old list no longer references it.
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()
        expandBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 added a typed getSerializable, and older levels use the deprecated untyped one.
        // Either result is cast to the action list, which gives null if the value is missing or of
        // another type.
        val actionTypes = if (Build.VERSION.SDK_INT >= 33) {
            @Suppress("UNCHECKED_CAST")
            arguments?.getSerializable(ACTIONS_TYPES, Any::class.java as Class<Serializable>)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ACTIONS_TYPES).let {
                if (it == null) {
                    null
                } else
                    it
            }
        } as? List<DetailsActionView.ActionItem>

        val asset = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(ACTION_TYPE_ASSET, ShortAsset::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ACTION_TYPE_ASSET) as? ShortAsset
        }
        view.findViewById<View>(ViewIds.closeButton).setOnClickListener { v -> onCloseClick(v) }
        // A missing asset leaves the header empty.
        view.findViewById<TextView>(ViewIds.assetTitle).text = asset?.title ?: ""

        limitWidth()
        // An empty or missing list dismisses the sheet. The code below still runs and sets an
        // adapter only when the list is non-null.
        if (actionTypes.isNullOrEmpty()) {
            dismiss()
        }

        recyclerView = view.findViewById(ViewIds.actionsList)
        actionTypes?.let {
            recyclerView?.adapter = ActionTypeAdapter(
                translator, flavorConstants, it, callback
            )
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onActionSelected(action: DetailsActionView.ActionItem) {
        setFragmentResult("req_action_type", bundleOf("result_action_type" to action))
        dismiss()
    }

    companion object {
        private const val ACTIONS_TYPES = "action_types"
        private const val ACTION_TYPE_ASSET = "action_type_asset"
    }
}
