/*
 * Shows a queue of tutorial bubbles, one at a time, over the activity's content view. Callers add
 * bubbles and call start, which makes a main-looper handler and posts showBubble. nextBubble drops
 * bubbles whose identifier is already saved in SharedPreferences and takes the first one whose
 * target is on screen. Bubble.show then puts that bubble into a shared container and moves it on
 * every pre-draw of its target. The OK button saves the identifier and posts the next search. When
 * no target is on screen yet, a pre-draw listener on the content view retries each frame until
 * reset tears everything down.
 */
package tv.norvator.norvator_components

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnPreDrawListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.annotation.UiThread

import com.google.android.material.button.MaterialButton

import kotlin.jvm.JvmStatic

/**
 * Instances come only from create; init reads the content view, the dimensions and the preferences
 * from this activity.
 */
class Showcase private constructor(val activity: Activity) {
    companion object {
        private const val IGNORE_MEMORY = false

        private const val PREFS_SHOWCASE_INTERNAL = "showcase_internal"

        private val TAG = Showcase::class.java.simpleName

        @JvmStatic
        fun create(activity: Activity): Showcase {
            return Showcase(activity)
        }

        /**
         * Clears every saved identifier in the shared preferences file, so each identified bubble
         * passes shouldShow again.
         */
        fun clearPreferences(context: Context) {
            val internal = context.getSharedPreferences(
                PREFS_SHOWCASE_INTERNAL, Context.MODE_PRIVATE,
            )
            internal.edit().clear().apply()
        }
    }


    /**
     * Whatever a bubble points at; passing null to setPositionUpdateHandler detaches the callback.
     */
    private interface Target {
        fun setPositionUpdateHandler(runnable: Runnable?)
        fun computeRect(parentRect: Rect, rect: Rect)
        val isVisible: Boolean
    }


    private inner class ViewTarget(private var view: View?) : Target {

        /**
         * Keeps the last listener added, so a later call with null can remove that same listener
         * from the tree observer.
         */
        private var drawListener: OnPreDrawListener? = null
        override fun setPositionUpdateHandler(runnable: Runnable?) {
            if (view == null) return
            if (runnable == null) {
                val vto = view?.viewTreeObserver
                if (vto != null && drawListener != null) vto.removeOnPreDrawListener(drawListener)
                return
            }
            // Runs the callback before every draw of the target and returns true, so the frame is
            // still drawn.
            drawListener = OnPreDrawListener {
                runnable.run()
                true
            }
            val vto = view?.viewTreeObserver
            if (vto != null && drawListener != null) vto.addOnPreDrawListener(drawListener)
        }

        override fun computeRect(parentRect: Rect, rect: Rect) {
            // A null view leaves rect as it was.
            view?.let { ViewBounds.computeRectInParent(parent, it, rect) }
        }

        /**
         * A null view, or one that is INVISIBLE or GONE, counts as not visible, which makes
         * isInBounds false.
         */
        override val isVisible: Boolean
            get() = view?.visibility == View.VISIBLE
    }


