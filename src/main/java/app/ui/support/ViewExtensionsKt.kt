package app.ui.support

import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.di2.Translator
import app.login4.hints
import app.login4.inputType
import app.di3.ColorIds
import app.resources2.DimenIds
import app.resources2.DrawableIds
import app.resources2.StyleIds
import app.resources2.ViewIds
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetOverlayHorizontalPosition
import app.norvator.tv.norvator.model.tvapi.AssetOverlayVerticalPosition
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.FontImageView

/**
 * Finds the view with the given ID and sets a specific accessibility [role] on it, then casts it.
 *
 * @param id The resource ID of the view.
 * @param role The accessibility role to apply. Defaults to [AccessibilityRole.BUTTON].
 * @return The view instance casted to type [T], or null if the view is not found.
 */
fun <T : View> View.findViewAndSetRole(@IdRes id: Int, role: AccessibilityRole = AccessibilityRole.BUTTON): T? {
    // The role is applied only when the view is found.
    return findViewById<T>(id)?.also { it.postRoleAccessibility(role) }
}

/**
 * Retrieves the internal [TextView] used for displaying helper text within a [TextInputLayout].
 *
 * @receiver The [TextInputLayout] to search within.
 * @return The helper text [TextView], or null if not found.
 */
val TextInputLayout.helperTextView: TextView? get() = findViewById(com.google.android.material.R.id.textinput_helper_text)

/**
 * Returns the index of this view within its parent [ViewGroup].
 * If the view has no parent or its parent is not a [ViewGroup], -1 is returned.
 */
val View.index: Int get() = (this.parent as? ViewGroup)?.indexOfChild(this) ?: -1

/**
 * Internal helper to either find an existing affix view (prefix or suffix) or create a new one
 * if it doesn't exist and add it to the [TextInputLayout].
 */
private fun TextInputLayout.getOrCreateAffixView(hideableId: Int, nonHideableId: Int, isPrefix: Boolean): TextView {
    val textAppearanceRes =
        if (isPrefix) StyleIds.prefixTextAppearance
        else StyleIds.suffixTextAppearance

    // Reusing nonHideableId means repeated calls return the same view; the style and layout params
    // are set only when it is created.
    var existingView = findViewById<TextView>(nonHideableId)
    if (existingView == null) {
        val hideableAffixText = findViewById<TextView>(hideableId)
        existingView = TextView(context)
        existingView.id = nonHideableId
        existingView.setTextAppearanceRes(textAppearanceRes)
        existingView.gravity = Gravity.CENTER
        existingView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val parent = hideableAffixText.parent as? ViewGroup
        // Index 0 puts the new view before the others in the hideable view's parent; if that
        // parent is not a ViewGroup the view is returned unattached.
        parent?.addView(existingView, 0)
    }
    return existingView
}

/** Convenience property to get and set the transition name of a view via [ViewCompat]. */
var View.transitionNameCompat: String? get() = ViewCompat.getTransitionName(this);set(value) = ViewCompat.setTransitionName(this, value)

/**
 * Suspending function to find and return a [RecyclerView.ViewHolder] at a specific position
 * within a [ViewPager2] that is hosting a RecyclerView. Waits until the children are added.
 *
 * @param position The position of the item in the RecyclerView.
 */
suspend fun <T : RecyclerView.ViewHolder> ViewPager2.findViewHolderAt(position: Int): T? {
    awaitChildAdded()
    // ViewPager2 keeps its pages in a RecyclerView at child index 0.
    val recyclerView = getChildAt(0) as? RecyclerView ?: return null
    recyclerView.awaitChildAdded()
    // position is an index among the currently attached children, not an adapter position.
    return recyclerView.getChildAt(position)?.let {
        recyclerView.getChildViewHolder(it)
    } as? T
}

/**
 * Inflates a layout resource into this [ViewGroup].
 *
 * @param layoutRes The resource ID of the layout to inflate.
 * @param attachToRoot Whether to attach the inflated hierarchy to the receiver. Defaults to false.
 */
fun ViewGroup.inflateLayout(layoutRes: Int, attachToRoot: Boolean = false): View = LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Reports the percentage of the view that is currently visible on the screen.
 *
 * @param negativeVerticalOffset Optional offset to subtract from the bottom of the view's visible area.
 * @param percentageVisibility Optional callback invoked with the percentage visibility (0.0 to 1.0).
 * @return true if any part of the view is visible, false otherwise.
 */
