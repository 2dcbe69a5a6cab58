// Stand-in for com.google.android.gms:play-services-auth (GetPhoneNumberHintIntentRequest), which
// is not served on Maven Central: the request the SMS sign-in builds for a phone-number hint.
package com.google.android.gms.auth.api.identity;

public class GetPhoneNumberHintIntentRequest {
    private GetPhoneNumberHintIntentRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public GetPhoneNumberHintIntentRequest build() {
            return new GetPhoneNumberHintIntentRequest();
        }
    }
}