    /**
     * One queued tip. With center set, the bubble's edge sits at the target's vertical middle
     * instead of its top or bottom edge.
     */
    private inner class Bubble(
        private val target: Target,
        val identifier: String?,
        val header: String,
        private val text: String,
        val onClickListener: View.OnClickListener?,
        private val center: Boolean
    ) {
        /**
         * These lateinit views are set only in show, so hide, measureRoot or updatePosition called
         * earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var root: LinearLayout
        private lateinit var showcaseHeader: TextView
        private lateinit var showcaseText: TextView
        lateinit var okButton: MaterialButton
        private lateinit var arrowUp: ImageView
        private lateinit var arrowDown: ImageView

        /**
         * Cached by computeBounds in the content view's space and read by measureRoot and
         * updatePosition.
         */
        private var parentWidth = 0
        private var parentHeight = 0

        private var dialogWidth = 0
        private var dialogHeight = 0

        private var viewInParentBounds = false
        private var viewX = 0
        private var viewY = 0
        private var viewWidth = 0
        private var viewHeight = 0

        private var disableArrow = false

        fun disableArrow() {
            disableArrow = true
        }

        private val rect = Rect()
        private val parentRect = Rect()

        @MainThread
        fun isInBounds(): Boolean = when {
            target.isVisible -> {
                computeBounds()
                viewInParentBounds
            }
            else -> false
        }

        @MainThread
        fun measureRoot() {
            // With maxDialogWidth 0, a 1080 px parent and 16 px padding, the bubble may be at most
            // 1080 - 64 = 1016 px wide.
            val dialogMaxWidth: Float =
                if (maxDialogWidth > 0) maxDialogWidth else parentWidth - 4 * padding
            root.measure(
                View.MeasureSpec.makeMeasureSpec(
                    dialogMaxWidth.toInt(),
                    View.MeasureSpec.AT_MOST
                ), View.MeasureSpec.makeMeasureSpec(
                    (parentHeight - 4 * padding).toInt(),
                    View.MeasureSpec.AT_MOST
                )
            )

            dialogWidth = root.measuredWidth
            dialogHeight = root.measuredHeight
            val lp = root.layoutParams
            // Set only when the size changed: setting it asks for a layout, whose pre-draw would
            // measure again, every frame.
            if (lp.width == dialogWidth && lp.height == dialogHeight) return
            lp.width = dialogWidth
            lp.height = dialogHeight
            root.layoutParams = lp
        }

        @MainThread
        fun computeBounds() {
            parent.getGlobalVisibleRect(parentRect)
            parentWidth = parent.measuredWidth
            parentHeight = parent.measuredHeight

            target.computeRect(parentRect, rect)
            viewX = rect.left
            viewY = rect.top
            viewWidth = rect.width()
            viewHeight = rect.height()
            // Any overlap counts: a target at x = -50 that is 40 px wide gives -10 > 0, which is
            // false, so it is out of bounds.
            viewInParentBounds =
                viewX + viewWidth > 0 &&
                        viewX < parentWidth &&
                        viewY + viewHeight > 0 &&
                        viewY < parentHeight
        }

        fun show() {
            // The container holds only one bubble at a time, so anything left in it is cleared
            // first.
            if (showcaseView.childCount > 0) {
                showcaseView.removeAllViews()
            }
            // Inflating with a root attaches the layout to showcaseView and returns showcaseView,
            // so the bubble's root is looked up by id.
            root = View.inflate(activity, LayoutRes.showcase_bubble, showcaseView)
                .findViewById(R.id.showcase_root)

            showcaseHeader = root.findViewById(R.id.showcase_header)
            showcaseText = root.findViewById(R.id.showcase_text)
            okButton = root.findViewById(R.id.showcase_ok_button)
            arrowUp = root.findViewById(R.id.showcase_arrow_up)
            arrowDown = root.findViewById(R.id.showcase_arrow_down)

            showcaseHeader.text = header
            showcaseText.text = text

            // hide first clears currentBubble and the pre-draw callback. The next search is
            // posted, so it runs after this click returns. The saved identifier makes nextBubble
            // drop this bubble later.
            okButton.setOnClickListener {
                hide()

                postShowBubble(this)

                identifier?.let {
                    preferences.edit().putBoolean(it, true).apply()
                }
            }

            // Registered before the first placement, so the bubble follows the target from the
            // next frame on.
            target.setPositionUpdateHandler { updatePosition() }
            updatePosition()
        }

        fun hide() {
            Log.d(TAG, "Hiding bubble \"$header\"")
            target.setPositionUpdateHandler(null)
            showcaseView.removeView(root)
            // Cleared even when this bubble is not the current one.
            currentBubble = null
        }

        private fun positionArrow(
            arrowToShow: ImageView,
            arrowToHide: ImageView,
            center: Float
        ): Int {
            // With arrows disabled, both arrows are GONE, but the half-height is still returned
            // and still shifts y.
            if (disableArrow) {
                arrowToShow.visibility = View.GONE
                arrowToHide.visibility = View.GONE
            } else {
                arrowToShow.visibility = View.VISIBLE
                arrowToHide.visibility = View.GONE
                // center is relative to the bubble, so the arrow is placed within root.
                arrowToShow.x = center - arrowToShow.width / 2f
            }
            return arrowToShow.height / 2
        }

        @MainThread
        fun updatePosition() {
            // nextBubble already removed this bubble from the queue, so a target that leaves the
            // screen drops its bubble, and the next search is posted.
            if (!isInBounds()) {
                hide()
                postShowBubble(null)
                return
            }
            measureRoot()
            var x: Float
            var y: Float
            val centerX = viewX + viewWidth / 2
            val parentCenterX = parentWidth / 2
            // Parent 1000 px, dialog 400 px: a target at 100 that is 200 px wide has centerX 200 <
            // 500, so the bubble's left edge is at 100. A target at 700 that is 200 px wide has
            // centerX 800, so x = 900 - 400 = 500 and the right edges line up.
            x = when {
                centerX < parentCenterX -> viewX.toFloat()
                centerX > parentCenterX -> (viewX + viewWidth - dialogWidth).toFloat()
                else -> centerX - dialogWidth / 2f
            }
            when {
                // Only one side is clamped; for example, x = 5 with 16 px padding becomes 16.
                x < padding -> x = padding
                x + dialogWidth > parentWidth - padding -> x =
                    parentWidth - dialogWidth - padding
            }
            x -= parentRect.left
            val centerY = viewY + viewHeight / 2
            val parentCenterY = parentHeight / 2
            val tip: Int
            // Targets in the upper half get the bubble below them, the others above them.
            y = if (parentCenterY >= centerY) {
                // centerX - x gives the arrow's middle inside the bubble: centerX 200 and x 100
                // place it 100 px from the bubble's left.
                tip = positionArrow(arrowUp, arrowDown, centerX - x)
                if (center) {
                    centerY.toFloat()
                } else {
                    (viewY + viewHeight).toFloat()
                }
            } else {
                tip = positionArrow(arrowDown, arrowUp, centerX - x)
                if (center) {
                    (centerY - dialogHeight).toFloat()
                } else {
                    (viewY - dialogHeight).toFloat()
                }
            }
            // Both branches move the bubble down by half the arrow height: a 24 px arrow adds 12
            // before the vertical clamp.
            y += tip
            when {
                y < padding -> y = padding
                y + dialogHeight > parentHeight - padding -> y =
                    parentHeight - dialogHeight - padding
            }
            y -= parentRect.top
            root.x = x
            root.y = y
        }
    }


