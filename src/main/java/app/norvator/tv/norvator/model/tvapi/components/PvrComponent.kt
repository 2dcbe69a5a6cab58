package app.norvator.tv.norvator.model.tvapi.components

import app.norvator.tv.norvator.model.tvapi.ComponentType

/** A recordings library (nPVR): its collection name, label, source and root. */
abstract class PvrComponent(
    open val name: String,
    open val label: String,
    open val source: String,
    open val root: String?,
    type: ComponentType
) : UiNavigation(type)
