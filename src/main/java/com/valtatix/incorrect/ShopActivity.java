/*
 * Runs a store screen where the player spends a coin balance on skip, freeze and time-plus-10
 * power-ups and on unlocking cinema or sport questions, and buys ad removal through in-app
 * billing. Balances, item counts and unlock flags are stored through SharedPreferencesHelper; the
 * fields here are display copies that onCreate, onStart, onResume and a one-second handler loop
 * reload, so changes made on other screens show up here. Each coin purchase reads the stored
 * balance, subtracts the price, writes it back and then refreshes the labels. Ad removal is an
 * asynchronous chain: launch the purchase, then query the inventory, then consume the noads
 * purchase, and only after a successful consume record the removal and disable the button.
 * setupIabHelper must run before any billing call, and onDestroy stops the loop and disposes of
 * the billing helper.
 */
package com.valtatix.incorrect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valtatix.incorrect.util.IabHelper;
import com.valtatix.incorrect.util.IabResult;
import com.valtatix.incorrect.util.Inventory;
import com.valtatix.incorrect.util.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ShopActivity extends Activity {

    /**
     * Cached copy of the stored balance, used for the affordability checks and the label; it is
     * reloaded from prefer before each deduction and on every timer tick.
     */
    private long coins = 0;
    /**
     * Item counts mirror the stored values; each purchase increments the field and then writes it
     * back, so field and storage stay equal.
     */
    private int skipItemNum = 0;
    private int freezeItemNum = 0;
    private int timePlus10ItemNum = 0;
    /**
     * Created by whichever of onCreate or onStart runs first; the null checks let both share one
     * instance.
     */
    private SharedPreferencesHelper prefer = null;
    private TextView skipItemNumLabel = null;
    private TextView freezeItemNumLabel = null;
    private TextView timePlus10ItemNumLabel = null;
    private TextView coinLabel = null;
    private ImageButton removeAds = null;

    /**
     * Built in setupIabHelper and set to null in onDestroy; the purchase, inventory and consume
     * listeners all call through it.
     */
    private IabHelper mIabHelper = null;

    //analistics
    private Tracker mTracker = null;

    //handler for the coin update timer
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_shop);

        //**************************************
        //Get data from shared preferences
        //**************************************
        if(prefer == null){
            // Must exist before the getters below, which fill the cached fields that the labels
            // display.
            prefer = new SharedPreferencesHelper(this);
        }

        //get user data
        coins           = prefer.getCoin();
        freezeItemNum   = prefer.getFreezeNum();
        skipItemNum     = prefer.getSkipNum();
        timePlus10ItemNum = prefer.getTimePlus10Num();


        //**************************************
        //get labels references
        //**************************************
        if(skipItemNumLabel == null){
            skipItemNumLabel = findViewById(R.id.skipItemNumLabel);
        }

        if(freezeItemNumLabel == null){
            freezeItemNumLabel = findViewById(R.id.freezeItemNumLabel);
        }

        if(timePlus10ItemNumLabel == null){
            timePlus10ItemNumLabel = findViewById(R.id.timePlus10ItemNumLabel);
        }


        if(coinLabel == null){
            coinLabel = findViewById(R.id.coinLabel);
        }


        //**************************************
        //verify if sportQuestions is unlocked
        //**************************************
        if(prefer.isUnlockSport()){
            //hide buy sportQuestions button
            findViewById(R.id.unlockSport).setVisibility(View.GONE);
        }


        //**************************************
        //verify if ads are removed
        //**************************************
        if(prefer.isAdsRemoved()){
            //remove ads
            ((ImageButton) findViewById(R.id.removeAds)).setImageResource(R.drawable.noad_desable);
            findViewById(R.id.removeAds).setEnabled(false);
        }

        //**************************************
        // set item numbers
        //**************************************
        skipItemNumLabel.setText("x"+skipItemNum);
        // Counts are shown with an x prefix, so three freeze items read "x3".
        freezeItemNumLabel.setText("x"+freezeItemNum);
        timePlus10ItemNumLabel.setText("x"+timePlus10ItemNum);


        //**************************************
        //update coin number
        //**************************************
        coinLabel.setText(Long.toString(coins));


        //**************************************
        //implement analytics
        //**************************************
        MyApplication application = (MyApplication) getApplication();
        // onResume uses the tracker immediately, and the framework calls it only after onCreate
        // has finished, so this assignment must stay in onCreate.
        mTracker = application.getDefaultTracker();


        //**************************************
        //setup In-app needs
        //**************************************
        setupIabHelper();

        //***************************************
        //update coin number each secound
        //***************************************
        updateCoinsTimer();
    }

    /**
     * Sends a ShopPowerUp screen-view hit each time the screen becomes visible, then reloads the
     * balance and the ad and sport button states.
     */
    @Override
    protected void onResume() {

        //**********************************************
        //Track it
        //**********************************************
        Log.i("GoogleAnalytics", "Setting screen :ShopPowerUp ");
        mTracker.setScreenName("ShopPowerUp");
        //send screen view
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        super.onResume();

        //**************************************
        //update coin number
        //**************************************
        coins = prefer.getCoin();
        coinLabel.setText(Long.toString(coins));

        //verify if ads are removed
        if(prefer.isAdsRemoved()){
            //remove ads
            ((ImageButton) findViewById(R.id.removeAds)).setImageResource(R.drawable.noad_desable);
            findViewById(R.id.removeAds).setEnabled(false);
        }

        //verify if sportQuestions is unlocked
        if(prefer.isUnlockSport()){
            //hide buy sportQuestions button
            findViewById(R.id.unlockSport).setVisibility(View.GONE);
        }

        //update coin clock
        updateCoinsTimer();
    }

    /**
     * Refreshes the balance and button states whenever the activity becomes visible again, for
     * example after returning from the coin shop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(prefer == null){
            prefer = new SharedPreferencesHelper(this);
        }

        if(coinLabel == null){
            coinLabel = findViewById(R.id.coinLabel);
        }

        coins = prefer.getCoin();
        coinLabel.setText(Long.toString(coins));

        //verify if ads are removed
        if(prefer.isAdsRemoved()){
            //remove ads
            ((ImageButton) findViewById(R.id.removeAds)).setImageResource(R.drawable.noad_desable);
            findViewById(R.id.removeAds).setEnabled(false);
        }

        //verify if sportQuestions is unlocked
        if(prefer.isUnlockSport()){
            //hide buy sportQuestions button
            findViewById(R.id.unlockSport).setVisibility(View.GONE);
        }

        //update coin clock
        updateCoinsTimer();
    }

    /**
     * Opens the coin shop; the balance bought there is picked up by onStart, onResume or the timer
     * when this screen returns.
     */
    public void onGetMoreCoinClicked(View v){
        //go to ShopItems activity
        Intent intent = new Intent(this, ShopItemsActivity.class);
        startActivity(intent);
    }

    /**
     * Costs 400 coins. When the cached balance is short, a dialog offers a jump to the coin shop
     * and nothing is charged; otherwise the balance is deducted at once, with no confirmation.
     */
    public void onGetSkipItemClicked(View v){
        if(coins < 400){
            //go To buy coins
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(R.string.notEnoughCoinForBuyItem);
            dlgAlert.setTitle(R.string.warning);

            //goto to buy coins activity
            dlgAlert.setPositiveButton(R.string.buyCoinsBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //go to buy coins
                            Intent intent = new Intent(ShopActivity.this, ShopItemsActivity.class);
                            startActivity(intent);
                        }
                    });

            //cancel
            dlgAlert.setNegativeButton(R.string.cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });

            dlgAlert.show();
        }
        else{
            //update coin number
            coins = prefer.getCoin();
            // The balance is reloaded before subtracting so the stored value is the base. Example:
            // a stored balance of 1000 becomes 600, and a skip count of 2 becomes 3, shown as
            // "x3".
            coins = coins - 400;
            prefer.setCoin(coins);

            //update label
            skipItemNum ++;
            prefer.setSkipNum(skipItemNum);
            skipItemNumLabel.setText("x"+skipItemNum);

            coinLabel.setText(Long.toString(coins));
        }
    }

    /**
     * Same flow as the skip item at a price of 600; a balance of 700 leaves 100.
     */
    public void onGetFreezeItemClicked(View v){
        if(coins < 600){
            //go To buy coins
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(R.string.notEnoughCoinForBuyItem);
            dlgAlert.setTitle(R.string.warning);

            //goto to buy coins activity
            dlgAlert.setPositiveButton(R.string.buyCoinsBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //go to buy coins
                            Intent intent = new Intent(ShopActivity.this, ShopItemsActivity.class);
                            startActivity(intent);
                        }
                    });

            //cancel
            dlgAlert.setNegativeButton(R.string.cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });

            dlgAlert.show();
        }
        else {
            //update coin number
            coins = prefer.getCoin();
            coins = coins - 600;
            prefer.setCoin(coins);

            //update label
            freezeItemNum ++;
            prefer.setFreezeNum(freezeItemNum);
            freezeItemNumLabel.setText("x"+freezeItemNum);

            coinLabel.setText(Long.toString(coins));
        }
    }

    /**
     * Same flow as the skip item at a price of 800; a balance of 800 passes the check because the
     * comparison is strictly less-than, leaving 0.
     */
    public void onGetTimePlus10ItemClicked(View v){
        if(coins < 800){
            //go To buy coins
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(R.string.notEnoughCoinForBuyItem);
            dlgAlert.setTitle(R.string.warning);

            //goto to buy coins activity
            dlgAlert.setPositiveButton(R.string.buyCoinsBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //go to buy coins
                            Intent intent = new Intent(ShopActivity.this, ShopItemsActivity.class);
                            startActivity(intent);
                        }
                    });

            //cancel
            dlgAlert.setNegativeButton(R.string.cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });

            dlgAlert.show();
        }
        else{
            //update coin number
            coins = prefer.getCoin();
            coins = coins - 800;
            prefer.setCoin(coins);

            //update label
            timePlus10ItemNum ++;
            prefer.setTimePlus10Num(timePlus10ItemNum);
            timePlus10ItemNumLabel.setText("x"+timePlus10ItemNum);

            coinLabel.setText(Long.toString(coins));
        }
    }

    /**
     * Costs 15000 coins and passes false so unlockQuestions unlocks cinema rather than sport.
     */
    public void onUnlockCinemaClicked(View v){
        //once unlocked, the button charges no more
        if(!prefer.isUnlockCinema()){
            unlockQuestions(v, 15000, R.string.notEnoughCoinForUnlockCinema, R.string.unlockCinemaQuestions, false);
        }
    }

    /**
     * Costs 20000 coins; once sport is unlocked its button is hidden by the lifecycle methods and
     * the timer, so it cannot be clicked again.
     */
    public void onUnlockSportClicked(final View v){
        unlockQuestions(v, 20000, R.string.notEnoughCoinForUnlockSport, R.string.unlockSportsQuestions, true);
    }

    /**
     * Shows one of two dialogs: a shortfall dialog linking to the coin shop, or a confirmation
     * dialog that charges only when its positive button is pressed. The price, the button and the
     * sport flag are final so the confirmation listener can use them after this method returns.
     */
    private void unlockQuestions(final View v, final long price, int notEnoughCoinMessage, int unlockMessage, final boolean sport){
        if(coins < price){
            //go To buy coins
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(notEnoughCoinMessage);
            dlgAlert.setTitle(R.string.warning);

            //goto to buy coins activity
            dlgAlert.setPositiveButton(R.string.buyCoinsBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //go to buy coins
                            Intent intent = new Intent(ShopActivity.this, ShopItemsActivity.class);
                            startActivity(intent);
                        }
                    });

            //cancel
            dlgAlert.setNegativeButton(R.string.cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });

            dlgAlert.show();
        }
        else{
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(unlockMessage);
            dlgAlert.setTitle(R.string.warning);

            //unlock sport or cinema questions
            dlgAlert.setPositiveButton(R.string.unlockItemBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //update coin number
                            coins = prefer.getCoin();
                            // Example: a stored balance of 25000 minus the sport price of 20000
                            // stores 5000.
                            coins = coins - price;
                            prefer.setCoin(coins);
                            //unlock sportQuestions or cinemaQuestions
                            if(sport) prefer.unlockSport();
                            else prefer.unlockCinema();

                            //hide button
                            v.setVisibility(View.GONE);

                            //update label
                            coins = prefer.getCoin();
                            // The balance is reloaded from storage after the write, so the label
                            // shows the persisted value.
                            coinLabel.setText(Long.toString(coins));
                        }
                    });

            //cancel
            dlgAlert.setNegativeButton(R.string.cancelBtnText,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });

            dlgAlert.show();
        }


    }

    /**
     * Starts the purchase of the noads item with request code 2001; the result comes back through
     * onActivityResult and handleActivityResult into mPurchaseFinishedListener. If another billing
     * operation is already running, the exception is swallowed and the click does nothing.
     */
    public void onRemoveAdsClicked(View v){
        //buy itemp
        try {
            mIabHelper.launchPurchaseFlow(this, "noads", 2001,
                    mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    //implement for in-app billing
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {

        // A successful purchase and an already-owned failure both lead to consumeRemoveAdsItem,
        // which is where ads are actually marked removed. Every other failure only shows a toast.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {

                //7: item already owned
                if(result.getResponse() == 7) {
                    // ads are removed once the owned item is queried and consumed
                    consumeRemoveAdsItem();

                    Toast.makeText(ShopActivity.this, "Item already owned", Toast.LENGTH_LONG).show();
                    return;
                }else {

                    Toast.makeText(ShopActivity.this, "Error", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // A successful purchase of any item other than noads is ignored.
                if (purchase.getSku().equals("noads")) {
                    consumeRemoveAdsItem();
                }
            }

        }
    };


    /**
     * Reloads the balance first because the activity that returned may have changed it. The
     * billing helper then gets the first chance at the result, and super is called only for
     * request codes it does not handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //update coin number
        coins = prefer.getCoin();
        coinLabel.setText(Long.toString(coins));

        if (!mIabHelper.handleActivityResult(requestCode,
                resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * First step of the consume chain: an asynchronous inventory query whose result arrives in
     * mReceivedInventoryListener.
     */
    public void consumeRemoveAdsItem(){
        try {
            mIabHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * On a successful query, consumes the noads purchase from the inventory; the outcome arrives
     * in mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (result.isFailure()) {
                Toast.makeText(ShopActivity.this, "---ERROR---", Toast.LENGTH_LONG).show();

            } else {
                // consume the noads purchase
                try {
                    mIabHelper.consumeAsync(inventory.getPurchase("noads"), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }

        }
    };

    /**
     * Ads count as removed only after a successful consume. prefer.removeAds persists the removal,
     * and the isAdsRemoved checks in the lifecycle methods and the timer then keep the button
     * disabled.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (result.isSuccess()) {
                        Toast.makeText(ShopActivity.this, "Ads removed successfully", Toast.LENGTH_LONG).show();
                        // remove ads for user
                        prefer.removeAds();
                        //hide adview
                        View adView = findViewById(R.id.adView2);
                        // instanceof is also false when findViewById returns null, so a layout
                        // without that view is simply skipped.
                        if (adView instanceof AdView) {
                            adView.setVisibility(View.GONE);
                        }

                        //disable button
                        ((ImageButton) findViewById(R.id.removeAds)).setImageResource(R.drawable.noad_desable);
                        findViewById(R.id.removeAds).setEnabled(false);

                    }
                    else {
                        // A failed consume is both logged through AppTools and shown to the user,
                        // and the ad state is left unchanged.
                        AppTools.Warning("In-app Billing Erorr: "+result.getMessage());
                        Toast.makeText(ShopActivity.this, "In-app Billing Erorr: " + result, Toast.LENGTH_LONG).show();
                    }

                }
            };

    /**
     * Removing every pending callback ends the self-reposting timer, which would otherwise keep
     * touching this activity's views after destruction. The billing helper is then disposed of and
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //stop the coin update timer
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mIabHelper != null) {
            try {
                mIabHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
            }
        }
        mIabHelper = null;
    }


    /**
     * Creates the billing helper from the key string and starts its asynchronous setup; the result
     * is only logged, and no flag records whether setup succeeded.
     */
    private void setupIabHelper(){
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mIabHelper = new IabHelper(this, base64EncodedPublicKey);
        mIabHelper.startSetup(new
                                      IabHelper.OnIabSetupFinishedListener() {
                                          public void onIabSetupFinished(IabResult result)
                                          {
                                              if (!result.isSuccess()) {
                                                  Log.w("In-app", "In-app Billing setup failed: " +
                                                          result);
                                              } else {
                                                  Log.w("In-app",  "In-app Billing is set up OK");
                                              }
                                          }
                                      });
    }


    /**
     * Starts the one-second refresh loop. The handler is created here on the UI thread, so it
     * posts to the main looper. Pending callbacks are cleared first because onCreate, onStart and
     * onResume each call this, and without the clear every call would add another loop.
     */
    private void updateCoinsTimer(){
        if(mHandler == null){
            mHandler = new Handler();
        }
        //keep only one running timer
        mHandler.removeCallbacksAndMessages(null);

        // Called from the UI thread, runOnUiThread runs the refresh immediately, so the labels
        // update before the first delayed post.
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                //update user data
                coins           = prefer.getCoin();
                coinLabel.setText(Long.toString(coins));

                //verify if ads are removed
                if(prefer.isAdsRemoved()){
                    //remove ads
                    ((ImageButton) findViewById(R.id.removeAds)).setImageResource(R.drawable.noad_desable);
                    findViewById(R.id.removeAds).setEnabled(false);
                }

                //verify if sportQuestions is unlocked
                if(prefer.isUnlockSport()){
                    //hide buy sportQuestions button
                    findViewById(R.id.unlockSport).setVisibility(View.GONE);
                }

                // The runnable reposts itself every 1000 ms, so the loop runs until onDestroy or
                // the next updateCoinsTimer call clears it.
                mHandler.postDelayed(this, 1000);
            }

        });

    }

}
