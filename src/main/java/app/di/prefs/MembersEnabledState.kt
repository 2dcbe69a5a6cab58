/*
 * Derives whether member selection applies: logged in, feature on, and a stored member id other
 * than "-1". No value comes until all three preferences have emitted, and repeated values are
 * dropped.
 */
package app.di.prefs

import app.config.AppPreferences
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class MembersEnabledState(prefs: AppPreferences) {
    val areMembersEnabled = combine(
        prefs.subscribe { isLoggedIn() },
        prefs.subscribe { areMembersEnabled },
        prefs.subscribe { getMemberId() }
    ) { isLoggedIn, isFeatureEnabled, selectedMember ->
        // "-1" marks that no member is selected
        isLoggedIn && isFeatureEnabled && selectedMember != "-1"
    }.distinctUntilChanged()
}
