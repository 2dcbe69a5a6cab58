/*
 * Binds toolbar navigation icons: member avatars, font glyph icons, a cast button and a numeric
 * badge on the inbox icon. bindComponentIcons follows the members-enabled flag and the stored
 * member id, then picks an avatar loaded through Glide, a fallback glyph, or the component's own
 * glyph. It then attaches a badge when the component lists an inbox entry in the middle location.
 * bindComponentIcon handles one component: inbox gets a glyph and badge, cast gets the cast
 * button, and anything else gets its glyph. Created badges are kept by id and location, and an
 * init coroutine pushes each new shared count into all of them.
 */
package app.member.icons

import android.app.Application
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow

import app.cast2.CastState
import app.cast5.ConnectingIconAnimator
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di.prefs.MembersEnabledState
import app.di2.MemberRepository
import app.di2.Translator
import app.zenvoto.ZenvotoApi
import app.extensions.createScope
import app.extensions.currentSession
import app.glide.GlideRequest
import app.glide.PercentWidthTransformation
import app.glide.loadImage
import app.res.Dimens
import app.res.Drawables
import app.res.colors.ColorRes2
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.data
import app.ui.support.centerImageHorizontally
import app.ui.support.disableClickAndFocus
import app.ui.support.setMarginsForSides
import R.ActivityStateUtils

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils

import kotlinx.coroutines.flow.MutableStateFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import tv.norvator.norvator_components.DimenRes
import tv.norvator.norvator_components.fontDrawable
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class MemberIconController constructor(
    private val scope: CoroutineScope,
    private val memberDataAccess: MemberRepository,
    private val sharedPrefs: AppPreferences,
    private val areMembersEnabled: MembersEnabledState,
    private val castState: LiveData<CastState>,
    private val translator: Translator,
    private val flavorConstants: FeatureConfig,
    private val zenvotoHelper: ZenvotoApi,
    private val _badgeEvent: MutableStateFlow<Int>,
    private val application: Application
) {
    /**
     * Badges keyed by component idAndLocation. A later attachBadge for the same key replaces the
     * entry, so only the newest badge for a key gets count updates from the init collector.
     */
    private val badgeDrawableMap: HashMap<String, BadgeDrawable> = HashMap()

    init {
        // Runs for the life of the constructor's scope. A StateFlow skips values equal to its
        // current one, so a badge added after an emission waits for the next different count
        // before it is updated here.
        scope.launch {
            _badgeEvent.collect { count ->
                badgeDrawableMap.entries.forEach {
                    it.value.apply {
                        // A count of 0 hides every badge; a count of 3 shows them with the number
                        // 3.
                        isVisible = count > 0
                        number = count
                    }
                }
            }
        }
    }

    private val castIconAnimator = ConnectingIconAnimator()

    /**
     * Builds a glyph drawable from iconCode through the context's fontDrawable extension and tints
     * it with colorStateList, passing null through unchanged.
     */
    private fun setFontIcon(imageView: ImageView, iconCode: String, colorStateList: ColorStateList?) {
        imageView.setImageDrawable(
            imageView.context.fontDrawable(
                iconCode
            ) {
                setColorStateList(colorStateList)
            }
        )
    }

    /**
     * Called when the session job completes, whether normally or with an error; the error is not
     * inspected, and the listener is simply removed so the animator stops updating the icon.
     */
    private fun onCastError(e: Throwable?) {
        castIconAnimator.setIconListener(null)
    }

    private fun onIconLoaded(
        castIcon: ImageView,
        onShowCastButton: () -> Unit,
        colorStateList: ColorStateList?,
        iconFont: String?
    ) {
        // A null glyph hides the cast icon. Visibility is set before onShowCastButton runs, so a
        // callback such as toggleLayoutVisibility reads the new value.
        castIcon.visibility = if (iconFont == null) View.GONE else View.VISIBLE
        onShowCastButton.invoke()
        iconFont?.let {
            setFontIcon(
                castIcon,
                iconFont,
                colorStateList
            )
            // Height is only forced when a glyph is shown; a hidden icon keeps its previous layout
            // height.
            castIcon.layoutParams.height =
                application.resources.getDimensionPixelSize(DimenRes.castIconHeight)
        }
    }

    /**
     * Wires the icon to cast state: the animator turns each CastState into a glyph through the
     * listener, and the state collection runs in a scope from createScope, not in the caller's
     * coroutine, so this function returns after wiring.
     */
    internal suspend fun bindCastButton(
        castIcon: ImageView,
        colorStateList: ColorStateList? = null,
        onShowCastButton: () -> Unit = {}
    ) {
        castIcon.contentDescription = translator.translateArgs("sg.ui.tooltip.casting_button")
        // listen for cast icon changes to show or hide it
        castIconAnimator.setIconListener { iconFont ->
            onIconLoaded(castIcon, onShowCastButton, colorStateList, iconFont)
        }
        // listen for changes in casting availability status
        castState.asFlow()
            .onEach { castState ->
                // update UI according to new castState
                castIconAnimator.updateState(castState)
                // casting is now available for the first time. Display the tip message
                if (castState.isCastingAvailable() && !sharedPrefs.isChromecastTooltipAdded) {
                    // The flag is saved before the tip starts, so later emissions of available
                    // casting never start it again.
                    sharedPrefs.isChromecastTooltipAdded = true
                    ShowcaseTips
                        .createTipShowcase(
                            "chromecast",
                            translator,
                            flavorConstants,
                            castIcon
                        )
                        .start()
                }
            }
            .launchIn(createScope())
        // When the current session's job completes, onCastError detaches the icon listener.
        currentSession()
            .invokeOnCompletion { error -> onCastError(error) }
    }

    /**
     * Reads the badge count once. Nothing is attached when there is no frameLayout or the count is
     * below 1.
     */
    internal suspend fun attachBadge(idLoc: String, imageView: ImageView, frameLayout: FrameLayout?) {
        val count = zenvotoHelper.getBadgeCount()
        if (frameLayout != null && count >= 1) {
            // Waits for a layout pass so the image view has its final size and position before
            // BadgeUtils anchors the badge to it.
            imageView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    BadgeDrawable.create(imageView.context).apply {
                        setNumber(count)
                        maxCharacterCount = 2
                        verticalOffset = 25
                        badgeTextColor = ContextCompat.getColor(
                            imageView.context,
                            ColorRes2.titleColor
                        )
                        // Two-digit counts need more room: count 12 gives horizontal offset 35 and
                        // top margin 10, count 4 gives 25 and 5. maxCharacterCount 2 caps how many
                        // characters the badge shows.
                        horizontalOffset = if (count > 9) 35 else 25
                        backgroundColor =
                            ContextCompat.getColor(imageView.context, ColorRes2.red)
                        badgeDrawableMap[idLoc] = this
                        if (count < 1) isVisible = false
                        BadgeUtils.attachBadgeDrawable(
                            this,
                            imageView,
                            frameLayout
                        )
                        imageView.setMarginsForSides(
                            top = if (count > 9) 10 else 5
                        )
                    }
                    // The listener removes itself after its first run, so each attachBadge call
                    // creates at most one badge.
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    internal suspend fun bindComponentIcons(
        castIcon: ImageView,
        component: NavigationComponent,
        showMemberAvatarBorder: Boolean = false,
        colorStateList: ColorStateList? = null,
        frameLayout: FrameLayout? = null,
        calledFromToolbarSetup: Boolean = false
    ) {
        castIcon.disableClickAndFocus()

        // The enabled flag's value is not used; each emission only restarts the member id
        // subscription, and transformLatest cancels the old one. The collect never returns while
        // the flow stays active.
        areMembersEnabled.areMembersEnabled
            .transformLatest {
                emitAll(sharedPrefs.subscribe { this.getMemberId() })
            }
            .collect { selectedMemberId ->
                if (sharedPrefs.isEnabledState() && selectedMemberId == "-1") {
                    bindAvatar(
                        castIcon,
                        showMemberAvatarBorder,
                        colorStateList,
                        calledFromToolbarSetup
                    )
                } else {
                    if (selectedMemberId != "-1") {
                        bindAvatar(
                            castIcon,
                            showMemberAvatarBorder,
                            colorStateList,
                            calledFromToolbarSetup,
                            selectedMemberId
                        )
                    } else {
                        component.icon?.let { iconFont ->
                            if (calledFromToolbarSetup) {
                                castIcon.layoutParams.height =
                                    application.resources.getDimensionPixelSize(DimenRes.castIconHeight)
                                castIcon.centerImageHorizontally(castIcon.context.resources.getDimensionPixelSize(
                                    DimenRes.castIconPadding
                                ))
                            }
                            // Clears any avatar background left from an earlier emission, so
                            // switching back to a glyph leaves no ring behind it.
                            castIcon.background = null
                            setFontIcon(
                                castIcon,
                                iconFont,
                                colorStateList
                            )
                        }
                    }
                }
                // Runs on every emission, so each member change can attach a new badge, which then
                // replaces the stored one for this key.
                component.topComponents.firstOrNull {
                    it.location == ComponentLocation.MIDDLE
                            && it.id == "inbox"
                }?.let {
                    attachBadge(component.idAndLocation, castIcon, frameLayout)
                }
            }
    }

    private suspend fun bindMemberIconView(
        castIcon: ImageView,
        showMemberAvatarBorder: Boolean,
        colorStateList: ColorStateList?,
        memberId: String?,
        calledFromToolbarSetup: Boolean
    ) {
        // The elvis falls back to the glyph code when memberId is null or the lookup finds no
        // member, icon or url. The branch below depends only on whether memberId is null.
        val iconFont = memberId?.let {
            memberDataAccess.getMembers().data?.find { it.id == memberId }?.icon?.url
        } ?: CUSTOMER_ICON_URI

        // The repository call suspends, so the activity may be gone by now; the view is left
        // untouched in that case.
        if (ActivityStateUtils.isContextGone(castIcon.context)) {
            return
        }

        // With a border, the avatar background takes the caller's tint; without one, and outside
        // the toolbar, the image is centred to the avatar size instead.
        if (showMemberAvatarBorder) {
            castIcon.setBackgroundResource(Drawables.avatarBackground)
            castIcon.background?.setTintList(colorStateList)
        } else if (!calledFromToolbarSetup) {
            castIcon.centerImageHorizontally(castIcon.context.resources.getDimensionPixelSize(Dimens.avatarSize))
        }
        if (memberId != null) {
            castIcon.loadImage(iconFont, DiskCacheStrategy.ALL) {
                configureGlideTransforms(showMemberAvatarBorder, this)
            }
        } else {
            // In the toolbar the view is resized to a square of avatarSize, and requestLayout
            // makes the new params apply.
            if (calledFromToolbarSetup) {
                val size = castIcon.context.resources.getDimensionPixelSize(Dimens.avatarSize)
                castIcon.layoutParams = castIcon.layoutParams.apply {
                    width = size
                    height = size
                }
                castIcon.requestLayout()
            }
            castIcon.setBackgroundResource(Drawables.avatarBackground)
            castIcon.isSelected = true
            setFontIcon(
                castIcon,
                iconFont,
                ContextCompat.getColorStateList(
                    castIcon.context,
                    ColorRes2.black
                )
            )
        }
    }

    /**
     * The array size picks the transforms: index 0 is CenterCrop, 1 is CircleCrop, and only with a
     * border does index 2 add PercentWidthTransformation at 0.98 of the width.
     */
    private fun configureGlideTransforms(
        showMemberAvatarBorder: Boolean,
        requestBuilder: GlideRequest<*>
    ) {
        requestBuilder.applyTransforms(
            *Array<BitmapTransformation>(if (showMemberAvatarBorder) 3 else 2) {
                when (it) {
                    0 -> CenterCrop()
                    1 -> CircleCrop()
                    else -> PercentWidthTransformation(0.98f)
                }
            }
        )
    }

    private suspend fun bindAvatar(
        castIcon: ImageView,
        showMemberAvatarBorder: Boolean = false,
        colorStateList: ColorStateList? = null,
        calledFromToolbarSetup: Boolean = false,
        memberId: String? = null
    ) {
        // Toolbar placement sets the cast icon height and centres for the avatar size before the
        // member icon is bound.
        if (calledFromToolbarSetup) {
            castIcon.layoutParams.height =
                application.resources.getDimensionPixelSize(DimenRes.castIconHeight)
            castIcon.centerImageHorizontally(
                castIcon.context.resources.getDimensionPixelSize(Dimens.avatarSize)
            )
        }
        bindMemberIconView(
            castIcon,
            showMemberAvatarBorder,
            colorStateList,
            memberId,
            calledFromToolbarSetup
        )
    }

    internal suspend fun bindComponentIcon(
        castIcon: ImageView,
        component: NavigationComponent,
        colorStateList: ColorStateList? = null,
        frameLayout: FrameLayout? = null
    ) {
        castIcon.disableClickAndFocus()
        // Inbox returns early, so it never reaches the cast check; the badge is attached even when
        // the component has no glyph.
        if (component.id == "inbox") {
            component.icon?.let { iconFont ->
                setFontIcon(
                    castIcon,
                    iconFont,
                    colorStateList
                )
                castIcon.layoutParams.height =
                    application.resources.getDimensionPixelSize(DimenRes.castIconHeight)
            }
            attachBadge(component.idAndLocation, castIcon, frameLayout)
            return
        }

        if (component.mainComponent.type == ComponentType.CAST) {
            // The view's tag is set to the CAST type so the view can be identified as the cast
            // button.
            castIcon.tag = ComponentType.CAST

            bindCastButton(castIcon, colorStateList) {
                // After each cast icon change the frame's visibility follows the icon's
                // visibility; a null frame is ignored.
                frameLayout.toggleLayoutVisibility(castIcon)
            }
        } else {
            component.icon?.let { iconFont ->
                setFontIcon(
                    castIcon,
                    iconFont,
                    colorStateList
                )
            }
        }
    }
    companion object {
        // Font icon code used when no member icon url is available
        private const val CUSTOMER_ICON_URI = "e9ea"

        private fun FrameLayout?.toggleLayoutVisibility(castIcon: ImageView) {
            // GONE rather than INVISIBLE, so a hidden cast icon's container takes no space in the
            // layout.
            this?.visibility = if (castIcon.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }
    }
}
