/*
 * Supplies a kotlinx CoroutineScope from StatsModule.playerScope(), not PlayerModule, calling the
 * module on each get() and passing the result through Preconditions2.checkProvidesResult.
 */
package app.player.di;

import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class CoroutineScopeFactory implements InjectionProvider {
    private final StatsModule module;

    private CoroutineScopeFactory(StatsModule module) {
        this.module = module;
    }

    public static CoroutineScopeFactory create(StatsModule module) {
        return new CoroutineScopeFactory(module);
    }

    /**
     * Whether every caller gets the same scope depends entirely on playerScope(), since nothing
     * here stores it.
     */
    public static CoroutineScope provideScope(StatsModule module) {
        return Preconditions2.checkProvidesResult(module.playerScope());
    }

    @Override
    public CoroutineScope get() {
        return provideScope(module);
    }
}
