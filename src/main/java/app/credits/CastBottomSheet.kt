package app.credits

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.DetailsItem
import assets.title
import colors.ColorRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.config2.FeatureConfig
import java.util.Locale
import javax.inject.Inject
import app.deeplink.getColorFromAttr
import kotlinx.coroutines.flow.StateFlow
import app.ui.support.expandBottomSheet
import app.ui.support.findBottomSheet
import app.ui.support.findBottomSheetBehavior
import app.ui.support.limitWidth
import app.di2.Translator

/**
 * Hosts the cast list for one item, with a close button and no collapsed state.
 */
class CastBottomSheet() : BottomSheetDialogFragment() {
    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var prefferedLocale: StateFlow<Locale>

    @Inject
    lateinit var dependency: FeatureConfig

    private var recyclerView: RecyclerView? = null

    /**
     * Keeps the model in the arguments rather than a field, so it is still there when the
     * framework recreates the fragment through the no-argument constructor.
     */
    constructor(model: DetailsItem) : this() {
        arguments = bundleOf(ARG_MODEL to model)
    }

    /**
     * The view parameter is needed so this can be passed as a click listener by method reference.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun getTheme(): Int = R.style.CastBottomSheetTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_modal_cast, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()
        expandBottomSheet()
        // Dragging the sheet down dismisses it instead of stopping at a collapsed height.
        findBottomSheetBehavior()?.skipCollapsed = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the injected translator and locale are handed to the adapter below.
        ExApplication.component.inject(this)

        with(requireContext()) {
            val color = getColorFromAttr(ColorRes.background)
            view.background = ColorDrawable(color)
        }

        // Stretches the sheet to the full height of its coordinator parent.
        findBottomSheet()?.let {
            it.layoutParams = (it.layoutParams as CoordinatorLayout.LayoutParams)
                    .apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }

        // Wired before the argument checks so the sheet can still be closed when it shows no
        // content.
        view.findViewById<View>(R.id.close_button)
                .setOnClickListener(this::onCloseClick)

        limitWidth()

        // The typed getSerializable overload only exists from API 33 on.
        val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_MODEL, DetailsItem::class.java) ?: return
        } else {
            // A missing argument or one of another type ends setup with an empty sheet.
            arguments?.getSerializable(ARG_MODEL) as? DetailsItem
        } ?: return
        val modalCast = item.modalCastData
        // Without cast data the list is never given an adapter or made visible.
        if (modalCast != null) {
            view.findViewById<TextView>(R.id.cast_title).text =
                    title(item.shortAsset) ?: item.shortAsset.title

            recyclerView = view.findViewById(R.id.cast_list)
            recyclerView?.apply {
                adapter = DetailsAdapter(translator, item, modalCast, context, prefferedLocale)
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                visibility = View.VISIBLE
            }
        }

    }

    companion object {
        private const val ARG_MODEL = "model"
    }
}
