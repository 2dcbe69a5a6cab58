/*
 * Binds the plan-details row of the purchase list. It fills the selected plan's header, auto-renew
 * notice, HTML description and action button from a PackageDetailsModel, picking each localized
 * text with findByLanguage(langCode). Fixed labels come from the Translator. User actions go to
 * the PlanListener passed to bind: tapping the short description opens the offer, the button
 * reports a purchase, and each link span in the terms line reports its LinkType.
 */
package app.di.factories2

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.cache.appendSpan
import app.di2.Translator
import app.di3.ViewIds
import app.di3.ViewIds2
import app.extensions.findByLanguage
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import app.ui.support.inflateLayout
import app.util2.AppUtils
import com.google.android.material.button.MaterialButton
import ui.debounce.setOnDebouncedClickListener

internal class PlanDetailsViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val langCode: String,
    private val shouldShowTerms: Boolean,
    private val shouldShowPrivacy: Boolean,
) : BaseHolder<DiffItem<PackageDetailsModel>, PlanDetailsViewHolder.PlanListener>(
    parent.inflateLayout(ViewIds2.layoutPlanDetails),
) {

    interface PlanListener {

        fun onOpenOffer(selectedPlan: ServicePlan)

        fun onPlanBought(selectedPlan: ServicePlan)

        fun onLinkClicked(linkType: LinkType)
    }

    /**
     * Each key is sent to the Translator to get the visible link text, and the constant itself is
     * what onLinkClicked receives.
     */
    enum class LinkType(val key: String) {
        TERMS("sg.ui.inapppurchase.terms"),
        PRIVACY("sg.ui.inapppurchase.privacy"),
    }

    private val titleWithService = itemView.findViewById<TextView>(ViewIds.titleWithService)

    private val autorenew = itemView.findViewById<TextView>(ViewIds.autorenew)

    private val shortDesc = itemView.findViewById<TextView>(ViewIds.shortDesc)

    private val fullDesc = itemView.findViewById<TextView>(ViewIds.fullDesc)

    private val actionButton = itemView.findViewById<MaterialButton>(ViewIds.actionButton)

    /**
     * The clicked view is ignored, and a null plan makes the tap do nothing, for example when the
     * checked index has no plan.
     */
    private fun handleSelect(plan: ServicePlan?, listener: PlanListener, view: View) {
        plan?.let { listener.onOpenOffer(it) }
    }

    private fun handleBuy(plan: ServicePlan?, listener: PlanListener, view: View) {
        plan?.let { listener.onPlanBought(it) }
    }

    override fun bind(itemData: DiffItem<PackageDetailsModel>, callback: PlanListener, payloads: List<Bundle>?) {
        val selectedPlan = itemData.data.selectedPlan
        val packageData = itemData.data.packageData
        shortDesc.apply {
            text = packageData.serviceDescription?.findByLanguage(langCode)?.text
            // The underline flag is ORed into the existing flags so other paint flags from the
            // layout are kept, and binding again leaves it set only once.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                handleSelect(selectedPlan, callback, it)
            }
        }
        titleWithService.text = selectedPlan?.header?.findByLanguage(langCode)?.text
        // Comparing with true hides the notice both when there is no selected plan and when
        // isAutoRenew is null.
        autorenew.isVisible = selectedPlan?.isAutoRenew == true
        autorenew.text = translator.translateArgs("sg.ui.inapppurchase.autorenew")
        fullDesc.text = selectedPlan
            ?.shortDescription
            ?.findByLanguage(langCode)
            ?.text
            ?.let(AppUtils::fromHtml)
        val label = selectedPlan?.actionLabel?.findByLanguage(langCode)?.text
        actionButton.apply {
            // The button is hidden when the label is null, empty or only whitespace, such as "  ".
            isVisible = label.isNullOrBlank().not()
            text = label
            setOnDebouncedClickListener {
                handleBuy(selectedPlan, callback, it)
            }
        }
        // The termsLinks view is looked up on every bind instead of being cached in a field like
        // the other views.
        itemView.findViewById<TextView>(ViewIds.termsLinks).apply {
            // When both flags are false, the view is hidden and buildLinks returns an empty
            // builder.
            isVisible = (shouldShowTerms || shouldShowPrivacy)
            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans
            // built below.
            movementMethod = LinkMovementMethod()
            text = buildLinks(callback)
        }
    }

    private fun buildLinks(callback: PlanListener): SpannableStringBuilder =
        SpannableStringBuilder().apply {
            if (shouldShowTerms) {
                appendLink(this@apply, callback, LinkType.TERMS)
            }
            // The separator is added only when both links are present, so the text reads "<terms>
            // | <privacy>" or a single link with no stray bar.
            if (shouldShowTerms && shouldShowPrivacy) {
                append(" | ")
            }
            if (shouldShowPrivacy) {
                appendLink(this@apply, callback, LinkType.PRIVACY)
            }
        }

    /**
     * With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span and text
     * appended after its end does not.
     */
    private fun appendLink(builder: SpannableStringBuilder, callback: PlanListener, linkType: LinkType) =
        builder.appendSpan(
            text = translator.translateArgs(linkType.key),
            what = LinkSpan(callback, linkType),
            flags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )

    class LinkSpan(private val listener: PlanListener, private val linkType: LinkType) : ClickableSpan() {
        override fun onClick(widget: View) = listener.onLinkClicked(linkType)
        // Leaving this empty stops ClickableSpan from applying its default link colour and
        // underline, so the links use the TextView's own text style.
        override fun updateDrawState(ds: TextPaint) {
            // no-op
        }
    }

    companion object
}
