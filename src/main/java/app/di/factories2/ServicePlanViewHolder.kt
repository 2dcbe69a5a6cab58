/*
 * Binds one service-plan row as a radio-style choice. The tag and expiry subtitle appear only for
 * the current plan, the check icon follows the item's checked flag, and the title and price come
 * from the plan's localized duration and formatted price. A click hands the row's plan to the
 * PlanSelectListener given to bind.
 */
package app.di.factories2

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.di2.Translator
import app.di3.StyleIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.extensions.findByLanguage
import app.resources2.AppResources
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.ServicePlanModel
import app.norvator.tv.norvator.tvapi.library.collection.bindLabel
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout
import app.ui.support.setTextOrHide
import app.util2.AppUtils
import accessibility.AccessibilityRole
import accessibility.postRoleAccessibility
import tv.norvator.norvator_components.FontImageView
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ServicePlanViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val locale: Locale,
    private val langCode: String
) : BaseHolder<DiffItem<ServicePlanModel>, ServicePlanViewHolder.PlanSelectListener>(parent.inflateLayout(ViewIds2.servicePlanItem)) {

    private val title: TextView = itemView.findViewById(ViewIds.planTitle)
    private val subtitle: TextView = itemView.findViewById(ViewIds.planSubtitle)
    private val price: TextView = itemView.findViewById(ViewIds.planPrice)
    private val tag: TextView = itemView.findViewById(ViewIds.planTag)
    private val checkIcon: FontImageView = itemView.findViewById(ViewIds.planCheckIcon)

    init {
        // Set once at construction because the radio role does not depend on the bound plan.
        itemView.postRoleAccessibility(role = AccessibilityRole.RADIO)
    }

    override fun bind(itemData: DiffItem<ServicePlanModel>, callback: PlanSelectListener, payloads: List<Bundle>?) {
        val plan = itemData.data.plan

        // current must be exactly true; false or null passes a null tag to bindLabel.
        tag.bindLabel(plan.takeIf { it.current == true }?.tag)

        // Both branches set the icon, so a recycled row never keeps the previous item's checked
        // state.
        if (itemData.data.isChecked) {
            checkIcon.applyIcon("e91d")
        } else {
            checkIcon.setImageResource(AppResources.DrawableIds.radioUnchecked)
        }

        title.text = plan.duration?.findByLanguage(langCode)?.text

        // A plan without a price sets null text; otherwise the price is inserted into the
        // priceFormat string.
        price.text = plan.price?.let { context.getString(StyleIds.priceFormat, it) }

        // Only a current plan with an expiry date yields a suffix; every other case passes null.
        val expirySuffix = plan.takeIf { it.current == true }
            ?.expiryDate
            ?.let { formatExpiry(it) }

        subtitle.setTextOrHide(expirySuffix)

        // Replaced on each bind, so the lambda always reports the plan shown in this row.
        itemView.setOnClickListener { callback.onPlanSelected(plan) }
    }

    // The expiry date comes in seconds
    private fun formatExpiry(seconds: Long): String {
        // Seconds are converted to milliseconds for Date, for example 1700000000 becomes
        // 1700000000000.
        val uiExpiryDate = AppUtils.formatDateWith(Date(TimeUnit.SECONDS.toMillis(seconds)), locale, AppUtils.slashDateFormat(locale))

        // The slash-formatted date is the argument to the expiry translation key.
        return translator.translateArgs("sg.ui.inapppurchase.expiry", uiExpiryDate)
    }

    /**
     * A fun interface, so callers can pass a lambda as the listener.
     */
    fun interface PlanSelectListener {

        fun onPlanSelected(plan: ServicePlan)
    }

    companion object
}
