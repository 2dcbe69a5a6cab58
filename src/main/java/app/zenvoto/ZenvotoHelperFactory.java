/*
 * Supplies ZenvotoApi by giving a ZenvotoPushApi to ZenvotoModule.provideZenvotoApi and returning
 * the result through Preconditions2.checkProvidesResult. The module itself is held directly rather
 * than through a provider.
 */
package app.zenvoto;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class ZenvotoHelperFactory  implements InjectionProvider {
    private final ZenvotoModule module;

    /**
     * Yields ZenvotoPushApi, the same type that ZenvotoManagerFactory.get returns.
     */
    private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    private ZenvotoHelperFactory(ZenvotoModule module, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider) {
        this.module = module;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
    }

    public static ZenvotoHelperFactory create(ZenvotoModule module,
        InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider) {
        return new ZenvotoHelperFactory(module, zenvotoHelperProvider);
    }

    /**
     * Static, so it can be called with a ZenvotoPushApi that has already been resolved.
     */
    public static ZenvotoApi provideZenvotoService(ZenvotoModule module,
        ZenvotoPushApi zenvotoHelper) {
        return Preconditions2.checkProvidesResult(module.provideZenvotoApi(zenvotoHelper));
    }

    @Override
    public ZenvotoApi get() {
        // The ZenvotoPushApi is fetched anew on each get(); whether it is shared depends on that
        // provider's scope.
        return provideZenvotoService(module, zenvotoHelperProvider.get());
    }
}
