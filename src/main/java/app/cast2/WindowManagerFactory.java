package app.cast2;

import P5.e;
import P5.f_2;

import android.view.WindowManager;

public final class WindowManagerFactory implements f_2 {
    private CastMenuFactory module;

    public static WindowManager provideWindowManager(CastMenuFactory module) {
        return e.e(module.getWindowManager());
    }

    /**
     * Asks the module on every call; nothing is cached here.
     */
    @Override public WindowManager get() {
        return provideWindowManager(module);
    }
}
