// Stand-in for com.google.android.gms:play-services-auth (Identity), which is not served on Maven
// Central. Hands out the sign-in client that the SMS sign-in asks for a phone-number hint.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient();
    }
}
