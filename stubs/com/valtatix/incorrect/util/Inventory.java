// Stand-in for the billing helper's inventory: the products owned and not yet consumed.
package com.valtatix.incorrect.util;

import java.util.Set;

public class Inventory {

    private final Set<String> mOwned;

    Inventory(Set<String> owned) {
        mOwned = owned;
    }

    public Purchase getPurchase(String sku) {
        return mOwned.contains(sku) ? new Purchase(sku) : null;
    }
}
