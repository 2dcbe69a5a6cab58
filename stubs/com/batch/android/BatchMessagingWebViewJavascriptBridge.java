// Stand-in for the Batch SDK's web view JavaScript bridge (the Batch SDK is not served). Only the
// nested type com.batch.android.gesture names.
package com.batch.android;

public class BatchMessagingWebViewJavascriptBridge {
    public enum BridgeFunction {
        GET_INSTALLATION_ID,
        GET_CUSTOM_USER_ID,
        GET_CUSTOM_LANGUAGE,
        GET_CUSTOM_REGION,
        GET_ATTRIBUTION_ID,
        GET_CUSTOM_PAYLOAD,
        GET_TRACKING_ID,
        GET_MESSAGE_ID,
        OPEN_DEEPLINK,
        PERFORM_ACTION,
        DISMISS
    }
}
