package app.livetv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.deeplink.openAsset
import app.member.icons.DisplayUtils
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.tvapi.ComponentFragment
import app.norvator.tv.norvator.tvapi.tv.LiveTvView

/**
 * The live TV component (ComponentType.LIVETV): the channel tabs of [LiveTvView], a grid on
 * tablets and a list on phones. A tap plays the channel or programme, a long tap opens its details.
 */
class LiveTvFragment : ComponentFragment<LiveTvComponent>(), AssetListener {

    private var liveTvView: LiveTvView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LiveTvView(inflater.context).also { liveTvView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapterType = if (DisplayUtils.isTabletDevice(requireContext())) AdapterType2.GRID else AdapterType2.LINEAR_LIVE_TV
        liveTvView?.bind(this, viewLifecycleOwner, adapterType, this, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        liveTvView = null
    }

    override fun onAssetClick(asset: ShortAsset) {
        requireContext().openAsset(asset, autoPlay = true)
    }

    override fun onAssetInfo(asset: ShortAsset) {
        requireContext().openAsset(asset, autoPlay = false)
    }

    /** The view asks for a reload (the language changed): its view is built again. */
    override fun onRetry() {
        if (isAdded) parentFragmentManager.beginTransaction().detach(this).attach(this).commitAllowingStateLoss()
    }

    override fun onHeightChanged(height: Int) = Unit
}