fun View?.reportVisiblePercentage(
    negativeVerticalOffset: Int = 0,
    percentageVisibility: ((Float) -> Unit)? = null
): Boolean {
    if (this == null) return false
    if (!isShown) return false

    val actualPosition = Rect()
    this.getGlobalVisibleRect(actualPosition)

    // With top forced to 0, the reported fraction is bottom / height. Example: bottom 300, offset
    // 50, height 400 gives 250 / 400 = 0.625. A height of 0 yields Infinity or NaN from float
    // division, not an exception.
    actualPosition.top = 0
    actualPosition.bottom -= negativeVerticalOffset

    val screen = Rect(0, 0, this.width, this.height)
    // The callback runs before the intersection test and whether or not the view overlaps.
    percentageVisibility?.invoke(actualPosition.bottom.toFloat() / height)
    // intersect also shrinks actualPosition in place; only its Boolean result is used.
    return actualPosition.intersect(screen)
}

/** Sets the movement method to [LinkMovementMethod] for this [TextView] to allow clickable links. */
fun TextView.enableLinkMovement() {
    movementMethod = LinkMovementMethod()
}

/**
 * Returns the identifier of the "brandColor" color resource, or null if it is not defined
 * @receiver Context
 * @return Int?
 */
fun Context.getBrandColorId(): Int? {
    // Looked up by name in the app's own package at runtime; ID_NULL is 0.
    val res = resources.getIdentifier("brandColor", "color", packageName)
    return if (res != Resources.ID_NULL) res else null
}

/** Removes this view from its parent [ViewGroup]. */
fun View?.removeFromParent() {
    val parent = this?.parent as? ViewGroup
    parent?.removeView(this)
}

/**
 * Removes a child [View] from this [LinearLayout] and sets the layout's visibility to [View.GONE]
 * if it no longer contains any children.
 *
 * @param view The child [View] to remove.
 */
fun LinearLayout.removeViewHideIfEmpty(view: View) {
    removeView(view)
    if (childCount == 0) {
        visibility = View.GONE
    }
}

/**
 * Sets specific margins for the view based on which side booleans are true.
 *
 * @param top Whether to set top margin to 0.
 * @param bottom Whether to set bottom margin to 0.
 * @param start Whether to set start (left) margin to 0.
 * @param end Whether to set end (right) margin to 0.
 */
fun View.setMarginsForSides(
    top: Boolean = false,
    bottom: Boolean = false,
    start: Boolean = false,
    end: Boolean = false
) {
    // True zeroes that side and false leaves it unchanged. start and end map to left and right,
    // not to layout-relative margins.
    return setMargins(
        left = if (start) 0 else null,
        top = if (top) 0 else null,
        right = if (end) 0 else null,
        bottom = if (bottom) 0 else null,
    )
}

/**
 * Sets the given margins in pixels; a side left null keeps its margin. start and end map to left
 * and right.
 */
fun View.setMarginsForSides(
    top: Int? = null,
    bottom: Int? = null,
    start: Int? = null,
    end: Int? = null
) {
    return setMargins(left = start, top = top, right = end, bottom = bottom)
}

/**
 * If this view is a [ViewGroup], sets the clickable state of all its children.
 *
 * @param enabled Whether the children should be clickable.
 */
fun View.setChildrenClickable(enabled: Boolean) {
    if (this is ViewGroup) {
        // Only direct children are changed.
        for (view in children) {
            view.isClickable = enabled
        }
    }
}

/**
 * Sets the close or back content description of the [FontImageView] based on its icon code
 * @receiver FontImageView
 * @param translator Translator
 */
fun FontImageView.setCloseOrBackDescription(translator: Translator) {
    // Any other icon code, including null, gets the back description.
    contentDescription =
        translator.translate(if (this.iconCode == "e9c8") "sg.ui.action.close" else "sg.ui.action.back")
}

/**
 * Sets the list row background to the view
 * @receiver View
 * @param poster ShapeableImageView
 * @param enableRowList Boolean
 * @param positionInList Pair<Int, Int>
 */
