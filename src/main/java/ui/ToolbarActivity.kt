/*
 * Base activity that puts a shared toolbar layout on screen and keeps references to its bar, title
 * and back icon. Subclasses call setup, which sets the content layout, binds the toolbar and
 * optionally adds a view to the content container. If nothing has bound the toolbar by
 * onPostCreate, it is bound there with no title. onCreate injects dependencies and records the
 * application's recreate stamp, and onResume hands that stamp back so the application can recreate
 * a stale activity. A feature flag switches the title to a left-aligned style placed next to the
 * icon.
 */
package ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.config2.FeatureConfig
import app.di3.StringIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.member.icons.ViewModelClearingActivity
import app.norvator.tv.norvator.ExApplication
import app.tracking.AnalyticsScreen
import app.ui.support.setCloseOrBackDescription
import app.ui.support.setOnApplyInsetsPadding
import app.ui.support.setTextAppearanceRes
import javax.inject.Inject
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontImageView

/**
 * Base activity with a common toolbar layout. Extend this
 * class if you want to create an activity in this app.
 */
abstract class ToolbarActivity : ViewModelClearingActivity(), AnalyticsScreen {
    @Inject
    lateinit var flavorConstants: FeatureConfig

    /**
     * Captured in onCreate and compared in onResume by ExApplication.recreateIfStale.
     */
    private var mRecreateStamp: Int = 0

    private var toolbar: ConstraintLayout? = null
    private var toolbarTitle: TextView? = null
    private var toolbarIcon: FontImageView? = null
    private var contentLayout: ViewGroup? = null

    /**
     * Public entry point for binding the toolbar without calling setup.
     */
    fun initActionBar(title: String? = null) {
        initToolbar(title)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun initContent(title: String?, activityView: View? = null) {
        // Must come first: every findViewById below looks inside this layout.
        setContentView(getContentLayoutId())

        initToolbar(title)
        val containerView = findViewById<ViewGroup>(ViewIds.contentContainer)
        contentLayout = containerView
        // The extra view is only added when the layout has a content container; otherwise it is
        // ignored.
        activityView?.also {
            if (containerView != null) {
                contentLayout?.addView(it)
            }
        }
        toolbar?.run {
            this.setOnApplyInsetsPadding(true, true)
        }
        // flavorConstants is injected in onCreate, so this must run after super.onCreate.
        if (flavorConstants.toolbarLogoAndTitleLeftAlignment) {
            styleToolbarTitle()

        }
    }

    /**
     * JvmOverloads generates Java overloads with zero, one and two arguments.
     */
    @JvmOverloads
    protected fun setup(title: String? = null, activityView: View? = null) {
        initContent(title, activityView)
    }

    private fun styleToolbarTitle() {
        toolbarTitle?.run {
            setTextAppearanceRes(StringIds.toolbarTitleStyle)
        }

        ConstraintSet().apply {
            // If the title's parent is not a ConstraintLayout, return@apply skips both clone and
            // applyTo, leaving the layout untouched.
            val layout = toolbarTitle?.parent as? ConstraintLayout ?: return@apply

            clone(layout)
            val title = toolbarTitle
            val icon = toolbarIcon
            // Place the title right after the toolbar icon
            if (title != null && icon != null) {
                // The existing start constraint is cleared first so the new connection to the
                // icon's end replaces it.
                clear(title.id, ConstraintSet.START)
                title.gravity = Gravity.CENTER_VERTICAL
                connect(title.id, ConstraintSet.START, icon.id, ConstraintSet.END)
                val margin = resources.getDimensionPixelSize(DimenRes.toolbarTitleMargin)
                setMargin(title.id, ConstraintSet.START, margin)
            }

            // Writes the cloned and edited constraints back to the layout; without it the changes
            // have no effect.
            applyTo(layout)
        }
    }

    /** Activity extending this class should provide view layout which will be layout of whole screen */
    @LayoutRes
    protected open fun getContentLayoutId(): Int = ViewIds2.activityWithToolbar

    /** Content layout can be manipulated with programmatically from activity using this function */
    fun getContentLayout(): ViewGroup? {
        return contentLayout
    }

    /** Activity extending this class can add toolbar by calling this function */
    protected fun initToolbar(title: String?) {
        // Each lookup yields null when the current layout lacks that id, and later steps check for
        // that.
        toolbar = findViewById(ViewIds.toolbar)
        toolbarIcon = findViewById<FontImageView>(ViewIds.toolbarIcon)
        toolbarTitle = findViewById<TextView>(ViewIds.toolbarTitle)

        findViewById<TextView>(ViewIds.toolbarTitle)?.let { toolbarTitle ->
            if (title != null) {
                toolbarTitle.text = title
            }
        }
        findViewById<FontImageView>(ViewIds.toolbarIcon)?.let { iconView ->
            iconView.setCloseOrBackDescription(translator)
            // The icon always acts as back: clicking it calls onBackPressed.
            iconView.setOnClickListener { onBackClick(it) }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Request code 1 clears the application-wide redirect flag, matching ComponentFragment.
        if (requestCode == 1) {
            ExApplication.setRedirectBeingHandled(false)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ExApplication.also {
            // Injection happens right after super.onCreate so flavorConstants is ready before
            // setup is called.
            it.component.inject(this)
            mRecreateStamp = it.getRecreateStamp()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // A non-null toolbar means setup or initActionBar already ran; otherwise it is bound here
        // with no title.
        if(toolbar == null) {
            initActionBar()
        }
    }

    override fun onResume() {
        super.onResume()
        // Compares the stamp from onCreate with the application's current state.
        ExApplication.recreateIfStale(this, mRecreateStamp)
    }
}
