package tracking

import app.cache.AppServiceLocator
import app.tracking2.TrackedFragment

/**
 * Reports a back navigation from this fragment, with the page it came from.
 */
fun TrackedFragment.trackBack() {
    AppServiceLocator.flavorConstants.eventBack(previousPage)
}
