/*
 * Routes a discovery screen's account request: sign-in hands off to the hosting activity, while
 * sign-up picks a registration path from the provision state held by the view model.
 */
package app.norvator.tv.norvator.tvapi.discovery

import app.deeplink.getCurrentPageId
import app.deeplink.openSimpleSignup
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import base.BaseActivity

/**
 * Starts the login flow or, when signing up, the registration flow that the provision settings allow.
 */
internal suspend fun DiscoveryFragment.loginCoroutine(isSingUp: Boolean) {
    // Sign-in only starts when the host activity is a BaseActivity; otherwise the call does
    // nothing.
    if (!isSingUp) {
        (activity as? BaseActivity)?.startTVAPILogin()
        return
    }
    when {
        // Enabled is checked before available, so it wins when both hold; when neither holds,
        // sign-up does nothing.
        discoveryViewModel.isProvisionEnabled() -> {
            viewModelFactory.pageId = context?.getCurrentPageId()
            TvApiLoginActivity.show(requireContext(), authFunction = AuthenticationFunction.Register, isSkippable = false)
        }

        discoveryViewModel.isProvisionAvailable() -> {
            viewModelFactory.pageId = context?.getCurrentPageId()
            requireContext().openSimpleSignup(discoveryViewModel.fetchProvision())
        }
    }

}
