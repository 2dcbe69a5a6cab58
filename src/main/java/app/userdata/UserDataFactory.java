/*
 * Supplies DownloadKeyBuilder instances. get() takes a UserDataProvider from the stored provider
 * and passes it to provideSession, which constructs a new builder, so each call yields a fresh
 * object with no module and no result check.
 */
package app.userdata;

import app.di.runtime.InjectionProvider;
import app.norvator.tv.norvator.model.account.UserDataProvider;

public final class UserDataFactory implements InjectionProvider {
    private final InjectionProvider<UserDataProvider> userDataProvider;

    private UserDataFactory(InjectionProvider<UserDataProvider> userDataProvider) {
        this.userDataProvider = userDataProvider;
    }

    public static UserDataFactory create(InjectionProvider<UserDataProvider> userDataProvider) {
        return new UserDataFactory(userDataProvider);
    }

    public static DownloadKeyBuilder provideSession(UserDataProvider userDataProvider) {
        return new DownloadKeyBuilder(userDataProvider);
    }

    @Override
    public DownloadKeyBuilder get() {
        return provideSession(userDataProvider.get());
    }
}
