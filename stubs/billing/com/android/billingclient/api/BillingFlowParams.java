// Play Billing 3.x stand-in: billing flow parameters (unused offline).
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Drops the SkuDetails, which the library keeps for the flow.
         */
        public Builder setSkuDetails(SkuDetails s) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