fun View.applyRowListBackground(
    poster: ShapeableImageView,
    enableRowList: Boolean,
    positionInList: Pair<Int, Int>
) {
    if (!enableRowList) return

    setPadding(0, 0, 0, 0)
    poster.setMargins(0, 0, 0, 0)
    val inner = DimenIds.rowListCornerRadius // Corner radius
    // positionInList is (position, list size).
    val (position, listSize) = positionInList

    val radius = resources.getDimension(inner)
    when {
        // This check must stay first: in a one-item list position 0 is both first and last. Only
        // left corners are ever rounded; the middle case resets the poster to square corners.
        position == 0 && listSize == 1 -> {
            background = AppCompatResources.getDrawable(context, DrawableIds.rowListSingleBackground)
            foreground = AppCompatResources.getDrawable(context, DrawableIds.rowListSingleForeground)
            poster.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                .build()
        }
        position == 0 -> {
            background = AppCompatResources.getDrawable(context, DrawableIds.rowListFirstBackground)
            foreground = AppCompatResources.getDrawable(context, DrawableIds.rowListFirstForeground)
            poster.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, radius).build()
        }
        position == listSize - 1 -> {
            background = AppCompatResources.getDrawable(context, DrawableIds.rowListLastBackground)
            foreground = AppCompatResources.getDrawable(context, DrawableIds.rowListLastForeground)
            poster.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                .build()
        }
        else -> {
            background = AppCompatResources.getDrawable(context, DrawableIds.rowListMiddleBackground)
            foreground = AppCompatResources.getDrawable(context, DrawableIds.rowListMiddleForeground)
            poster.shapeAppearanceModel = ShapeAppearanceModel.builder().build()
        }
    }
}
/**
 * Adds a prefix to the [TextInputLayout]'s EditText and prevents it from being removed
 * @receiver TextInputLayout
 * @param prefix CharSequence
 */
fun TextInputLayout.addPrefixText(prefix: CharSequence) {
    editText?.let { editText ->
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                // Any edit that removes the prefix replaces the whole text with the prefix alone
                // and moves the cursor to the end. The setText call re-enters this watcher, and
                // the new text starts with the prefix, so it stops there. Nothing is inserted
                // until the first edit.
                if (!s.toString().startsWith(prefix)) {
                    editText.setText(prefix)
                    Selection.setSelection(editText.text, editText.text.length)
                }
            }
        })
    }
}

/**
 * Show a fixed suffix after the text
 * @receiver TextInputLayout
 * @param text CharSequence?
 * @param editText EditText
 */
fun TextInputLayout.addSuffixText(text: CharSequence?, editText: EditText) {
    // Despite the variable name, this is the always-present view from getOrCreateAffixView, not
    // the hideable one.
    val hideableSuffixText = getOrCreateAffixView(com.google.android.material.R.id.textinput_suffix_text, ViewIds.nonHideableSuffixText, false)
    val endPadding = resources.getDimensionPixelSize(DimenIds.suffixEndPadding)
    hideableSuffixText.text = text
    // End padding goes on the right whatever the layout direction.
    hideableSuffixText.setPadding(
        hideableSuffixText.paddingLeft, hideableSuffixText.paddingTop, endPadding,
        hideableSuffixText.paddingBottom
    )
    // Replaces any focus listener already on editText. The suffix shows only while the field is
    // unfocused and its text is null or blank.
    editText.onFocusChangeListener =
        View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            val visibility =
                if (!hasFocus && editText.text?.isBlank() != false) View.VISIBLE else View.GONE
            hideableSuffixText.visibility = visibility
        }
    val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: Editable?) {
            val visibility =
                if (!editText.hasFocus() && editable?.isBlank() != false) View.VISIBLE else View.GONE
            hideableSuffixText.visibility = visibility
        }
    }
    // Each call adds another watcher; earlier ones stay attached.
    editText.addTextChangedListener(watcher)
}

/**
 * Sizes the overlay according to its position on the parent. Watches for layout changes
 * to update the overlay's size.
 *
 * @param verticalPosition The vertical position.
 * @param horizontalPosition The horizontal position.
 * @param parentView The parent view the overlay is sized against.
 * @param overlayDefWidth Default overlay width.
 * @param overlayDefHeight Default overlay height.
 * @param ownerIconCenter If true, overlay view will get the size regarding the parent.
 * @param isInPlayerMode If true, overlay view will get the player size.
 * @param onSizeUpdated callback, invoked after the first size update only.
 */
