// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib.ad;

import android.content.Context;
import tv.zenmetor.smartlib.engine.CoreEngine;

/** The engine-side ad manager that the Java AdManager facade talks to through JS. */
public class InternalAdManager {
    public InternalAdManager(Context context, CoreEngine engine) {}
    public void initOnSameThread() {}
    public void init() {}
    public void release() {}
    /** Consent for advertising, kept for the ad requests that the script makes. */
    public void setConsentSettings(Object advertisingSettings) { this.consentSettings = advertisingSettings; }
    private Object consentSettings;
}
