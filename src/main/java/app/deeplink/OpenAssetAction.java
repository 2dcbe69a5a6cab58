/*
 * A one-argument function object: the constructor stores nine values, and invoke passes them, plus
 * the caller's argument, to ContextNavigationKt.openAssetAndRefresh and returns whatever that call
 * returns.
 */
package app.deeplink;

import android.content.Context;

import app.amplitude.UserPreferences;
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction;
import app.norvator.tv.norvator.model.tvapi.ShortAsset;

import kotlin.jvm.functions.Function1;

public final class OpenAssetAction implements Function1 {
    public final String $assetId;
    public final Integer $clickedAt;
    public final Context $context;
    public final String $deepLinkUrl;
    public final ContentDeepLinkAction.OpenAsset $openAsset;
    public final UserPreferences $settings;
    public final ShortAsset $shortAsset;
    public final String $title;
    public final Integer $toTime;

    /**
     * Values are stored as given, with no null checks, so the boxed clickedAt and toTime may be
     * null.
     */
    public OpenAssetAction(Context context, ShortAsset shortAsset, String assetId, String title, Integer clickedAt, Integer toTime, String deepLinkUrl, ContentDeepLinkAction.OpenAsset openAsset, UserPreferences settings) {
        this.$context = context;
        this.$shortAsset = shortAsset;
        this.$assetId = assetId;
        this.$title = title;
        this.$clickedAt = clickedAt;
        this.$toTime = toTime;
        this.$deepLinkUrl = deepLinkUrl;
        this.$openAsset = openAsset;
        this.$settings = settings;
    }

    @Override
    public final Object invoke(Object shouldOpenDetails) {
        return ContextNavigationKt.openAssetAndRefresh(this.$context, this.$shortAsset, this.$assetId, this.$title, this.$clickedAt, this.$toTime, this.$deepLinkUrl, this.$openAsset, this.$settings, (Boolean) shouldOpenDetails);
    }
}
