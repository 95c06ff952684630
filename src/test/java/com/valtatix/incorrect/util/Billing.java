package com.valtatix.incorrect.util;

import java.util.Arrays;

/** Test code only: marks products paid in the billing stand-in, which the app never can. */
public final class Billing {

    /** These products, and no others, are paid from now on. */
    public static void paid(String... skus) {
        IabHelper.paid.clear();
        IabHelper.paid.addAll(Arrays.asList(skus));
    }
}
