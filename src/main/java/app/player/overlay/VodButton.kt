/*
 * Defines the set of VOD action buttons, each pairing a label key with an icon code and display
 * flags. Fixed buttons are data objects. Variants that need runtime text, subtitles, inactivity or
 * a nested sub-button are data classes that override the matching open property. The ButtonModel
 * extensions identify a button by these variants' simple class names, so renaming a subclass
 * changes what they match.
 */
package app.player.overlay

/**
 * Reading an open property returns a subclass's override when one exists. The constructor argument
 * is only what non-overriding subclasses expose.
 */
sealed class VodButton(
    open val label: String?,
    val icon: String?,
    val isHighlighted: Boolean = true,
    private val capitals: Boolean = true,
    open val subtitle: String? = null,
    open val labelParams: List<String>? = null,
    val posterDrawableIcon: String? = null,
    open val isInactive: Boolean = false,
    open val subButton: VodButton? = null,
) {
    companion object

    data object WATCH : VodButton(
        label = "sg.ui.action.watch",
        icon = "e94d"
    )

    data object CONTINUE_WATCHING : VodButton(
        label = "sg.ui.action.watch.continue",
        icon = "e94d"
    )

    data object CONTINUE_WATCHING_EPISODE : VodButton(
        label = "sg.ui.action.watch.continue.episode_season",
        icon = "e94d"
    )

    data object WATCH_EPISODE : VodButton(
        label = "sg.ui.action.watch.episode_season",
        icon = "e94d"
    )

    data object WATCH_AGAIN : VodButton(
        label = "sg.ui.action.watch.again",
        icon = "e94d"
    )

    /**
     * RENT's label comes from the caller, so the empty base label is never returned through label.
     */
    data class RENT(
        override val label: String
    ) : VodButton(
        label = "",
        icon = "e9c4"
    )

    data class WATCH_REPLAY_PVR(
        override val labelParams: List<String>? = null,
    ) : VodButton(
        label = "sg.ui.action.watch.show_date",
        icon = "e913",
    )

    data class CONTINUE_REPLAY_PVR(
        override val labelParams: List<String>? = null,
    ) : VodButton(
        label = "sg.ui.action.watch.continue.show_date",
        icon = "e913",
    )

    data class GET_NOW(
        override val isInactive: Boolean,
        override val subtitle: String?,
    ) : VodButton(
        label = "sg.ui.action.getnow", icon = "e9c4",
    )

    /**
     * DEMO_USER can hold another VodButton as subButton, nesting one button inside another.
     */
    data class DEMO_USER(
        override val isInactive: Boolean,
        override val subtitle: String?,
        override val subButton: VodButton?,
    ) : VodButton(
        label = "sg.ui.action.signup",
        icon = "e9c4",
        posterDrawableIcon = "ea18"
    )

    data class EXTERNAL_OWNER(
        override val labelParams: List<String>? = null,
    ) : VodButton(
        label = "sg.ui.action.watch.external_app",
        icon = "e9d1",
        posterDrawableIcon = "e9d1"
    )

    data object EXTERNAL_OWNER_SERIES : VodButton(
        label = "sg.ui.action.watch.all_episodes",
        icon = "ea1a",
        posterDrawableIcon = "e9d1"
    )

    /**
     * The default label equals the key passed to the base, so an unset label behaves like a
     * non-overriding button.
     */
    data class COMING_SOON(
        override val label: String = "sg.ui.details.vod.available_soon",
        override val subtitle: String? = null,
        override val labelParams: List<String>? = null,
    ) : VodButton(
        label = "sg.ui.details.vod.available_soon",
        icon = null,
        isHighlighted = false,
        capitals = false,
    )

    /**
     * RENT_NOT_ALLOWED is always inactive, has no icon and is not highlighted.
     */
    data object RENT_NOT_ALLOWED : VodButton(
        label = "sg.ui.vod.renting.not_allowed",
        icon = null,
        isHighlighted = false,
        capitals = false,
        isInactive = true
    )
}
