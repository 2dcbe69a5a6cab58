// Stand-in for the SmartLib vendor SDK (tv.zenmetor.smartlib, no public artifact; only part of it is
// in the tree). Plain Java, called members only.
package tv.zenmetor.smartlib;

public class SmartLib {
    private static final SmartLib INSTANCE = new SmartLib();
    private boolean analyticsInitialized;

    public static SmartLib getInstance() { return INSTANCE; }
    public boolean isAnalyticsInitialized() { return analyticsInitialized; }
}