    /**
     * The android.R.id.content view of the activity; every bubble is measured against it and the
     * container is added to it.
     */
    private val parent: ViewGroup
    private val padding: Float
    private val maxDialogWidth: Float

    private val bubbles = ArrayList<Bubble>()

    /**
     * Shared container for the current bubble; it is attached to parent only while a bubble is
     * shown.
     */
    private val showcaseView: ViewGroup
    private val preferences: SharedPreferences


    /**
     * Non-null only while waiting for a target to come on screen; toggleLayoutObserver keeps at
     * most one registered.
     */
    private var layoutObserver: OnPreDrawListener? = null

    private fun toggleLayoutObserver(enable: Boolean) {
        if (enable) {
            if (layoutObserver == null) {
                layoutObserver = OnPreDrawListener {
                    showBubble(null)
                    true
                }
                parent.viewTreeObserver.addOnPreDrawListener(layoutObserver)
                Log.d(TAG, "Showcase: There are valid bubbles, but we can't show them yet.")
            }
        } else {
            layoutObserver?.let { parent.viewTreeObserver.removeOnPreDrawListener(it) }
            layoutObserver = null
        }
    }

    var isOpened: Boolean = false
        private set

    // Drops bubbles that were already shown and takes the first one whose target is on screen.
    private fun nextBubble() = sequence {
        // The iterator edits bubbles directly, and break stops after the first match, so
        // firstOrNull gets at most one bubble or null. Bubbles that are out of bounds stay queued.
        val it = bubbles.iterator()
        while (it.hasNext()) {
            val bubble = it.next()
            if (!shouldShow(bubble.identifier)) {
                it.remove()
                continue
            }
            if (bubble.isInBounds()) {
                it.remove()
                yield(bubble)
                break
            }
        }
    }.firstOrNull()

