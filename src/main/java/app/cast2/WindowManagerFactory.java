/*
 * Supplies the WindowManager returned by CastMenuFactory.getWindowManager, passed through
 * Preconditions2.checkProvidesResult; each get call asks the same module again.
 */
package app.cast2;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

import android.view.WindowManager;

public final class WindowManagerFactory implements InjectionProvider {
    private CastMenuFactory module;

    public WindowManagerFactory(CastMenuFactory module) {
        this.module = module;
    }

    public static WindowManager provideWindowManager(CastMenuFactory module) {
        return Preconditions2.checkProvidesResult(module.getWindowManager());
    }

    @Override public WindowManager get() {
        return provideWindowManager(module);
    }
}
