/*
 * A single-line EditText that hides its input and draws a row of dot bitmaps instead, one per
 * expected digit. A dot is drawn filled when the text has a character at that position and empty
 * otherwise. The view's size is computed from the dot count, dot size and spacing. Click and
 * editor-action listeners set from outside are stored and called from wrapper listeners installed
 * in init. A click first moves the cursor to the end of the text before the stored listener runs.
 * The cursor, long-press, suggestions and the text-selection action mode are all turned off.
 */
package app.norvator.tv.norvator.vod

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.util2.AppUtils
import app.di3.DrawableIds
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.StyleableIds

class PinView : AppCompatEditText {
    /**
     * Gap in pixels between neighbouring dots, used by both onDraw and the size calculation.
     */
    private val spaceDouble: Int = context.resources.getDimensionPixelSize(DimenRes.spaceDouble)
    private val dotDimen: Int = context.resources.getDimensionPixelSize(DimenRes.pinDotSize)
    /**
     * Replaced by the XML attribute in loadAttributes; stays 4 if reading the attribute throws.
     */
    private var dotCount = DEFAULT_DOT_SIZE
    private var onClickListener: View.OnClickListener? = null

    private var onEditorActionListener: OnEditorActionListener? = null

    private val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        isDither = true
    }

    /**
     * This is the only constructor, so the view can be created only with attributes, and every
     * instance runs loadAttributes and then init.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet) {
        val styledAttributes =
            context.obtainStyledAttributes(attrs, tv.norvator.norvator_components.StyleableIds.pinView)
        try {
            // Retrieving the value for the attribute
            dotCount =
                styledAttributes.getInteger(tv.norvator.norvator_components.StyleableIds.pinViewDotCount, 4)
        } catch (e: Exception) {
        } finally {
            styledAttributes.recycle() // Always recycle TypedArray after using it
        }
        init()
    }

    override fun isSuggestionsEnabled(): Boolean {
        return false
    }

    /**
     * Hides the view, empties the entered PIN and dismisses the soft keyboard.
     */
    fun reset() {
        visibility = View.GONE
        text?.clear()
        AppUtils.hideKeyboard(this)
    }

    val pin: String?
        get() = text?.toString()

    fun init() {
        isCursorVisible = false
        isLongClickable = false
        // onCreateActionMode returns false, so no cut/copy/paste menu is ever started.
        customSelectionActionModeCallback = NoOpActionCallback()
        maxLines = 1
        setBackgroundColor(Color.TRANSPARENT)
        setupClickListener()
        setupEditorActionListener()
    }

    override fun onDraw(canvas: Canvas) {
        // Both bitmaps are rebuilt on every draw, scaled to a dotDimen square.
        val emptyDrawable = ContextCompat.getDrawable(context, DrawableIds.pinDotEmpty)
        val emptyBitmap = emptyDrawable?.toBitmap(width = dotDimen, height = dotDimen)

        val filledDrawable = ContextCompat.getDrawable(context, DrawableIds.pinDotFilled)
        val filledBitmap = filledDrawable?.toBitmap(width = dotDimen, height = dotDimen)

        // If either drawable can't be loaded, the view falls back to normal EditText drawing and
        // the text becomes visible.
        if (emptyBitmap != null && filledBitmap != null) {
            for (i in 0 until dotCount) {
                // Each dot is offset by the dots and gaps before it, e.g. with dotDimen 20 and
                // spaceDouble 16 the third dot (i = 2) starts at x = 40 + 32 = 72.
                val x = i * dotDimen + i * spaceDouble
                canvas.drawBitmap(
                    if (hasCharAt(i)) filledBitmap else emptyBitmap,
                    x.toFloat(),
                    0f,
                    paint,
                )
            }
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Places the cursor after the last character so new input is appended.
        if (focused) {
            val length = text?.length ?: 0
            setSelection(length)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The computed sizes are passed through resolveSize, so the parent's AT_MOST or EXACTLY
        // limits still apply.
        val (newWidth, newHeight) = getCalculatedMeasureSpecSize()

        setMeasuredDimension(
            View.resolveSize(MeasureSpec.getSize(newWidth), widthMeasureSpec),
            View.resolveSize(MeasureSpec.getSize(newHeight), heightMeasureSpec),
        )
    }

    private fun getCalculatedMeasureSpecSize(): MeasureSpecSize {
        val width =
            paddingStart + paddingEnd + (dotDimen * dotCount) + (spaceDouble * (dotCount - 1))
        val height = paddingTop + dotDimen + paddingBottom
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        return MeasureSpecSize(widthMeasureSpec, heightMeasureSpec)
    }

    private fun hasCharAt(position: Int): Boolean {
        // getOrNull gives null past the end, so this is true only for positions below the text
        // length.
        return text?.getOrNull(position) != null
    }

    private fun setupClickListener() {
        // Calls super directly because this class's own setOnClickListener only stores the
        // listener.
        super.setOnClickListener {
            setSelection(text?.length ?: 0)
            onClickListener?.onClick(it)
        }
    }

    /**
     * Does not call super, so the wrapper installed in setupClickListener stays registered.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    override fun setOnEditorActionListener(onEditorActionListener: OnEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener
    }

    private fun setupEditorActionListener() {
        // Reports the action as not handled when no listener has been set.
        super.setOnEditorActionListener { view, actionId, event ->
            onEditorActionListener?.onEditorAction(view, actionId, event) ?: false
        }
    }

    companion object {
        private const val DEFAULT_DOT_SIZE = 4
    }

    private class NoOpActionCallback : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false

        override fun onDestroyActionMode(mode: ActionMode) {
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
    }

    /**
     * Holds MeasureSpec-encoded values; onMeasure unpacks the sizes with MeasureSpec.getSize.
     */
    data class MeasureSpecSize(val widthMeasureSpec: Int, val heightMeasureSpec: Int)
}
