/*
 * Supplies ZenvotoConfig by reading a field id and an app id from their providers and handing both
 * to ZenvotoModule.provideZenvotoConfig. The module's result is returned through
 * Preconditions2.checkProvidesResult, and both providers are read again on every get().
 */
package app.zenvoto;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class ZenvotoConfigFactory  implements InjectionProvider {
    private final ZenvotoModule module;

    private final InjectionProvider<Integer> fieldIdProvider;

    private final InjectionProvider<String> appIdProvider;

    private ZenvotoConfigFactory(
        ZenvotoModule module,
        InjectionProvider<Integer> fieldIdProvider,
        InjectionProvider<String> appIdProvider) {
        this.module = module;
        this.fieldIdProvider = fieldIdProvider;
        this.appIdProvider = appIdProvider;
    }

    public static ZenvotoConfigFactory create(ZenvotoModule module,
        InjectionProvider<Integer> fieldIdProvider, InjectionProvider<String> appIdProvider) {
        return new ZenvotoConfigFactory(module, fieldIdProvider, appIdProvider);
    }

    public static ZenvotoConfig provideZenvotoConfig(ZenvotoModule module, int fieldId,
        String appId) {
        return Preconditions2.checkProvidesResult(module.provideZenvotoConfig(fieldId, appId));
    }

    @Override
    public ZenvotoConfig get() {
        // intValue() unboxes the provided Integer, so a null from fieldIdProvider throws
        // NullPointerException here before the module is called.
        return provideZenvotoConfig(module, fieldIdProvider.get().intValue(), appIdProvider.get());
    }
}
