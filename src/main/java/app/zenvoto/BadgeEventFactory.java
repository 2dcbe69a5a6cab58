package app.zenvoto;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import J6.A_2;

public final class BadgeEventFactory implements InjectionProvider {
    private final ZenvotoModule module;

    private BadgeEventFactory(ZenvotoModule module) {
        this.module = module;
    }

    public static BadgeEventFactory create(ZenvotoModule module) {
        return new BadgeEventFactory(module);
    }

    /**
     * The module is the only input. Each call asks provideBadgeFlow again, so whether the flow is
     * shared rests with the module.
     */
    public static A_2<Integer> provideBadgeEvent(ZenvotoModule module) {
        return Preconditions2.checkProvidesResult(module.provideBadgeFlow());
    }

    @Override
    public A_2<Integer> get() {
        return provideBadgeEvent(module);
    }
}
