package app.provision

import androidx.fragment.app.FragmentManager
import app.di.injection.GdprConsentFragment

/**
 * False when the manager holds no fragments, since firstOrNull then yields null.
 */
internal fun hasRootFragment(manager: FragmentManager): Boolean = manager.isRootFragment()

/**
 * Returns true when the first fragment of the manager is the consent fragment.
 */
private fun FragmentManager.isRootFragment() = fragments.firstOrNull() is GdprConsentFragment
