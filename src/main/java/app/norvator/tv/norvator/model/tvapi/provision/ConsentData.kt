package app.norvator.tv.norvator.model.tvapi.provision

/** The consent screen with the user's answers. */
data class ConsentData(
    val label: String?,
    val textLabel: String?,
    val options: List<Consent>
)
