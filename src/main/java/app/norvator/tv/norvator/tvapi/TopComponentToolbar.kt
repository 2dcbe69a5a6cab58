package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.config2.FeatureConfig
import app.di2.Translator
import app.member.icons.MemberIconController
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import tv.norvator.norvator_components.FontImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

/**
 * The top bar of a component screen: a back button, the title or the tabs of the top components,
 * and on its end the actions (filters, an action button, and the edit mode with check-all and
 * delete) and the cast icon of a cast top component.
 */
class TopComponentToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    /** What the edit action of the bar reports to its screen. */
    interface EditCallback {
        fun onEditToggled(withEvent: Boolean)
        fun onCheckAllClicked()
        fun onDeleteClicked()
    }

    internal lateinit var icon: MemberIconController
    lateinit var flavorConstants: FeatureConfig
    lateinit var translator: Translator

    private val backButton = FontImageView(context).apply {
        applyIcon(BACK_ICON)
        visibility = View.GONE
    }
    private val titleView = TextView(context).apply {
        setTextAppearance(androidx.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
    private val componentsScroll = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }
    private val componentsContainer = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val actionsContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** The first-level filter; the bar shows the label of the selected one. */
    val filterTextView = TextView(context).apply { visibility = View.GONE }

    /** The second-level (day) filter. */
    val secondFilterTextView = TextView(context).apply { visibility = View.GONE }
    private val actionTextView = TextView(context).apply { visibility = View.GONE }
    private val castContainer = LinearLayout(context)
    var toolbarCheckAllButton: FontImageView? = null
        private set
    var toolbarDeleteButton: FontImageView? = null
        private set

    private var editLabelKey: String? = null
    private var editCallback: EditCallback? = null
    private var editOnClick: (() -> Unit)? = null
    private var componentsIconClickListener: (() -> Unit)? = null

    init {
        ExApplication.component.inject(this)
        componentsScroll.addView(componentsContainer)
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(componentsScroll, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        listOf(filterTextView, secondFilterTextView, actionTextView, castContainer).forEach { actionsContainer.addView(it) }
        addView(actionsContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    /** The title stands after the back button (the bar's own title would be laid out before it). */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun updateTranslator(translator: Translator) {
        this.translator = translator
        editLabelKey?.let { if (editCallback != null) actionTextView.text = translator.translateArgs(it) }
    }

    /**
     * Shows [topComponents] as tabs, [current] selected, and a cast component as its cast icon; a
     * tap reaches [listener]. With [showComponents] false only the current component's title and
     * the cast icon show.
     */
    fun setComponents(
        current: NavigationComponent,
        topComponents: List<NavigationComponent>,
        listener: WeakReference<((NavigationComponent, View) -> Unit)?>,
        showComponents: Boolean,
    ) {
        componentsContainer.removeAllViews()
        castContainer.removeAllViews()
        val (casts, tabs) = topComponents.partition { it.mainComponent.type == ComponentType.CAST }
        casts.forEach { component ->
            val frame = FrameLayout(context).apply { setOnClickListener { v -> listener.get()?.invoke(component, v) } }
            val castIcon = ImageView(context).also { frame.addView(it, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
            castContainer.addView(frame)
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch { icon.bindComponentIcon(castIcon, component, null, frame) }
        }
        val components = if (showComponents) tabs else emptyList()
        components.forEach { component ->
            componentsContainer.addView(TextView(context).apply {
                text = component.label?.let { translator.translateOrElse(it) { component.title } } ?: component.title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                val padding = (12 * resources.displayMetrics.density).toInt()
                setPadding(padding, 0, padding, 0)
                isSelected = component.id == current.id
                alpha = if (isSelected) 1f else 0.6f
                setOnClickListener { v -> listener.get()?.invoke(component, v) }
            })
        }
        componentsScroll.visibility = if (components.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setComponentsIconClickListener(listener: () -> Unit) {
        componentsIconClickListener = listener
        setNavigationOnClickListener { componentsIconClickListener?.invoke() }
    }

    /** The title replaces the tabs. */
    fun showTitle() {
        componentsScroll.visibility = View.GONE
    }

    /** Removes the action button; the filters and the edit mode stay. */
    fun resetActions() {
        actionTextView.visibility = View.GONE
        actionTextView.setOnClickListener(null)
    }

    fun setupBackButton(onBackClick: (View) -> Unit) {
        backButton.visibility = View.VISIBLE
        backButton.setOnClickListener { onBackClick(it) }
    }

    /** An action button labelled with the translation of [labelKey]. */
    fun addAction(labelKey: String, color: Int?, onClick: () -> Unit) {
        actionTextView.text = translator.translateArgs(labelKey)
        color?.let { actionTextView.setTextColor(it) }
        actionTextView.visibility = View.VISIBLE
        actionTextView.setOnClickListener { onClick() }
    }

    /**
     * The edit action: [onClick] runs on a tap of the button; in edit mode the check-all and
     * delete buttons report to [callback].
     */
    fun setEditAction(labelKey: String, color: Int?, callback: EditCallback, onClick: () -> Unit) {
        editLabelKey = labelKey
        editCallback = callback
        editOnClick = onClick
        addAction(labelKey, color, onClick)
        if (toolbarCheckAllButton == null) {
            toolbarCheckAllButton = FontImageView(context).apply {
                applyIcon(CHECK_ALL_ICON)
                setOnClickListener { editCallback?.onCheckAllClicked() }
            }.also { actionsContainer.addView(it, 0) }
            toolbarDeleteButton = FontImageView(context).apply {
                applyIcon(DELETE_ICON)
                setOnClickListener { editCallback?.onDeleteClicked() }
            }.also { actionsContainer.addView(it, 1) }
        }
        hideEditMode()
    }

    fun showEditMode() {
        toolbarCheckAllButton?.visibility = View.VISIBLE
        toolbarDeleteButton?.visibility = View.VISIBLE
        actionTextView.text = translator.translateArgs(CANCEL_KEY)
        actionTextView.setOnClickListener { editCallback?.onEditToggled(true) }
    }

    fun hideEditMode() {
        toolbarCheckAllButton?.visibility = View.GONE
        toolbarDeleteButton?.visibility = View.GONE
        editLabelKey?.let { actionTextView.text = translator.translateArgs(it) }
        actionTextView.setOnClickListener { editOnClick?.invoke() ?: editCallback?.onEditToggled(true) }
    }

    /** Shows the selected first-level filter; a tap runs [onClick]. */
    fun setFilter(filterComponent: FilterComponent, onClick: () -> Unit) {
        setDayFilter(filterTextView, filterComponent, onClick)
    }

    /** Shows [filterComponent]'s label in [textView]; a tap runs [onClick]. */
    fun setDayFilter(textView: TextView, filterComponent: FilterComponent, onClick: () -> Unit) {
        textView.text = filterComponent.label?.let { translator.translateOrElse(it) { filterComponent.title.orEmpty() } }
            ?: filterComponent.title
        textView.visibility = View.VISIBLE
        textView.setOnClickListener { onClick() }
    }

    /** Back to the bar as built: no filters, no action, no edit mode. */
    fun reset() {
        filterTextView.visibility = View.GONE
        secondFilterTextView.visibility = View.GONE
        resetActions()
        toolbarCheckAllButton?.visibility = View.GONE
        toolbarDeleteButton?.visibility = View.GONE
    }

    fun clearListeners() {
        listOf<View?>(backButton, filterTextView, secondFilterTextView, actionTextView, toolbarCheckAllButton, toolbarDeleteButton)
            .forEach { it?.setOnClickListener(null) }
        componentsContainer.removeAllViews()
        castContainer.removeAllViews()
        componentsIconClickListener = null
    }

    fun release() {
        editCallback = null
    }

    /** The back button with the icon [iconCode]; a tap reaches [onClick]. */
    fun setNavigationIcon(iconCode: String, onClick: (View) -> Unit) {
        backButton.applyIcon(iconCode)
        setupBackButton(onClick)
    }

    /** The bar shows (a screen with content) or is hidden (an empty screen). */
    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    private companion object {
        const val BACK_ICON = "e900"
        const val CHECK_ALL_ICON = "e9d2"
        const val DELETE_ICON = "e918"
        const val CANCEL_KEY = "sg.ui.action.cancel"
    }
}
