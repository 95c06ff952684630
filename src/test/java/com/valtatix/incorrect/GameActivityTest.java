/*
 * Drives GameActivity through Robolectric: each test starts it with a CATEGORY extra, clicks
 * answers or calls the power-up handlers, and advances the main looper's clock so the countdown
 * ticks. The end of a game is read from the intent started for GameOverActivity, along with its
 * score and category. prefer works on the same application as the activity, so item counts set
 * here are the ones the activity spends.
 */
package com.valtatix.incorrect;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper prefer = new SharedPreferencesHelper(app);

    private GameActivity play(int category) {
        Intent intent = new Intent(app, GameActivity.class).putExtra("CATEGORY", category);
        // setup runs create, start and resume, so the first countdown tick is already posted when
        // this returns.
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    private static void waitSeconds(int seconds) {
        // Advances the main looper's clock and runs every task that falls due, so each second runs
        // one countdown tick.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private static void assertGameOver(GameActivity game, int score, int category) {
        // getNextStartedActivity takes the intent off the queue, so a later assertNull checks for
        // a second start.
        Intent over = shadowOf(game).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(score, over.getIntExtra("SCORE", -1));
        assertEquals(category, over.getIntExtra("CATEGORY", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void rightAnswersScoreAndBringTheNextQuestionAWrongOneEndsTheGame() {
        GameActivity game = play(1001);
        assertEquals("Which one is not a fruit?", Screen.text(game, R.id.questionText));
        game.findViewById(R.id.answerTwo).performClick();
        assertEquals("Score: 1", Screen.text(game, R.id.gameScore));
        // The general set has three questions: this one and the next are answered right, then the
        // list wraps back to the fruit question.
        assertEquals("Which one is not an animal?", Screen.text(game, R.id.questionText));
        game.findViewById(R.id.answerOne).performClick();
        game.findViewById(R.id.answerTwo).performClick();
        // After the last question the first comes again.
        assertEquals("Which one is not a fruit?", Screen.text(game, R.id.questionText));
        assertNull(shadowOf(game).getNextStartedActivity());

        game.findViewById(R.id.answerOne).performClick();
        // Three right answers before the wrong one give a score of 3.
        assertGameOver(game, 3, 1001);
        // The countdown stopped with the game: no second game over.
        waitSeconds(31);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void eachCategoryAsksItsOwnQuestions() {
        assertEquals("Which one is not a film genre?", Screen.text(play(1002), R.id.questionText));
        assertEquals("Which one is not a ball game?", Screen.text(play(1003), R.id.questionText));
    }

    @Test
    public void theEndOfTheCountdownEndsTheGameOnce() {
        GameActivity game = play(1003);
        game.findViewById(R.id.answerTwo).performClick();
        // After 28 ticks 2 seconds are left, so the game is still running.
        waitSeconds(28);
        assertNull(shadowOf(game).getNextStartedActivity());

        // The thirtieth tick falls within these 4 seconds and brings the label to 0s.
        waitSeconds(4);
        assertEquals("0s", Screen.text(game, R.id.gameTime));
        assertGameOver(game, 1, 1003);
        waitSeconds(10);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void eachPowerUpDoesItsWorkAndSpendsOneItem() {
        prefer.setSkipNum(1);
        prefer.setFreezeNum(1);
        prefer.setTimePlus10Num(2);
        GameActivity game = play(1001);

        game.onSkipClicked(null);
        assertEquals("Score: 1", Screen.text(game, R.id.gameScore));
        assertEquals("Which one is not an animal?", Screen.text(game, R.id.questionText));
        assertEquals(0, prefer.getSkipNum());
        assertEquals("Skip x0", Screen.text(game, R.id.skipBtn));

        game.onTimePlus10Clicked(null);
        assertEquals("40s", Screen.text(game, R.id.gameTime));
        assertEquals(1, prefer.getTimePlus10Num());
        assertEquals("+10s x1", Screen.text(game, R.id.timePlus10Btn));

        // Frozen, five of the 45 seconds do not count.
        game.onFreezeClicked(null);
        assertEquals(0, prefer.getFreezeNum());
        waitSeconds(42);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Ticks 43 to 45 use up the last 3 seconds, so the game ends within these 5.
        waitSeconds(5);
        assertGameOver(game, 1, 1001);
    }

    @Test
    public void powerUpsWithoutItemsDoNothing() {
        GameActivity game = play(1001);
        game.onSkipClicked(null);
        game.onTimePlus10Clicked(null);
        game.onFreezeClicked(null);
        assertEquals("Score: 0", Screen.text(game, R.id.gameScore));
        // No +10 item was held, so the time is still the starting 30 seconds.
        assertEquals("30s", Screen.text(game, R.id.gameTime));
        waitSeconds(32);
        assertGameOver(game, 0, 1001);
    }
}
