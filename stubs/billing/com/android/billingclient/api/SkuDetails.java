// Play Billing 3.x stand-in: a product for sale.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Takes the bare SKU, not the product JSON that the library's constructor parses.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
