/*
 * Draws coloured progress segments on top of a PreviewSeekBar, one per ProgressItem, each as wide
 * as its share of the total duration. setProgressItems and setDuration store the duration and pass
 * the full item list to filterProgressItems. That method keeps the full list for later refiltering
 * and builds a trimmed copy that onDraw paints. Segments and the white thumb are drawn only when
 * the trimmed list is non-empty and duration is positive. setProgressHeight switches the band
 * thickness between two dimensions.
 */
package tv.norvator.commons.custom_seekbar

import app.res.colors.ColorRes2
import app.resources2.ArrayIds
import app.resources2.DimenIds
import app.di2.Translator
import previews.ProgressItem
import tv.norvator.norvator_components.TintMode
import tv.norvator.norvator_components.applyTint

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.core.graphics.withTranslation

import com.github.rubensousa.previewseekbar.PreviewSeekBar

import kotlin.math.roundToInt

class CustomSeekBar
@JvmOverloads
constructor(context: Context,
            attrs: AttributeSet? = null,
            defStyle: Int = 0) : PreviewSeekBar(context, attrs, defStyle) {

    private var progressItemsList: ArrayList<ProgressItem> = ArrayList()
    private var wholeProgressItemsList: List<ProgressItem> = emptyList()
    private val progressPaint = Paint()
    private val progressRect = Rect()
    // Band thickness in pixels. It starts from the default dimension, the init block can override
    // it from the styled attribute, and setProgressHeight replaces it.
    private var maxProgressHeight: Int = resources.getDimensionPixelSize(DimenIds.progressHeight)
    private var duration: Long = 0
    private var isInDoubleHeightMode: Boolean = false

    init {
        // The attribute value is read with the current dimension as its fallback, and the typed
        // array is recycled in finally even if the read throws.
        context.obtainStyledAttributes(attrs, ArrayIds.values).apply {
            try {
                maxProgressHeight = getDimensionPixelSize(ArrayIds.placeholderId, maxProgressHeight)
            } finally {
                recycle()
            }
        }
    }

    // The span is multiplied by the pixel width before dividing by duration, so short spans are
    // not lost to truncation. For example, with startTime 0, endTime 30000, width 400 and duration
    // 120000, the width is 30000 * 400 / 120000 = 100 px.
    private fun getItemWidth(progressItem: ProgressItem, seekBarWidth: Int) =
            ((progressItem.endTime - progressItem.startTime) * seekBarWidth).toFloat() / duration

    private fun drawThumb(canvas: Canvas) {
        thumb?.let { thumb ->
            thumb.applyTint(ContextCompat.getColor(context, ColorRes2.white), TintMode.SRC_IN)
            // The thumb is tinted white each time it is drawn, then shifted right by the left
            // padding minus half its own width.
            canvas.withTranslation(paddingLeft.toFloat() - thumb.intrinsicWidth / 2, paddingTop.toFloat()) {
                thumb.draw(this)
            }
        }
    }

    // Example with duration 120000 and items 0–60000, 60000–130000 and 130000–150000. The third
    // item is dropped because its startTime is not below the duration, and the second item's
    // endTime is cut to 120000.
    private fun filterProgressItems(progressItemsList: List<ProgressItem>, duration: Long) {
        wholeProgressItemsList = progressItemsList
        val filteredList: MutableList<ProgressItem> = mutableListOf()
        progressItemsList.forEach { item ->
            if (item.startTime < duration) {
                // New ProgressItem objects are built so that changing the last endTime leaves the
                // items in wholeProgressItemsList untouched.
                val itemCopy = ProgressItem(item.streamType, item.startTime, item.endTime, item.isSmartlibAd)
                filteredList.add(itemCopy)
            }
        }
        // correct last item endTime
        if (filteredList.isNotEmpty() && filteredList.last().endTime != duration) {
            // The last kept item is stretched or cut to end exactly at the duration, so the
            // segments always cover the whole timeline.
            filteredList[filteredList.size - 1].endTime = duration
        }
        this.progressItemsList = ArrayList(filteredList)
    }

    fun clearProgressItems() {
        progressItemsList = ArrayList()
        wholeProgressItemsList = emptyList()
    }

    fun setProgressItems(
            progressItemsList: List<ProgressItem>, duration: Long) {

        this.duration = duration
        filterProgressItems(progressItemsList, duration)
    }

    fun updateContentDescription(translator: Translator, progress: Long) {
        // Remaining time is counted in whole minutes using integer division, and it is floored at
        // zero when progress passes the duration. For example, duration 600000 and progress 450000
        // give 150000 / 60000 = 2.
        val remainingSeconds: Int =
                (duration - progress).coerceAtLeast(0).div(
                        60000).toInt()
        contentDescription = translator.translateArgs(
                "sg.ui.alttext.consumption.marker",
                remainingSeconds.toString())
    }

    fun setDuration(duration: Long) {
        this.duration = duration
        // The trimmed list is rebuilt from the stored full list, so a changed duration re-trims
        // the items without the caller passing them again.
        filterProgressItems(wholeProgressItemsList, duration)
    }

    fun setWholeProgressItems(newProgressItemsList: List<ProgressItem>) {
        // Only the full list is replaced here, and the drawn list stays as it is until setDuration
        // or setProgressItems runs.
        wholeProgressItemsList = newProgressItemsList
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progressItemsList.isNotEmpty() && duration > 0) {
            var currWidth = paddingLeft
            // progressTop and progressBottom center a band of maxProgressHeight within the padded
            // height. For example, height 48 with no padding and a thickness of 4 gives a top of
            // 22 and a bottom of 26.
            val progressBottom = (height + paddingTop - paddingBottom + maxProgressHeight) / 2
            val progressTop = (height + paddingTop - paddingBottom - maxProgressHeight) / 2
            val seekBarWidth = width - (paddingLeft + paddingRight)
            for (progressItem in progressItemsList) {
                progressPaint.color = ContextCompat.getColor(context,
                        progressItem.streamType.progressColor)
                var newWidth: Int = currWidth + getItemWidth(
                        progressItem, seekBarWidth).roundToInt()
                // Each width is rounded to whole pixels, which can leave a gap or an overrun at
                // the right. The last segment is therefore snapped to end at the right edge of the
                // content area.
                if (progressItemsList.indexOf(progressItem) == progressItemsList.size - 1 && newWidth != paddingLeft + seekBarWidth) {
                    newWidth = paddingLeft + seekBarWidth
                }
                progressRect.set(currWidth, progressTop,
                        newWidth, progressBottom)
                canvas.drawRect(progressRect, progressPaint)
                currWidth = newWidth
            }
            drawThumb(canvas)
        }
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setPreviewThumbTint(color: Int) {
        if (thumb != null) {
            super.setPreviewThumbTint(color)
        }
    }

    fun setProgressHeight(doubled: Boolean) {
        isInDoubleHeightMode = doubled
        maxProgressHeight = if (doubled) {
            resources.getDimensionPixelSize(DimenIds.doubleProgressHeight)
        } else {
            resources.getDimensionPixelSize(DimenIds.progressHeight)
        }
        // The maxHeight setter exists only from API 29 onward. On older versions only the drawn
        // band changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            maxHeight = maxProgressHeight
        }
    }
}
