package app.norvator.tv.norvator.model.packages

/** A plan as the plan list shows it: the plan and whether it is the one chosen. */
data class ServicePlanModel(
    val plan: ServicePlan,
    val isChecked: Boolean
)