fun View.positionOverlay(
    verticalPosition: AssetOverlayVerticalPosition,
    horizontalPosition: AssetOverlayHorizontalPosition,
    parentView: View = this,
    overlayDefWidth: Int,
    overlayDefHeight: Int,
    ownerIconCenter: Boolean = false,
    isInPlayerMode: Boolean = false,
    onSizeUpdated: (() -> Unit)? = null
) {
    // layoutParams must be non-null. Later updates from the listeners change this same params
    // object.
    val params: ViewGroup.LayoutParams = layoutParams
    var sizeUpdateNotified = false
    fun updateOverlaySize() {
        params.apply {
            // Priority is player mode, then ownerIconCenter, then MIDDLE/MIDDLE, then the
            // defaults. Example: a 400x300 parent gives 260x135 with ownerIconCenter and 200x150
            // when centred.
            when {
                isInPlayerMode -> {
                    // For fixed layout
                    width = context.resources.getDimensionPixelSize(DimenIds.playerOverlayWidth)
                    height = context.resources.getDimensionPixelSize(DimenIds.playerOverlayHeight)
                }

                ownerIconCenter -> {
                    width = (parentView.width * 0.65).roundToInt()
                    height = (parentView.height * 0.45).roundToInt()
                }

                verticalPosition == AssetOverlayVerticalPosition.MIDDLE && horizontalPosition == AssetOverlayHorizontalPosition.MIDDLE -> {
                    width = parentView.width / 2
                    height = parentView.height / 2
                }

                else -> {
                    width = overlayDefWidth
                    height = overlayDefHeight
                }
            }
        }
        if (!sizeUpdateNotified) onSizeUpdated?.invoke()
        sizeUpdateNotified = true
    }
    // Update the size before the next frame is drawn.
    OneShotPreDrawListener.add(parentView) { updateOverlaySize() }
    // Check if the container is already laid out.
    if (parentView.isLaidOut && !parentView.isLayoutRequested) {
        updateOverlaySize()
    } else {
        // Still not laid out, update the size once layout is completed.
        parentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // Removed before updating, so only the first layout after this call resizes the
                // overlay.
                v.removeOnLayoutChangeListener(this)
                updateOverlaySize()
            }
        })
    }
    this.layoutParams = params
}

/**
 * Set the padding of the view
 * @receiver View
 * @param allSidesPadding Int
 */
fun View.setPaddingAll(allSidesPadding: Int) {
    setPadding(allSidesPadding, allSidesPadding, allSidesPadding, allSidesPadding)
}

/**
 * Sets the height of the view relative to its parent [Activity]'s height.
 *
 * @param percent The percentage (from 0.0 to 1.0) of the activity's height.
 */
fun View.setHeightByScreenPercent(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
    val activity = this.context as? Activity
    // Returns silently when the context is not an Activity or the decor view has not been measured
    // yet. Example: decor height 2000 and 0.4 give 800, truncated by toInt.
    val height = activity?.window?.decorView?.height?.takeIf { it != 0 } ?: return
    this.layoutParams = this.layoutParams.apply { this.height = (height * percent).toInt() }
}

/**
 * Applies the given text appearance to the [MaterialTextView]
 * inside this [TabLayout.Tab].
 */
fun TabLayout.Tab.applyTabTextAppearance(textAppearance: Int) {
    val textView = view.children.firstNotNullOfOrNull { it as? MaterialTextView } ?: return
    // Applied on a later main-loop pass. Nothing happens when the tab view has no direct
    // MaterialTextView child.
    textView.post { textView.setTextAppearanceRes(textAppearance) }
}

/**
 * Convenience wrapper to set the text appearance of a [TextView] using a resource ID.
 */
fun TextView.setTextAppearanceRes(styleRes: Int) = setTextAppearance(styleRes)

/**
 * Sets the text of the [TextView] and hides it automatically if the text is null or blank.
 */
