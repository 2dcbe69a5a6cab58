/*
 * Hosts the device list in a focusable popup window that closes on outside touches, and both
 * mirrors and drives a CastController. It registers itself as the controller's only callback and
 * as the adapter's listener, keeps its own selectedId in sync with the controller's LiveData, and
 * resizes itself whenever the device list changes. showAtParent turns active scanning on and
 * dismiss turns it off, so scanning runs only while the menu is shown. Clicking a new device
 * disconnects the current one and selects the new route, while the stop button or clicking the
 * selected device disconnects and dismisses. release detaches both callbacks.
 */
package app.cast2

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import app.cache.AppServiceLocator
import app.cast2.CastController.CastCallback
import app.cast2.DeviceListAdapter.DeviceListListener
import app.deeplink.getFloatResource
import app.deeplink.getScreenSize
import app.deeplink.setIfChanged
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.member.icons.ListDividerDecoration
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.tracking.EventTracker
import com.google.android.material.button.MaterialButton
import kotlin.math.max
import kotlin.math.min
import tv.norvator.norvator_components.DimenRes

/**
 * Creates the popup needed to show available chromecast devices
 */
class CastMenuPopup(private val context: Context,
                    private val windowManager: WindowManager,
                    private val castDeviceController: CastController, layoutInflater: LayoutInflater,
                    viewLifecycleOwner: LifecycleOwner,
                    translator: Translator) : PopupWindow(context) {
    /**
     * A var so updateResources can swap it; updateLayoutSize then re-reads the dimensions from the
     * new resources.
     */
    private var resources: Resources = context.resources
    private val dialogView: View
    private val recyclerView: RecyclerView
    private val disconnectButton: MaterialButton
    private val adapter: DeviceListAdapter
    /**
     * "0" means no device is selected; the adapter reads this value through its listener.
     */
    var selectedId: String
        private set

    private val castDeviceControllerCallback: CastCallback = object : CastCallback {
        override fun onConnected() {
            disconnectButton.visibility = View.VISIBLE
        }

        // A null id comes from the controller's error runnable and always dismisses; any other id
        // dismisses only when it matches the current selection.
        override fun onDisconnect(id: String?) {
            if (selectedId == id || id == null) {
                dismissAndDisconnect()
            }
        }

        override fun onIdSelected(id: String) {
            updateSelectedId(id)
        }
    }
    private val adapterCallback: DeviceListListener = object : DeviceListListener {
        override fun onDeviceClicked(chromecastDevice: CastDeviceItem<MediaRouter.RouteInfo>) {
            val id = chromecastDevice.id.id
            // For a different device, the current connection is torn down first, with freshStart
            // true when nothing was selected so discovery keeps running; then the new route is
            // selected and the menu closes.
            if (this@CastMenuPopup.selectedId != id) {
                resetAndDisconnect(this@CastMenuPopup.selectedId == "0")
                getAnalytics().eventTag("cast_connect")
                getAnalytics().eventCastStarted()
                castDeviceController.selectRoute(chromecastDevice.id)
                dismiss()
                return
            }
            // Clicking the device that is already selected acts as a stop.
            dismissAndDisconnect()
        }

        override val selectedId: String
            get() = this@CastMenuPopup.selectedId
    }

    init {
        // Replaces any callback set on the controller earlier.
        castDeviceController.setCallback(castDeviceControllerCallback)

        selectedId = "0"
        dialogView = layoutInflater.inflate(ViewIds2.castMenuPopup, null)
        recyclerView = dialogView.findViewById(ViewIds.castDeviceList)
        disconnectButton = dialogView.findViewById(ViewIds.disconnectButton)
        adapter = DeviceListAdapter()
        disconnectButton.setText(translator.translateArgs("sg.ui.castmenu.stop_casting"))
        disconnectButton.setOnClickListener { view: View? -> dismissAndDisconnect() }
        recyclerView.setAdapter(adapter)
        adapter.setCallback(adapterCallback)
        addDividers(recyclerView)
        setupPopup()
        // Unlike the controller's observeForever subscriptions, this one is bound to
        // viewLifecycleOwner, so list updates stop once that owner is destroyed.
        castDeviceController.castDevices.observe(viewLifecycleOwner, MenuObserver { devices ->
            updateDevices(devices)
        })
    }

    private fun addDividers(recyclerView: RecyclerView) {
        val drawable = ContextCompat.getDrawable(context, DrawableIds.listDivider)
        if (drawable != null) {
            val decoration = ListDividerDecoration(drawable)
            // Registers MediaRouteViewHolder as the holder type the divider decoration applies to.
            decoration.getAppliedViewHolders().add(MediaRouteViewHolder::class.java)
            decoration.setLeftMargin(resources.getDimensionPixelSize(DimenIds.dividerMarginStart))
            recyclerView.addItemDecoration(decoration)
        }
    }

    private fun applyDimLayout() {
        // Reads the live window params, so it only works once the popup is shown; showAtParent
        // calls it after showAtLocation.
        val layoutParams = contentView.rootView.layoutParams as WindowManager.LayoutParams
        val height = layoutParams.height
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        //Apply dim to the dialog window
        layoutParams.dimAmount = ResourcesCompat.getFloat(resources, DimenIds.castMenuDimAmount)
        windowManager.updateViewLayout(contentView.rootView, layoutParams)
    }

    private fun getAnalytics(): EventTracker {
        return AppServiceLocator.flavorConstants
    }

    private fun hasSelectedDevice(): Boolean {
        return selectedId != "0"
    }

    private fun resetAndDisconnect(freshStart: Boolean) {
        updateSelectedId("0")
        castDeviceController.disconnect(freshStart)
    }

    private fun updateDevices(castDevices: List<CastDeviceItem<MediaRouter.RouteInfo>>) {
        adapter.setDevices(castDevices)
        updateLayoutSize()
    }

    private fun updateLayoutSize() {
        val point = Point()
        windowManager.getScreenSize(point)
        this.width = (point.x * resources.getFloatResource(DimenIds.castMenuWidthRatio)).toInt()
        val maxHeight = (point.y * resources.getFloatResource(DimenIds.castMenuHeightRatio)).toInt()
        // The width is exact and the height is unconstrained, so the list reports its full content
        // height.
        recyclerView.measure(MeasureSpec.EXACTLY or width, MeasureSpec.UNSPECIFIED)
        // Adds one average row height to the measured list: 3 rows measuring 300px give 300 + 300
        // / 3 = 400. The max(..., 1) avoids dividing by zero for an empty list.
        val recyclerViewHeight = recyclerView.measuredHeight + recyclerView.measuredHeight / max(adapter.itemCount, 1)
        disconnectButton.measure(MeasureSpec.EXACTLY or width, MeasureSpec.UNSPECIFIED)
        var height = recyclerViewHeight
        // The stop button counts toward the height only while a device is selected, matching its
        // visibility in showAtParent.
        if (hasSelectedDevice()) {
            height += disconnectButton.measuredHeight
        }
        // Capped by the screen-height ratio; for example, a 2000px tall screen with a ratio of 0.5
        // allows at most 1000px.
        this.height = min(maxHeight, height)
        // A window already on screen is resized by writing its layout params directly.
        if (isShowing) {
            val layoutParams = contentView.rootView.layoutParams as WindowManager.LayoutParams
            layoutParams.width = width
            layoutParams.height = this.height
            windowManager.updateViewLayout(contentView.rootView, layoutParams)
        }
    }

    private fun setupPopup() {
        contentView = dialogView
        isFocusable = true
        elevation = context.resources.getDimension(DimenIds.castMenuElevation)
        updateLayoutSize()
        isOutsideTouchable = true
        // Outside touches dismiss the popup and are consumed; all other events pass through.
        setTouchInterceptor { view: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@setTouchInterceptor true
            }
            false
        }
    }

    /**
     * Every dismissal, including outside touches and device clicks, turns active scanning off.
     */
    override fun dismiss() {
        castDeviceController.setActiveScan(false)
        super.dismiss()
    }

    /**
     * Clears the callbacks on the controller and the adapter, and detaches the adapter from the
     * list.
     */
    fun release() {
        castDeviceController.setCallback(null)
        recyclerView.adapter = null
        adapter.setCallback(null)
    }

    /**
     * Re-measures the popup using the new resources.
     */
    fun updateResources(resources: Resources) {
        this.resources = resources
        updateLayoutSize()
    }

    /**
     * The equality guard stops a loop: writing back to the controller's selectedId fires
     * onIdSelected, which calls here again with the same value and returns.
     */
    fun updateSelectedId(value: String) {
        if (value != this.selectedId) {
            this.selectedId = value
            castDeviceController.selectedId.setIfChanged(value)
            adapter.notifyDataSetChanged()
        }
    }

    fun showAtParent(parent: View) {
        castDeviceController.setActiveScan(true)
        showAtLocation(parent, Gravity.CENTER, 0, 0)
        // Syncs from the controller after showing, defaulting to "0" when its LiveData has no
        // value yet.
        updateSelectedId(castDeviceController.selectedId.value ?: "0")
        disconnectButton.visibility = if (!hasSelectedDevice()) View.GONE else View.VISIBLE
        applyDimLayout()
        val contentView = contentView
        // Expects the content view's parent to give it FrameLayout params; the margins keep the
        // menu away from the window edges.
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        val margin = resources.getDimensionPixelSize(DimenRes.popupMargin)
        params.setMargins(margin, margin, margin, margin)
        contentView.layoutParams = params
        getAnalytics().eventTag("cast_menu")
    }

    fun dismissAndDisconnect() {
        resetAndDisconnect(false)
        dismiss()
    }


}
