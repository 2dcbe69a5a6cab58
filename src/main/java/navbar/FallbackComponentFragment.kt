package navbar

import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.tvapi.ComponentFragment

/**
 * The screen for a component type (or single component) that no other screen handles: the
 * component frame with its toolbar and top components, and no content of its own.
 */
class FallbackComponentFragment : ComponentFragment<UiNavigation>()