fun TextView.setTextOrHide(string: CharSequence?) {
    text = string
    visibility = if (string.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * Sets the layout parameters to MATCH_PARENT for width and WRAP_CONTENT for height.
 */
fun View.setMatchWidthWrapHeight(): View {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    return this
}

/**
 * Sets the text of the [MaterialButton] and hides it if the text is null or blank.
 */
fun MaterialButton.setButtonTextOrHide(string: CharSequence?) {
    text = string
    visibility = if (string.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * Sets the layout parameters to MATCH_PARENT for both width and height.
 */
fun View.setMatchParent(): View {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    return this
}

/**
 * Set minimum width and height of the view to minSize.
 * @return the same view.
 */
fun View.setMinimumSizeDefault(): View {
    minimumWidth = resources.getDimensionPixelSize(DimenRes.minSize)
    minimumHeight = resources.getDimensionPixelSize(DimenRes.minSize)
    return this
}

/**
 * Bind form input information with form value
 */
fun EditText.bindFormInput(form: FormInput, text: CharSequence?) {
    setText(text)
    inputType = form.inputType()
    // Non-password types clear the transformation so a reused field does not stay masked.
    transformationMethod = when (form.type) {
        FormType.Password -> PasswordTransformationMethod()
        else -> null
    }
    // Autofill
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val autofillHint = form.hints()
        setAutofillHints(autofillHint)
        // Importance is raised only when hints were actually set; otherwise it is left unchanged.
        // Autofill is skipped below API 26.
        if (autofillHints != null) {
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
        }
    }
}

/** Executes [block] one time when the ViewTreeObserver is ready. */
fun View.onGlobalLayoutOnce(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed before block runs, so a layout triggered by block does not call it again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}

/**
 * Apply form input style for a TextInputLayout such as password or adding a prefix to it
 */
fun TextInputLayout.applyFormInputStyle(form: FormInput) {
    // The helper text's grandparent gets the top padding and zero on the other three sides.
    helperTextView?.parent?.parent?.let {
        (it as? View)?.setPadding(
            0,
            resources.getDimensionPixelSize(DimenRes.topPadding),
            0,
            0
        )
    }
    when (form.type) {
        FormType.Password -> {
            endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            endIconDrawable = FontDrawable.Builder(context, "e97b", "e99c").apply {
                setColorStateList(ContextCompat.getColorStateList(
                    context,
                    ColorIds.passwordToggleTint
                ))
            }.build()
        }

        else -> endIconMode = TextInputLayout.END_ICON_CLEAR_TEXT
    }
    // The trailing space becomes part of the protected prefix.
    form.prefix?.let { this.addPrefixText("$it ") }
}

/**
 * Add a view into this parent at a specific index.
 */
fun View?.addViewToParent(parent: ViewGroup?, index: Int) {
    if (this == null || parent == null) return
    parent.addView(this, index)
}

/**
 * Set the view progress from a stop marker or asset duration
 */
fun ProgressBar.setProgressFromStop(stopMarker: ShortStopMarker?, shortAsset: ShortAsset?, isLiveStream: Boolean = false) {
    if (isLiveStream && shortAsset is PastAsset) {
        // Live past assets use the raw time difference and a truncating Long-to-Int conversion;
        // values outside the Int range keep only the low 32 bits.
        val offsetTime = now - shortAsset.startTime
        max = (shortAsset.endTime - shortAsset.startTime).toInt()
        progress = offsetTime.toInt()
    } else {
        // Duration falls back from the marker to the asset to 0, and is then turned from
        // milliseconds into seconds. Example: 90000 ms gives max 90, a position of 45000 gives
        // progress 45, and a finished marker gives progress 90.
        val duration = stopMarker?.nonZeroDuration ?: shortAsset?.durationMillis() ?: 0
        max = (duration / 1000).toInt()
        progress =
            if (stopMarker?.finished == true) max else (stopMarker?.position?.toInt()
                ?: 0) / 1000
    }
}

/**
 * Add a view to a layout and make the layout visible.
 */
fun LinearLayout.addViewAndShow(view: View) {
    addView(view)
    visibility = View.VISIBLE
}

/**
 * Add margins according to [WindowInsetsCompat] in respective to sides
 * @receiver View
 * @param addTop Boolean
 * @param addBottom Boolean
 * @param addStart Boolean
 * @param addEnd Boolean
 * @param block Function2<View, WindowInsetsCompat, Unit>
 */
fun View.setOnApplyInsetsPadding(
    addTop: Boolean = false,
    addBottom: Boolean = false,
    addStart: Boolean = false,
    addEnd: Boolean = false,
    block: (View, WindowInsetsCompat) -> Unit = { _, _ -> },
) {
    // ViewCompat keeps one insets listener per view, so this replaces any earlier one.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v: View, windowInsets: WindowInsetsCompat ->
        block(v, windowInsets)
        val systemBarsInset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Insets are applied as margins, after block has run. A false flag leaves that margin
        // untouched.
        v.setMargins(
            left = systemBarsInset.left.takeIf { addStart },
            right = systemBarsInset.right.takeIf { addEnd },
            bottom = systemBarsInset.bottom.takeIf { addBottom },
            top = systemBarsInset.top.takeIf { addTop }
        )
        // Returning CONSUMED stops the insets from reaching child views.
        WindowInsetsCompat.CONSUMED
    }
}

/** Set the error text and add layout padding. */
fun TextInputLayout.setErrorTextWithPadding(errorText: String?) {
    // Does nothing when the text is unchanged; null turns the error off.
    if (error != errorText) {
        isErrorEnabled = errorText != null
        error = errorText
        val errorTextView = findViewById<TextView>(com.google.android.material.R.id.textinput_error)
        // Zeroes the horizontal padding of the error view's grandparent and keeps its vertical
        // padding.
        errorTextView?.parent?.parent?.let {
            (it as View).setPadding(0, it.paddingTop, 0, it.paddingBottom)
        }
    }
}

/** Modify the layout parameters height of this view to the given height. */
fun View.setLayoutHeight(height: Int) {
    val params = layoutParams
    params.height = height
    layoutParams = params
}

/** Add a drawable to the left of a TextView. */
fun TextView.setLeftDrawable(drawable: Drawable) {
    // Keeps the existing top, right and bottom drawables; the drawable goes on the left even in
    // RTL layouts.
    setCompoundDrawablesWithIntrinsicBounds(
        drawable,
        compoundDrawables[1],
        compoundDrawables[2],
        compoundDrawables[3]
    )
}

/**
 * Set the view layout parameters margins.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    val params = layoutParams
    // Params that are not MarginLayoutParams are replaced by plain MarginLayoutParams that keep
    // only width and height. layoutParams must be non-null. A null argument leaves that margin as
    // it was.
    val marginLayoutParams =
        params as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(
            params.width,
            params.height
        )
    left?.let { marginLayoutParams.leftMargin = it }
    top?.let { marginLayoutParams.topMargin = it }
    right?.let { marginLayoutParams.rightMargin = it }
    bottom?.let { marginLayoutParams.bottomMargin = it }
    layoutParams = marginLayoutParams
}

/** Center the image inside the view by setting padding. */
fun ImageView.centerImageHorizontally(contentSize: Int) {
    if (this.isLaidOut && !this.isLayoutRequested) {
        // Every side gets half the leftover width. Example: width 120 and content 48 give 36 px on
        // all four sides.
        this.setPaddingAll((this.width - contentSize) / 2)
    } else {
        this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                v.removeOnLayoutChangeListener(this)
                this@centerImageHorizontally.setPaddingAll((this@centerImageHorizontally.width - contentSize) / 2)
            }
        })
    }
}

