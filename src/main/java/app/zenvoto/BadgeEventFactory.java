/*
 * Exposes ZenvotoModule's badge flow for injection. get() keeps no state and calls
 * provideBadgeFlow through Preconditions2.checkProvidesResult on every request, so whether callers
 * share one MutableStateFlow depends on the module.
 */
package app.zenvoto;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class BadgeEventFactory implements InjectionProvider {
    private final ZenvotoModule module;

    private BadgeEventFactory(ZenvotoModule module) {
        this.module = module;
    }

    public static BadgeEventFactory create(ZenvotoModule module) {
        return new BadgeEventFactory(module);
    }

    public static MutableStateFlow<Integer> provideBadgeEvent(ZenvotoModule module) {
        return Preconditions2.checkProvidesResult(module.provideBadgeFlow());
    }

    @Override
    public MutableStateFlow<Integer> get() {
        return provideBadgeEvent(module);
    }
}
