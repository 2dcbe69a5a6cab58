// Stand-in for com.google.android.gms.cast.framework.SessionProvider (play-services-cast-framework, not served here).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