/**
 * Applies a text appearance change to tabs in a TabLayout based on selection state.
 *
 * @param useAltStyle Whether to apply the alternative style to unselected tabs.
 * @param onTabPositionSelected Optional callback for tab selection.
 */
fun TabLayout.addTabSelectionHighlight(
    useAltStyle: Boolean = false,
    onTabPositionSelected: ((Int) -> Unit)? = null
) {
    val selectedStyle = StyleIds.tabSelectedTextAppearance
    val defaultStyle = StyleIds.tabUnselectedTextAppearance
    val altStyle = StyleIds.tabUnselectedAltTextAppearance

    // The listener fires only on later changes, so the tab selected now is styled here. Tabs
    // already unselected keep their style until they are deselected.
    getTabAt(selectedTabPosition)?.applyTabTextAppearance(selectedStyle)

    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.applyTabTextAppearance(if (useAltStyle) altStyle else defaultStyle)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                it.applyTabTextAppearance(selectedStyle)
                onTabPositionSelected?.invoke(it.position)
            }
        }
    })
}

/**
 * Updates the layout parameters height and/or width of this view.
 *
 * @param width The new width to set, or null to keep the current width.
 * @param height The new height to set, or null to keep the current height.
 */
fun View.setLayoutSize(width: Int? = null, height: Int? = null) {
    // Inside apply, width and height still name the nullable parameters, because locals shadow the
    // receiver's fields; this.width is the params field.
    layoutParams = layoutParams.apply {
        width?.let { this.width = it }
        height?.let { this.height = it }
    }
}

/**
 * Observes layout changes for a TabLayout and adjusts its tab mode purely based on width.
 */
