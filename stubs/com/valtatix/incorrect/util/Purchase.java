// Stand-in for the billing helper's purchase: the product bought.
package com.valtatix.incorrect.util;

public class Purchase {

    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
