package app.norvator.tv.norvator.model.packages

import java.io.Serializable

/**
 * Wrapper model class for the details about the package.
 * Holds the current selected plan and the original package response model.
 */
data class PackageDetailsModel(
    val selectedPlan: ServicePlan?,
    val packageData: PackageData): Serializable
