// Stand-in for the in-app billing helper (no billing service here). It answers unpaid: a purchase
// flow fails and the inventory is empty. Only test code marks a product paid, through "paid".
package com.valtatix.incorrect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    static final Set<String> paid = new HashSet<>();
    private static final Set<String> owned = new HashSet<>();

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase info, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        if (!paid.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable: " + sku + " not paid"), null);
            return;
        }
        owned.add(sku);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(new HashSet<>(owned)));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        if (purchase != null && owned.remove(purchase.getSku())) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned"));
        }
    }

    public void dispose() throws IabAsyncInProgressException {
    }
}