    /**
     * Null means the showcase is not running; reset sets it to null, which makes postShowBubble do
     * nothing.
     */
    private var handler: Handler? = null

    private var currentBubble: Bubble? = null

    @UiThread
    private fun showBubble(callingBubble: Bubble?) {
        // A bubble with its own click listener runs it with the OK button and then ends the whole
        // showcase; both add methods pass null.
        if (callingBubble?.onClickListener != null) {
            callingBubble.onClickListener.onClick(callingBubble.okButton)
            reset()
        } else if (bubbles.size > 0) {
            currentBubble = nextBubble()
            if (currentBubble != null) {
                toggleLayoutObserver(false)
                // The container is added only when a bubble is found and is removed while the code
                // waits.
                if (showcaseView.parent == null) {
                    parent.addView(showcaseView)
                }
                currentBubble?.show()
                Log.d(TAG, "Showcase: Showing \"${currentBubble?.header}\".")
            } else {
                if (showcaseView.parent != null) {
                    parent.removeView(showcaseView)
                }
                // From then on, each pre-draw of the content view calls showBubble(null) until
                // some target is in bounds.
                toggleLayoutObserver(true)
            }
        } else {
            Log.d(TAG, "Showcase: No bubbles. Resetting.")
            reset()
        }
    }

    private fun postShowBubble(callingBubble: Bubble?) {
        // Posting defers the search to a later main-looper message.
        handler?.post { showBubble(callingBubble) }
    }

    init {
        parent = activity.findViewById(android.R.id.content)
        padding = activity.resources.getDimension(DimenRes.showcase_padding)
        maxDialogWidth = activity.resources.getDimension(DimenRes.showcase_max_dialog_width)

        // Inflated with no parent; showBubble adds it to the content view when a bubble is ready.
        showcaseView =
            LayoutInflater.from(activity).inflate(LayoutRes.showcase_container, null) as RelativeLayout

        preferences = activity.getSharedPreferences(
            PREFS_SHOWCASE_INTERNAL,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Always centered vertically on the target and drawn without arrows.
     */
    fun addArrowlessBubble(
        v: View,
        identifier: String?,
        header: String,
        text: String
    ): Showcase {
        val bubble = Bubble(ViewTarget(v), identifier, header, text, null, true)
        bubble.disableArrow()
        bubbles.add(bubble)
        return this
    }

    fun addBubble(
        v: View,
        identifier: String?,
        header: String,
        text: String,
        center: Boolean = false
    ): Showcase {
        bubbles.add(Bubble(ViewTarget(v), identifier, header, text, null, center))
        return this
    }

    /**
     * Returns false when not started. Otherwise it returns true only if the container was attached
     * and has now been removed.
     */
    fun reset(): Boolean {
        if (handler == null) return false
        toggleLayoutObserver(false)
        bubbles.clear()
        handler = null
        isOpened = false
        if (showcaseView.parent != null) {
            // Hides the current bubble, if any, so its pre-draw callback is removed before the
            // container goes.
            currentBubble?.hide()
            parent.removeView(showcaseView)
            return true
        }
        return false
    }

    fun markShown(identifier: String) {
        preferences.edit().putBoolean(identifier, true).apply()
    }

    /**
     * A null identifier is never saved, so such a bubble is always shown.
     */
    fun shouldShow(identifier: String?): Boolean =
        identifier == null ||
                !preferences.getBoolean(identifier, false)


    /**
     * Calling start again while open first runs reset, which also empties the queued bubbles.
     */
    fun start() {
        if (isOpened) {
            Log.d(TAG, "Showcase has to be reset before using it again.")
            reset()
        }

        isOpened = true

        // The first search is posted instead of run at once.
        if (handler == null) {
            handler = Handler(activity.mainLooper)
            postShowBubble(null)
        }
    }
}