fun TabLayout.observeTabLayoutChanges() {
    // Runs on every layout pass of the TabLayout and is never removed.
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateTabMode(this)
    }
}

/**
 * Set a drawable in top position of this TextView
 * @receiver TextView
 * @param drawable Drawable
 */
fun TextView.setTopDrawable(drawable: Drawable) {
    setCompoundDrawablesWithIntrinsicBounds(
        compoundDrawables[0],
        drawable,
        compoundDrawables[2],
        compoundDrawables[3]
    )
}

/**
 * Switches to MODE_SCROLLABLE only when the tabs, summed, are narrower than the layout and the
 * widest tab fits its equal share; it never sets any other mode. Example: widths 100, 120 and 90
 * in a 600 px layout give 310 < 600 and 600 / 3 = 200 >= 120, so the mode becomes scrollable. The
 * share uses integer division.
 */
private fun updateTabMode(layout: TabLayout) {
    var maxWidthTab = 0
    var tabsWidth = 0

    for (i in 0 until layout.tabCount) {
        // Child 0 of the TabLayout is taken as the strip holding the tab views; a tab index with
        // no view there counts as width 0.
        val tabView = layout.getChildAt(0) as ViewGroup
        val child = tabView.getChildAt(i)
        val childWidth = child?.width ?: 0

        // أقصى عرض لأي تبويب
        maxWidthTab = maxOf(maxWidthTab, childWidth)
        // مجموع عرض كل التبويبات
        tabsWidth += childWidth
    }

    val layoutWidth = layout.measuredWidth

    // الشرط: مجموع التبويبات أقل من عرض الlayout وأعرض تبويب لا يتجاوز حصته من عرض الlayout
    if (tabsWidth < layoutWidth && layout.tabCount > 0 && layoutWidth / layout.tabCount >= maxWidthTab) {
        layout.tabMode = TabLayout.MODE_SCROLLABLE
    }
}

/**
 * Adds a [TextWatcher] to an [EditText] that invokes the [block] with the current text
 * whenever `afterTextChanged` is called.
 */
inline fun <T : EditText> T.addTextChangedCallback(crossinline block: (String) -> Unit) =
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // A null editable skips the callback.
            editable?.let { block(it.toString()) }
        }
    })

/**
 * Sets the width and height of a view based on the given adapter type.
 */
fun View.setLayoutSizeForAdapter(adapterType: AdapterType, recommendedWidth: Int, recommendedHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT) {
    val params = layoutParams
    // LINEAR and HORIZONTAL are sized the same; GRID ignores recommendedWidth and fills the parent
    // width.
    when (adapterType) {
        AdapterType.GRID -> {
            params.height = recommendedHeight
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        AdapterType.LINEAR -> {
            params.height = recommendedHeight
            params.width = recommendedWidth
        }
        AdapterType.HORIZONTAL -> {
            params.height = recommendedHeight
            params.width = recommendedWidth
        }
    }
    layoutParams = params
}

/**
 * Suspends the current coroutine until a child is added to this [ViewGroup].
 */
suspend fun ViewGroup.awaitChildAdded() {
    // Returns at once if a child already exists, because no add event would follow.
    if (childCount > 0) return
    // A ViewGroup holds a single hierarchy listener, so any listener set before this call is
    // replaced, and it is cleared rather than restored after the first add. suspendCoroutine is
    // not cancellable, so the caller stays suspended until a child arrives.
    return suspendCoroutine { cont -> setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {}

            override fun onChildViewAdded(parent: View?, child: View?) {
                setOnHierarchyChangeListener(null)
                cont.resume(Unit)
            }
        }) }
}

/** Disables clicking and focusing on this view. */
fun View.disableClickAndFocus() {
    isClickable = false
    isFocusable = false
}

/** Disables any interaction with the view by removing listeners and disabling focus/clicks. */
fun View.disableInteraction() {
    // Order matters: setting a click listener makes the view clickable again, even with null, so
    // isClickable must be cleared afterwards.
    setOnClickListener(null)
    isClickable = false
    isFocusable = false
}

/**
 * Calls [onSelected] with the position of each tab that becomes selected (not when the selected
 * tab is tapped again). The listener stays for the TabLayout's lifetime.
 */
fun TabLayout.observeTabPageSelected(onSelected: (position: Int) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab.position)
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}
