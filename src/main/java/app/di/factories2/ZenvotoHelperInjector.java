/*
 * Assigns a push API object to a PackageDetailsFragment's zenvotoHelper field, which must be
 * visible from this package.
 */
package app.di.factories2;

import app.di.runtime.InjectionProvider;

import app.zenvoto.ZenvotoPushApi;

public final class ZenvotoHelperInjector {
    private InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    public static void injectZenvotoHelper(PackageDetailsFragment instance,
                                           ZenvotoPushApi zenvotoHelper) {
        instance.zenvotoHelper = zenvotoHelper;
    }
}
