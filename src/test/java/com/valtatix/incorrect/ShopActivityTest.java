/*
 * Checks ShopActivity through Robolectric: power-ups bought with coins, the coin label that
 * follows the stored coins, the dialog shown when coins run short, category unlocks behind a
 * confirm dialog, and removing ads through Billing. Each test sets the coins before the shop
 * starts, clicks buttons by label or id, and answers the latest dialog. The stored results are
 * then read back through prefer, which works on the same application.
 */
package com.valtatix.incorrect;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valtatix.incorrect.util.Billing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private final SharedPreferencesHelper prefer = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());

    @After
    public void nothingPaid() {
        Billing.paid();
    }

    private ShopActivity shop(long coins) {
        prefer.setCoin(coins);
        return Robolectric.buildActivity(ShopActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        // The most recent dialog Robolectric saw shown, whichever shop showed it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // Runs the work the button click posts before the test checks its effects.
        ShadowLooper.idleMainLooper();
    }

    private static String started(ShopActivity shop) {
        return shadowOf(shop).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void itemsCostTheirCoinsAndRaiseTheirCounts() {
        prefer.setSkipNum(2);
        ShopActivity shop = shop(2000);
        assertEquals("2000", Screen.text(shop, R.id.coinLabel));
        assertEquals("x2", Screen.text(shop, R.id.skipItemNumLabel));
        // The first Tracker log line names the ShopPowerUp screen.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("ShopPowerUp"));

        Screen.click(shop, "Skip (400 coins)");
        Screen.click(shop, "Freeze (600 coins)");
        Screen.click(shop, "+10 s (800 coins)");
        // 2000 less 400, 600 and 800 leaves 200.
        assertEquals("200", Screen.text(shop, R.id.coinLabel));
        assertEquals(200, prefer.getCoin());
        assertEquals("x3", Screen.text(shop, R.id.skipItemNumLabel));
        assertEquals("x1", Screen.text(shop, R.id.freezeItemNumLabel));
        assertEquals("x1", Screen.text(shop, R.id.timePlus10ItemNumLabel));
        assertEquals(3, prefer.getSkipNum());
        assertEquals(1, prefer.getFreezeNum());
        assertEquals(1, prefer.getTimePlus10Num());

        // The coin label follows coins earned elsewhere within a second.
        prefer.setCoin(4200);
        // Within one second the label picks up the coins set outside the shop.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("4200", Screen.text(shop, R.id.coinLabel));

        Screen.click(shop, "Get more coins");
        assertEquals(ShopItemsActivity.class.getName(), started(shop));
    }

    @Test
    public void tooFewCoinsForAnItemWarnAndOfferTheCoinShop() {
        // One coin short of the 600 a freeze costs.
        ShopActivity shop = shop(599);
        Screen.click(shop, "Freeze (600 coins)");
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(599, prefer.getCoin());
        assertEquals(0, prefer.getFreezeNum());
        // Cancelling takes no coins, gives no item and opens no screen.
        assertNull(shadowOf(shop).getNextStartedActivity());

        Screen.click(shop, "Freeze (600 coins)");
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the warning opens the coin shop instead.
        assertEquals(ShopItemsActivity.class.getName(), started(shop));
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void sportUnlocksFor20000CoinsAfterAConfirmAndNotForLess() {
        // One coin short of the 20000 sport costs.
        ShopActivity shop = shop(19999);
        shop.findViewById(R.id.unlockSport).performClick();
        assertEquals(shop.getString(R.string.notEnoughCoinForUnlockSport), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefer.isUnlockSport());

        shop = shop(20000);
        shop.findViewById(R.id.unlockSport).performClick();
        assertEquals(shop.getString(R.string.unlockSportsQuestions), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefer.isUnlockSport());
        // 20000 less 20000 leaves 0, and the unlock button is hidden.
        assertEquals(0, prefer.getCoin());
        assertEquals("0", Screen.text(shop, R.id.coinLabel));
        assertEquals(View.GONE, shop.findViewById(R.id.unlockSport).getVisibility());
    }

    @Test
    public void cinemaUnlocksFor15000CoinsOnce() {
        ShopActivity shop = shop(15000);
        Screen.click(shop, "Unlock cinema (15000 coins)");
        assertEquals(shop.getString(R.string.unlockCinemaQuestions), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefer.isUnlockCinema());
        assertEquals(0, prefer.getCoin());

        // Once unlocked, the button charges no more.
        shop = shop(30000);
        Screen.click(shop, "Unlock cinema (15000 coins)");
        // No new confirm dialog opens; the latest one is still the dialog closed during the first
        // purchase.
        assertFalse(dialog().isShowing());
        // The second shop leaves all 30000 coins.
        assertEquals(30000, prefer.getCoin());
    }

    @Test
    public void unpaidRemoveAdsShowsTheErrorAndKeepsTheAds() {
        ShopActivity shop = shop(0);
        shop.findViewById(R.id.removeAds).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(prefer.isAdsRemoved());
        // An unpaid purchase leaves ads on and the button ready to try again.
        assertTrue(shop.findViewById(R.id.removeAds).isEnabled());
    }

    @Test
    public void paidRemoveAdsIsConsumedAndRemovesTheAds() {
        Billing.paid("noads");
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.click(menu.get(), "Shop");
        // The shop is started from the menu's own intent, so the menu is still there to return to
        // afterwards.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
        shop.findViewById(R.id.removeAds).performClick();
        assertEquals("Ads removed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(prefer.isAdsRemoved());
        ImageButton removeAds = shop.findViewById(R.id.removeAds);
        assertFalse(removeAds.isEnabled());
        // After the purchase, the button is disabled and shows the noad_desable image.
        assertEquals(R.drawable.noad_desable, shadowOf(removeAds.getDrawable()).getCreatedFromResId());

        menu.pause().resume();
        // Pausing and resuming the menu makes it hide the banner now that ads are removed.
        assertEquals(View.GONE, menu.get().findViewById(R.id.adView2).getVisibility());
    }
}
