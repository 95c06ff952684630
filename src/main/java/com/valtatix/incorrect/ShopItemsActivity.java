/*
 * Runs a coin shop screen that sells five coin packs through Google Play in-app billing and
 * credits the bought coins to a balance stored by SharedPreferencesHelper. A button handler starts
 * a purchase flow, and Play's answer comes back through onActivityResult to the purchase listener.
 * That listener queries the inventory, and the matching inventory listener consumes the purchase.
 * Only the consume listener changes the balance, and it does so only when the consume succeeds.
 * The helper built in onCreate is shared by every step and is disposed in onDestroy.
 */
package com.valtatix.incorrect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valtatix.incorrect.util.IabHelper;
import com.valtatix.incorrect.util.IabResult;
import com.valtatix.incorrect.util.Inventory;
import com.valtatix.incorrect.util.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ShopItemsActivity extends Activity {
    /**
     * Created by setupIabHelper during onCreate; every purchase, query and consume call below goes
     * through it, so they depend on onCreate having run first.
     */
    private IabHelper mIabHelper = null;
    /**
     * Holds the coin balance; each consume listener reads it and writes back the old value plus
     * its pack size.
     */
    private SharedPreferencesHelper prefer = null;
    private Tracker mTracker = null;

    /**
     * Receives the outcome of launchPurchaseFlow once onActivityResult hands Play's reply to the
     * helper. Success and the response-7 case both lead into the same consume chain, so a pack
     * left unconsumed earlier still gets credited when the user taps it again.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                // Response 7 is the case this code reports as "Item already owned"; any other
                // failure only shows a generic toast.
                if (result.getResponse() == 7) {
                    Toast.makeText(ShopItemsActivity.this, "Item already owned", Toast.LENGTH_LONG).show();
                    // Ids not in the chain below fall through with no action, so a new pack needs
                    // a branch here, in the success branch, and in its own listener pair.
                    String productId = info.getSku();
                    if (productId.equals("coin_4000")) {
                        consumeCoin4000();
                    }
                    else if (productId.equals("coin_12000")) {
                        consumeCoin12000();
                    }
                    else if (productId.equals("coin_19000")) {
                        consumeCoin19000();
                    }
                    else if (productId.equals("coins_36000")) {
                        consumeCoin36000();
                    }
                    else if (productId.equals("coin_80000")) {
                        consumeCoin80000();
                    }
                } else {
                    Toast.makeText(ShopItemsActivity.this, "Unknown error...", Toast.LENGTH_LONG).show();
                }
            }
            else {
                // The product id selects which consumeCoin method runs. For example "coin_19000"
                // calls consumeCoin19000, which in the end adds 19000 coins.
                String productId = info.getSku();
                if (productId.equals("coin_4000")) {
                    consumeCoin4000();
                }
                else if (productId.equals("coin_12000")) {
                    consumeCoin12000();
                }
                else if (productId.equals("coin_19000")) {
                    consumeCoin19000();
                }
                else if (productId.equals("coins_36000")) {
                    consumeCoin36000();
                }
                else if (productId.equals("coin_80000")) {
                    consumeCoin80000();
                }
            }
        }
    };


    /**
     * Second step for the 4000 pack: once the inventory query returns, the owned coin_4000
     * purchase is looked up and passed to consumeAsync.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListenerForCoin4000 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Toast.makeText(ShopItemsActivity.this, "---ERROR---", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    // If another helper operation is still running, the exception is caught and
                    // the consume simply does not happen, so no coins are added on this pass.
                    mIabHelper.consumeAsync(inventory.getPurchase("coin_4000"), mConsumeFinishedListenerForCoin4000);
                } catch (IabHelper.IabAsyncInProgressException e) {}
            }
        }
    };


    /**
     * Last step for the 4000 pack: coins are added only after Play confirms the consume. For
     * example, a balance of 1500 becomes 5500.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerForCoin4000 = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            if (result.isSuccess()) {
                prefer.setCoin(prefer.getCoin() + 4000);
            } else {
                // On failure the balance stays unchanged and the message is both logged and shown
                // to the user.
                AppTools.Warning("In-app Billing Erorr: " + result.getMessage());
                Toast.makeText(ShopItemsActivity.this, "In-app Billing Erorr: " + result, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Same inventory-then-consume step as the 4000 pack, keyed on coin_12000.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListenerForCoin12000 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Toast.makeText(ShopItemsActivity.this, "---ERROR---", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    mIabHelper.consumeAsync(inventory.getPurchase("coin_12000"), mConsumeFinishedListenerForCoin12000);
                } catch (IabHelper.IabAsyncInProgressException e) {}
            }
        }
    };


    /**
     * Adds 12000 on a successful consume. For example, 500 becomes 12500.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerForCoin12000 = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            if (result.isSuccess()) {
                prefer.setCoin(prefer.getCoin() + 12000);
            } else {
                AppTools.Warning("In-app Billing Erorr: " + result.getMessage());
                Toast.makeText(ShopItemsActivity.this, "In-app Billing Erorr: " + result, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Inventory step for coin_19000, same pattern as the other packs.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListenerForCoin19000 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Toast.makeText(ShopItemsActivity.this, "---ERROR---", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    mIabHelper.consumeAsync(inventory.getPurchase("coin_19000"), mConsumeFinishedListenerForCoin19000);
                } catch (IabHelper.IabAsyncInProgressException e) {}
            }
        }
    };


    /**
     * Adds 19000 to the stored balance when the consume succeeds.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerForCoin19000 = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            if (result.isSuccess()) {
                prefer.setCoin(prefer.getCoin() + 19000);
            } else {
                AppTools.Warning("In-app Billing Erorr: " + result.getMessage());
                Toast.makeText(ShopItemsActivity.this, "In-app Billing Erorr: " + result, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Uses the id "coins_36000", spelled with an s, exactly as in the purchase listener and the
     * buy handler; all three must match for this pack to be credited.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListenerForCoin36000 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Toast.makeText(ShopItemsActivity.this, "---ERROR---", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    mIabHelper.consumeAsync(inventory.getPurchase("coins_36000"), mConsumeFinishedListenerForCoin36000);
                } catch (IabHelper.IabAsyncInProgressException e) {}
            }
        }
    };


    /**
     * Adds 36000 to the stored balance when the consume succeeds.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerForCoin36000 = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            if (result.isSuccess()) {
                prefer.setCoin(prefer.getCoin() + 36000);
            } else {
                AppTools.Warning("In-app Billing Erorr: " + result.getMessage());
                Toast.makeText(ShopItemsActivity.this, "In-app Billing Erorr: " + result, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Inventory step for coin_80000, same pattern as the other packs.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListenerForCoin80000 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Toast.makeText(ShopItemsActivity.this, "---ERROR---", Toast.LENGTH_LONG).show();
            }
            else {
                try {
                    mIabHelper.consumeAsync(inventory.getPurchase("coin_80000"), mConsumeFinishedListenerForCoin80000);
                } catch (IabHelper.IabAsyncInProgressException e) {}
            }
        }
    };


    /**
     * Adds 80000 to the stored balance when the consume succeeds.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerForCoin80000 = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {
            if (result.isSuccess()) {
                prefer.setCoin(prefer.getCoin() + 80000);
            } else {
                AppTools.Warning("In-app Billing Erorr: " + result.getMessage());
                Toast.makeText(ShopItemsActivity.this, "In-app Billing Erorr: " + result, Toast.LENGTH_LONG).show();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_items);

        // The preferences helper is created before setupIabHelper, so it already exists by the
        // time any billing callback can write coins.
        if (prefer == null) {
            prefer = new SharedPreferencesHelper(this);
        }

        MyApplication application = (MyApplication) getApplication();
        // The tracker comes from the application object, which is cast to MyApplication, and is
        // used in onResume.
        mTracker = application.getDefaultTracker();

        setupIabHelper();
    }

    @Override
    protected void onResume() {
        // A screen view is sent each time the activity comes to the front, not only when it is
        // first created.
        Log.i("GoogleAnalytics", "Setting screen :ShopCoin ");
        mTracker.setScreenName("ShopCoin");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper claims the result of its own purchase flow; only results it does not handle
        // go on to the default Activity handling.
        if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing can throw while an async operation is in progress, and the exception is
        // caught. The field is set to null either way.
        if (mIabHelper != null) try {
            mIabHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {}

        mIabHelper = null;
    }



    /**
     * Each button passes its own product id and its own request code. The helper gets that code
     * back in onActivityResult.
     */
    public void onBuy4000CoinsClicked(View view) {
        startShopById("coin_4000", 2002);
    }


    public void onBuy12000CoinsClicked(View view) {
        startShopById("coin_12000", 2003);
    }


    public void onBuy19000CoinsClicked(View view) {
        startShopById("coin_19000", 2004);
    }


    public void onBuy36000CoinsClicked(View view) {
        startShopById("coins_36000", 2005);
    }


    public void onBuy80000CoinsClicked(View view) {
        startShopById("coin_80000", 2006);
    }



    private void startShopById(String shopID, int requestCode) {
        try{
            // The last argument is the extra data string sent with the purchase, built from the
            // product id, for example "shop_coin_4000". If a flow is already in progress, the tap
            // is ignored without any message.
            mIabHelper.launchPurchaseFlow(this, shopID, requestCode, mPurchaseFinishedListener, ("shop_" + shopID));
        } catch (IabHelper.IabAsyncInProgressException e) {}
    }

    /**
     * Setup runs asynchronously; its listener only logs whether billing is available and never
     * blocks or disables the buy buttons.
     */
    private void setupIabHelper() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mIabHelper = new IabHelper(this, base64EncodedPublicKey);

        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.w("In-app", "In-app Billing setup failed: " + result);
                }
                else {
                    Log.w("In-app", "In-app Billing is set up OK");
                }
            }
        });
    }


    /**
     * Starts the chain that credits a coin_4000 purchase: an inventory query whose listener
     * consumes the purchase. As with the other packs, a busy helper means nothing is queried.
     */
    private void consumeCoin4000() {
        try {
            mIabHelper.queryInventoryAsync(mReceivedInventoryListenerForCoin4000);
        } catch (IabHelper.IabAsyncInProgressException e) {}
    }


    /**
     * Inventory query that leads to crediting 12000 coins.
     */
    private void consumeCoin12000() {
        try {
            mIabHelper.queryInventoryAsync(mReceivedInventoryListenerForCoin12000);
        } catch (IabHelper.IabAsyncInProgressException e) {}
    }


    /**
     * Inventory query that leads to crediting 19000 coins.
     */
    private void consumeCoin19000() {
        try {
            mIabHelper.queryInventoryAsync(mReceivedInventoryListenerForCoin19000);
        } catch (IabHelper.IabAsyncInProgressException e) {}
    }


    /**
     * Inventory query that leads to crediting 36000 coins.
     */
    private void consumeCoin36000() {
        try {
            mIabHelper.queryInventoryAsync(mReceivedInventoryListenerForCoin36000);
        } catch (IabHelper.IabAsyncInProgressException e) {}
    }


    /**
     * Inventory query that leads to crediting 80000 coins.
     */
    private void consumeCoin80000() {
        try {
            mIabHelper.queryInventoryAsync(mReceivedInventoryListenerForCoin80000);
        } catch (IabHelper.IabAsyncInProgressException e) {}
    }


}
