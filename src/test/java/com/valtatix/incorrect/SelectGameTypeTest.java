/*
 * Checks SelectGameType's category buttons through Robolectric. General always starts GameActivity
 * with category 1001. Cinema and sport start it with 1002 and 1003 once unlocked in the
 * preferences, and open the shop while locked. The picker finishes after a general start and after
 * locked cinema, but stays open after locked sport.
 */
package com.valtatix.incorrect;

import android.content.Intent;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectGameTypeTest {

    private final SharedPreferencesHelper prefer = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());

    private SelectGameType open() {
        return Robolectric.buildActivity(SelectGameType.class).setup().get();
    }

    private static void assertStarted(SelectGameType picker, Class<?> screen, int category) {
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A missing CATEGORY reads as 0, which is what the shop intent gives.
        assertEquals(category, intent.getIntExtra("CATEGORY", 0));
    }

    @Test
    public void generalStartsCategory1001() {
        SelectGameType picker = open();
        Screen.click(picker, "General");
        assertStarted(picker, GameActivity.class, 1001);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void lockedCinemaSendsAPoorPlayerToTheShopAndUnlockedCinemaStarts1002() {
        // One coin short of the 15000 that unlocking cinema costs in the shop.
        prefer.setCoin(14999);
        SelectGameType picker = open();
        Screen.click(picker, "Cinema");
        assertStarted(picker, ShopActivity.class, 0);
        assertTrue(picker.isFinishing());

        prefer.unlockCinema();
        picker = open();
        Screen.click(picker, "Cinema");
        assertStarted(picker, GameActivity.class, 1002);
    }

    @Test
    public void lockedSportOpensTheShopAndStaysOpen() {
        SelectGameType picker = open();
        // Clicked by id because its image button shows no text for Screen.click to match.
        picker.findViewById(R.id.sport).performClick();
        assertStarted(picker, ShopActivity.class, 0);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void unlockedSportShowsItsImageAndStarts1003() {
        prefer.unlockSport();
        SelectGameType picker = open();
        ImageButton sport = picker.findViewById(R.id.sport);
        // Once unlocked, sport shows the btn_sport image.
        assertEquals(R.drawable.btn_sport, shadowOf(sport.getDrawable()).getCreatedFromResId());
        sport.performClick();
        assertStarted(picker, GameActivity.class, 1003);
    }
}
