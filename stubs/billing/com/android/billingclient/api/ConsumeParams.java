// Play Billing 3.x stand-in: the purchase token to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String token) {
            params.purchaseToken = token;
            return this;
        }

        /**
         * Unlike the library, a missing purchase token is not rejected.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
