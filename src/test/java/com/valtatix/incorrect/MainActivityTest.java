/*
 * Checks MainActivity through Robolectric: the score and coin labels come from the preferences,
 * and ads and screen tracking leave log lines that the tests read through ShadowLog. The tests
 * also check first-run setup, the layout once ads are removed, label refresh on return, the menu
 * buttons, and the web fallback of the other-apps button. prefer is built on the same application,
 * so values set here are the ones the activity reads.
 */
package com.valtatix.incorrect;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper prefer = new SharedPreferencesHelper(app);

    /**
     * Matches on part of a message, so a tag's entry need only contain the given words.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }

    @Test
    public void startShowsStoredBestAndCoinsLoadsAdsAndTracksMainMenu() {
        // Initializing first means the launch meets preferences already past their first run, as
        // firstRunInitializesThePreferencesOnce shows.
        prefer.initialize();
        prefer.setScore(7);
        prefer.setCoin(1200);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Score: 7", Screen.text(activity, R.id.main_score));
        assertEquals("Coins: 1200", Screen.text(activity, R.id.main_coins));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView2).getVisibility());
        assertTrue(logged("Ads", "banner"));
        assertTrue(logged("Ads", "interstitial"));
        assertTrue(logged("Tracker", "screen MainMenu"));
        assertTrue(activity.isSignedIn());
    }

    @Test
    public void firstRunInitializesThePreferencesOnce() {
        // The first launch runs the first-run setup, which clears the first-run flag.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(prefer.isFirstRun());

        prefer.setCoin(50);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second launch shows the 50 coins set after the first one, so the setup did not run
        // again.
        assertEquals("Coins: 50", Screen.text(again, R.id.main_coins));
    }

    @Test
    public void removedAdsHideTheBannerAndLetTheButtonsTakeItsRoom() {
        prefer.initialize();
        prefer.removeAds();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.adView2).getVisibility());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.findViewById(R.id.buttons).getLayoutParams();
        // With the banner gone, the buttons' weight is 1 so they fill its space.
        assertEquals(1f, params.weight, 0f);
        // No ad request was logged once ads are removed.
        assertFalse(logged("Ads", "requested"));
        // Start opens the picker without asking for an interstitial.
        activity.onStartBtnClicked(null);
        assertEquals(SelectGameType.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void labelsRefreshOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        prefer.setScore(12);
        prefer.setCoin(400);
        // A full return cycle makes the screen read score and coins again, so the labels show the
        // values set while it was open.
        controller.pause().stop().restart().start().resume();
        assertEquals("Score: 12", Screen.text(controller.get(), R.id.main_score));
        assertEquals("Coins: 400", Screen.text(controller.get(), R.id.main_coins));
    }

    @Test
    public void menuButtonsOpenPickerShopAndShare() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.startBtn).performClick();
        assertEquals(SelectGameType.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Screen.click(activity, "Shop");
        assertEquals(ShopActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Screen.click(activity, "Share app");
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the share_app string followed by the app's store page address.
        assertEquals(app.getString(R.string.share_app) + "https://play.google.com/store/apps/details?id=com.valtatix.incorrect",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherAppsOpensTheStoreOrTheWebPageWhereNoStoreAnswers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click(activity, "Other apps");
        // The first attempt uses the market scheme search for the publisher.
        assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(activity).getNextStartedActivity().getDataString());

        // Only a browser answers: market:// throws ActivityNotFoundException.
        Uri web = Uri.parse("http://play.google.com/store/apps/developer?id=ExamplePublisher");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // Once activities are checked, a started intent that no registered activity answers throws
        // ActivityNotFoundException. Only the web address is registered, so the market intent
        // fails and the screen falls back to the web page.
        shadowOf(app).checkActivities(true);
        Screen.click(activity, "Other apps");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
