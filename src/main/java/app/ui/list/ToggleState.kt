package app.ui.list

/**
 * The flags are independent; nothing ties selection to visibility or enablement.
 */
interface ToggleState {
    val isSelected: Boolean
    val isEnabled: Boolean
    val isVisible: Boolean
}
