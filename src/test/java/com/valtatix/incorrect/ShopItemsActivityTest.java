package com.valtatix.incorrect;

import com.valtatix.incorrect.util.Billing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopItemsActivityTest {

    private final SharedPreferencesHelper prefer = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());

    @After
    public void nothingPaid() {
        Billing.paid();
    }

    private ShopItemsActivity coinShop() {
        prefer.setCoin(100);
        return Robolectric.buildActivity(ShopItemsActivity.class).setup().get();
    }

    @Test
    public void anUnpaidPackAddsNoCoins() {
        ShopItemsActivity shop = coinShop();
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("ShopCoin"));
        Screen.click(shop, "12000 coins");
        assertEquals("Unknown error...", ShadowToast.getTextOfLatestToast());
        assertEquals(100, prefer.getCoin());
    }

    @Test
    public void aPaidPackIsConsumedAndAddsItsCoins() {
        Billing.paid("coins_36000");
        ShopItemsActivity shop = coinShop();
        Screen.click(shop, "36000 coins");
        assertEquals(36100, prefer.getCoin());
        // Consumed: the pack must be paid again before it adds coins again.
        Billing.paid();
        Screen.click(shop, "36000 coins");
        assertEquals(36100, prefer.getCoin());
    }
}
