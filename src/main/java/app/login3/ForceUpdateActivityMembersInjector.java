/*
 * Static helpers that write a UserDataProvider and a Translator straight into a
 * ForceUpdateActivity's fields, replacing any earlier value.
 */
package app.login3;

import app.di2.Translator;

import app.norvator.tv.norvator.login.ForceUpdateActivity;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.di.runtime.InjectionProvider;

public final class ForceUpdateActivityMembersInjector {
    public static void injectUserData(ForceUpdateActivity forceUpdateActivity, UserDataProvider userData) {
        // The field is written directly, so it has to stay public, because ForceUpdateActivity
        // sits in another package.
        forceUpdateActivity.userDateProvider = userData;
    }

    public static void injectTranslator(ForceUpdateActivity forceUpdateActivity, Translator translator) {
        forceUpdateActivity.translator = translator;
    }

    private InjectionProvider<Translator> translatorProvider;

    private InjectionProvider<UserDataProvider> userDateProvider;
}
