/*
 * The main menu. On first run it writes the stored defaults, then shows the stored best score and
 * coins. When ads are on, it loads a banner and an interstitial. When they are removed, it hides
 * the banner and gives its space to the buttons. onResume repeats the ad setup and the label
 * refresh, and onRestart refreshes the labels, so coins, score or purchases changed elsewhere show
 * on return. The start and shop buttons show a loaded interstitial before opening the next screen.
 * Sign-in starts on each onCreate, and a screen view goes to the analytics tracker on each resume.
 */
package com.valtatix.incorrect;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtatix.incorrect.basegameutils.BaseGameActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends BaseGameActivity implements View.OnClickListener {

    private ImageButton startBtn = null;
    private SharedPreferencesHelper prefer = null ;
    private TextView scoreLabel = null ;
    private TextView coinsLabel = null ;
    private Tracker mTracker = null ;

    /**
     * Created only in refreshAds, so it stays null when ads were removed at startup; the click
     * handlers touch it only after isAdsRemoved returns false.
     */
    private InterstitialAd mInterstitialAd ;
    private AdRequest interstitialAdRequest ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if(prefer == null) prefer = new SharedPreferencesHelper(this);
        // initialize writes FIRST_RUN as false, so this branch runs once until the app data is
        // cleared; it also sets score and coins to 0.
        if(prefer.isFirstRun()){
            prefer.initialize();
        }
        if(startBtn == null) startBtn = findViewById(R.id.startBtn);

        if(!prefer.isAdsRemoved()) {
            refreshAds();
        }else{
            // Ads removed: the banner is GONE, so it takes no space.
            AdView mAdView = findViewById(R.id.adView2);
            mAdView.setVisibility(View.GONE);

            // With weight 1 and FILL_PARENT, the buttons layout grows to fill the space the banner
            // used.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            param.weight = 1 ;
            RelativeLayout buttonsLayout = findViewById(R.id.buttons);
            buttonsLayout.setLayoutParams(param);
        }
        if(scoreLabel == null) scoreLabel = findViewById(R.id.main_score);
        if(coinsLabel == null) coinsLabel = findViewById(R.id.main_coins);

        scoreLabel.setText("Score: "+prefer.getScore());
        coinsLabel.setText("Coins: "+prefer.getCoin());

        // The tracker comes from the application object; onResume uses it, which depends on this
        // assignment running first.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        beginUserInitiatedSignIn();
    }



    @Override
    protected void onResume() {
        // onCreate always runs before the first onResume, so mTracker is set here.
        Log.i("GoogleAnalytics", "Setting screen :MainMenu ");
        mTracker.setScreenName("MainMenu");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onResume();
        // Each resume builds a new interstitial and reloads both ads, replacing the previous
        // InterstitialAd instance.
        if(!prefer.isAdsRemoved()) {
            refreshAds();
        }else{
            AdView mAdView = findViewById(R.id.adView2);
            mAdView.setVisibility(View.GONE);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            param.weight = 1 ;
            RelativeLayout buttonsLayout = findViewById(R.id.buttons);
            buttonsLayout.setLayoutParams(param);
        }
        scoreLabel.setText("Score: "+prefer.getScore());
        coinsLabel.setText("Coins: "+prefer.getCoin());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // The null checks keep the existing helper and labels; only missing ones are created or
        // looked up before the labels refresh.
        if(prefer == null) prefer = new SharedPreferencesHelper(this);
        if(coinsLabel == null) coinsLabel = findViewById(R.id.main_coins);
        if(scoreLabel == null) scoreLabel = findViewById(R.id.main_score);

        scoreLabel.setText("Score: "+prefer.getScore());
        coinsLabel.setText("Coins: "+prefer.getCoin());
    }

    public void onStartBtnClicked(View v){

        if(!prefer.isAdsRemoved()) {
            // If no interstitial has loaded yet, none is shown, and the selection screen opens
            // either way.
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }
        }
        Intent intent = new Intent(this,SelectGameType.class);
        startActivity(intent);
    }

    public void onShopClicked(View v){
        if(!prefer.isAdsRemoved()) {
            if (mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }
        }
        Intent intent = new Intent(this,ShopActivity.class);
        startActivity(intent);
    }

    public void onShareAppClicked(View v){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Incorrect");
        // The store link is built from the package name and appended straight after the share_app
        // string.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app)+"https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(sharingIntent,"Share App"));
    }

    public void onOtherAppsClicked(View v){
        try {
            // The market: scheme needs a store app; if none handles it, ActivityNotFoundException
            // sends the same search to the web store instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
        }catch (ActivityNotFoundException anfe){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExamplePublisher")));
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void refreshAds(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAdRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialAdRequest);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = findViewById(R.id.adView2);
        // The banner view is drawn on a software layer rather than a hardware one.
        mAdView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onSignInSucceeded() {
    }

    @Override
    public void onSignInFailed() {
        // Let the user know there was a problem.
        Toast.makeText(this, R.string.gamehelper_sign_in_failed, Toast.LENGTH_LONG).show();
    }

}
