/*
 * Feeds the plan-selection RecyclerView. The list has a package-details row, then one row per
 * ServicePlan flagged checked or not, then a plan-details row for the checked plan. checkIndex
 * starts at the first plan marked current, and selectPlan replaces it. Every change rebuilds the
 * whole list and refreshes every row. All holders are bound with one PlanCallback that implements
 * both holder listener interfaces.
 */
package app.di.factories2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.norvator.tv.norvator.model.packages.PackageData
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.ServicePlanModel
import app.ui.list.BaseHolder
import app.ui.list.DiffItem
import java.util.Locale

internal class PlansAdapter(
    private val plans: List<ServicePlan>,
    private val packageData: PackageData,
    private val langCode: String,
    private val translator: Translator,
    private val locale: Locale,
    private val callback: PlanCallback,
    private val shouldShowTerms: Boolean,
    private val shouldShowPrivacy: Boolean,
) : RecyclerView.Adapter<BaseHolder<*, *>>() {

    /**
     * For current flags [false, true, null] this gives 1. With no true flag, or an empty list, it
     * falls back to 0.
     */
    private var checkIndex: Int = plans.indexOfFirst { it.current == true }.let {
        if (it < 0) {
            0 // No current plan, so fall back to the first one
        } else it
    }

    interface PlanCallback : PlanDetailsViewHolder.PlanListener, ServicePlanViewHolder.PlanSelectListener

    private val items = mutableListOf<DiffItem<Any>>()

    init {
        rebuildItems(checkIndex)
    }

    // View types: 1 = service plan, 2 = plan details, 3 = package details
    @Suppress("UNCHECKED_CAST")
    private fun rebuildItems(checkedIndex: Int) {
        items.clear()
        // getOrNull gives a null plan instead of throwing when the index is out of range, for
        // example with an empty plan list.
        val planData = plans.getOrNull(checkedIndex)
        val detailsModel = PackageDetailsModel(planData, packageData)
        // The same model is used for the first and last rows. With 3 plans the positions are 0 for
        // package details, 1–3 for plans and 4 for plan details, so the item count is always
        // plans.size + 2.
        items.add(DiffItem(3, detailsModel))
        plans.forEachIndexed { index, servicePlan ->
            items.add(DiffItem(1, ServicePlanModel(servicePlan, index == checkedIndex)))
        }
        items.add(DiffItem(2, detailsModel))
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * These viewType numbers must match the ones written by rebuildItems, and any other number
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder<*, *> =
        when (viewType) {
            1 -> ServicePlanViewHolder(
                parent = parent,
                translator = translator,
                locale = locale,
                langCode = langCode,
            )
            2 -> PlanDetailsViewHolder(
                parent = parent,
                translator = translator,
                langCode = langCode,
                shouldShowTerms = shouldShowTerms,
                shouldShowPrivacy = shouldShowPrivacy,
            )
            3 -> PackageDetailsViewHolder(
                parent = parent,
                langCode = langCode,
            )
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseHolder<*, *>, position: Int) {
        (holder as? BaseHolder<DiffItem<Any>, PlanCallback>)?.bind(items[position], callback)
    }

    /**
     * The index is not range-checked here. An out-of-range value leaves no plan row checked and
     * gives the details rows a null plan.
     */
    fun selectPlan(index: Int) {
        checkIndex = index
        rebuildItems(index)
        notifyDataSetChanged()
    }
}
