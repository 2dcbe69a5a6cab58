/*
 * Pairs each role with the widget class name that RoleAccessibilityDelegate reports to
 * accessibility services, plus a readable description.
 */
package accessibility

enum class AccessibilityRole (val className: String, val description: String) {
    BUTTON("android.widget.Button", "button"),
    CHECKBOX("android.widget.CheckBox", "checkbox"),
    SWITCH("android.widget.Switch", "switch"),
    RADIO("android.widget.RadioButton", "radio button"),
    CARD_VIEW("androidx.cardview.widget.CardView", "card view"),
    IMAGE("android.widget.ImageView", "image"),
    EDIT_TEXT("android.widget.EditText", "editable text"),
    /**
     * HEADER and TEXT share TextView, and LIST and LIST_ITEM share ListView, so className alone
     * cannot tell these roles apart.
     */
    HEADER("android.widget.TextView", "header"),
    TEXT("android.widget.TextView", "text"),
    PROGRESS("android.widget.ProgressBar", "progress bar"),
    SEEKBAR("android.widget.SeekBar", "seek bar"),
    SPINNER("android.widget.Spinner", "spinner"),
    TOGGLE("android.widget.ToggleButton", "toggle button"),
    TAB("android.widget.TabWidget", "tab"),
    LIST("android.widget.ListView", "list"),
    LIST_ITEM("android.widget.ListView", "list item")
}
