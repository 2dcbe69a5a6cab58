/*
 * Shows the download-quality settings screen: the layout is inflated without attaching, the
 * application component injects dependencies, then the toolbar gets a back action and a translated
 * title, and the quality view is bound to an adapter that checks whichever option is picked.
 */
package downloads.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.tracking2.TrackedFragment
import javax.inject.Inject
import app.navbar.Enableable
import res.R
import app.tracking.AnalyticsScreen
import app.di2.Translator

class DownloadQualityFragment : TrackedFragment(), Enableable, AnalyticsScreen {

    /**
     * This is lateinit and is set by the inject call in onViewCreated, so reading it before then
     * throws.
     */
    @Inject
    lateinit var factory: Translator

    override val screenName = "download-quality"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false lets the fragment attach the view itself, so the view is not added to the
        // container twice.
        return inflater.inflate(R.layout.fr_download_quality, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ExApplication.component.inject(this)
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<TopComponentToolbar>(R.id.topComp)
        toolbar.setupBackButton(onBackClick = { requireActivity().onBackPressed() })
        toolbar.setTitle(toolbar.translator.translateArgs("sg.ui.settings.downloads"))

        val qualityView = view.findViewById<DownloadQualityView>(R.id.quality)
        qualityView.bindQualityOptions("", isFromSettings = true, callback = QualityListenerAdapter(qualityView))
    }
}
