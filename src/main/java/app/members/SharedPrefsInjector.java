/*
 * Assigns the given AppPreferences to a MembersFragment's sharedPrefs field, replacing whatever
 * the field held before.
 */
package app.members;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.norvator.tv.norvator.tvapi.members.MembersFragment;

public final class SharedPrefsInjector {

    private InjectionProvider<AppPreferences> sharedPrefsProvider;

    public static void injectSharedPrefs(MembersFragment instance, AppPreferences appPrefs) {
        instance.sharedPrefs = appPrefs;
    }
}
