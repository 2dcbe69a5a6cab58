/*
 * Declares five callbacks for a receiver of webview messages: a bridge request with an optional
 * callback id, a URL open, a JSON message with an action and optional deep link, a boolean result
 * tied to a callback id, and a close.
 */
package com.batch.android.gesture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.batch.android.BatchMessagingWebViewJavascriptBridge;
import com.batch.android.model.StepFragmentFactory;
import com.batch.android.json.JSONObject;

/**
 * Interface implemented by any class willing to receive messages from a webview
 */
public interface WebViewMessageHandler {

    void onBridgeRequest(@NonNull BatchMessagingWebViewJavascriptBridge.BridgeFunction address, @NonNull StepFragmentFactory functionData, @Nullable String callbackId);

    void onUrlOpen(@Nullable String url);

    void onJsonMessage(@NonNull String action, @NonNull JSONObject extraString, @Nullable String deepLink);

    void onBooleanResult(@NonNull String action, @Nullable Boolean isDisable, @Nullable String callbackId);

    void onClose();

}
