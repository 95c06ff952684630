/*
 * Checks GameOverActivity through Robolectric: the best score it stores and submits, the score
 * card it shows, its new-game button, and sharing the card as a file. Each test starts the screen
 * with SCORE and CATEGORY extras and then clicks buttons by label through Screen. folder is the
 * external-storage folder the screen writes to; one test blocks it with a plain file.
 */
package com.valtatix.incorrect;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesHelper prefer = new SharedPreferencesHelper(app);
    private final File folder = new File(Environment.getExternalStorageDirectory(), "incorrect");

    private GameOverActivity gameOver(int score, int category) {
        Intent intent = new Intent(app, GameOverActivity.class).putExtra("SCORE", score).putExtra("CATEGORY", category);
        GameOverActivity activity = Robolectric.buildActivity(GameOverActivity.class, intent).setup().get();
        // Runs main-looper tasks that fall due within a second, so the checks see whatever the
        // screen posts after it starts.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Opens the leaderboard by its label and checks request code 10000 and the leaderboard id
     * resource. Returns the BEST extra, or 0 when that extra is absent.
     */
    private static long leaderboardBest(GameOverActivity activity) {
        Screen.click(activity, "Leaderboard");
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, shown.requestCode);
        assertEquals(activity.getString(R.string.number_guesses_leaderboard), shown.intent.getStringExtra("LEADERBOARD_ID"));
        return shown.intent.getLongExtra("BEST", 0);
    }

    @Test
    public void aNewBestIsStoredShownAndSubmitted() {
        prefer.setScore(3);
        GameOverActivity activity = gameOver(500, 1002);

        assertEquals(500, prefer.getScore());
        Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview)).getDrawable()).getBitmap();
        // A pixel near the corner carries the cinema background that generateScore paints for
        // category 1002.
        assertEquals(Color.rgb(150, 30, 60), preview.getPixel(5, 5));
        assertTrue(folder.isDirectory());
        assertEquals(500, leaderboardBest(activity));

        Screen.click(activity, "New game");
        assertEquals(SelectGameType.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLowerScoreLeavesTheBestAndTheLeaderboard() {
        prefer.setScore(900);
        GameOverActivity activity = gameOver(700, 1001);
        assertEquals(900, prefer.getScore());
        // The stored 900 stays the best, so the submitted best is not the 700 of this game.
        assertTrue(leaderboardBest(activity) < 700);
    }

    @Test
    public void shareWritesTheScoreImageAndSendsItWithTheScore() throws Exception {
        GameOverActivity activity = gameOver(5, 1003);
        Screen.click(activity, "Share score");

        File image = new File(folder, "temp.jpg");
        byte[] written = Files.readAllBytes(image.toPath());
        // 600 is the width of the bitmap that generateScore makes.
        assertEquals(600, BitmapFactory.decodeByteArray(written, 0, written.length).getWidth());
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I scored 5 point"));
        // The stream is a file URI built from the image's absolute path.
        assertEquals(Uri.parse("file://" + image.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareSendsNothingWhenTheFileCannotBeMade() throws Exception {
        // A plain file where the folder should be: neither the folder nor temp.jpg can be made.
        assertTrue(folder.createNewFile());
        GameOverActivity activity = gameOver(5, 1001);
        Screen.click(activity, "Share score");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
