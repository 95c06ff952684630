/*
 * The game-over screen. It reads the score and category from the launching intent and saves the
 * score as the new best if it beats the stored one. It renders a score image for preview and
 * sharing, and submits a new record to the Play Games leaderboard. Submission has two paths,
 * onSignInSucceeded and a submitScore posted one second after onCreate, and both require
 * currentScore > previousBest. Share writes the image as a JPEG in an external-storage folder and
 * sends it. New game returns to category selection and closes this screen.
 */
package com.valtatix.incorrect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtatix.incorrect.basegameutils.BaseGameActivity;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameOverActivity extends BaseGameActivity implements View.OnClickListener{

    private int previousBest = 0;
    private int currentScore = 0;
    private ImageView scorePreview = null ;
    private SharedPreferencesHelper prefer = null ;
    private Bitmap scoreBitmap = null ;
    private String sharePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over);

        // With no SCORE extra the score is 0, which never beats a stored best of 0 or more, so
        // nothing is saved or submitted.
        currentScore = getIntent().getIntExtra("SCORE",0);

        if(prefer == null) prefer = new SharedPreferencesHelper(this);

        // Read the old best before it may be overwritten. previousBest keeps it, so the
        // later checks (currentScore > previousBest) still treat this run as a new record.
        previousBest = prefer.getScore();

        // Strictly greater: a run of 50 against a stored 50 is not a record and is neither saved
        // nor submitted.
        if(currentScore > previousBest) prefer.setScore(currentScore);

        // A missing CATEGORY falls back to 1001, the code SelectGameType sends for the general
        // category.
        scoreBitmap = AppTools.generateScore(this ,currentScore,getIntent().getIntExtra("CATEGORY",1001));
        scorePreview = findViewById(R.id.preview);
        scorePreview.setImageBitmap(scoreBitmap);

        // Built once per instance, as the external storage root followed by "/incorrect".
        if(sharePath == null){
            sharePath = Environment.getExternalStorageDirectory().toString();
            sharePath += "/incorrect";
        }

        // The result is only logged; onCreate goes on whether or not the folder exists.
        if(!AppTools.isFolderExist(sharePath)){
            if(AppTools.createDir(sharePath)){
                Log.w("Share PATH STATE","Share Path Created!");
            }else{
                Log.w("Share PATH STATE","Share Path Error !");
            }
        }

        // When sign-in completes, onSignInSucceeded runs and may submit the record.
        if(!isSignedIn()){
            beginUserInitiatedSignIn();
        }

        // After 1000 ms this calls submitScore on the main thread. It submits only if sign-in has
        // finished by then, so a record may be sent by this path, by onSignInSucceeded, or by
        // both.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitScore();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSignInSucceeded() {
        if(currentScore > previousBest) {
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.number_guesses_leaderboard), currentScore);
        }
    }

    @Override
    public void onSignInFailed() {
        // Let the user know there was a problem.
        Toast.makeText(this, R.string.gamehelper_sign_in_failed, Toast.LENGTH_LONG).show();
    }

    public void submitScore(){
        if(isSignedIn() && currentScore > previousBest) {
            Games.Leaderboards.submitScore(getApiClient(), getString(R.string.number_guesses_leaderboard), currentScore);
        }
    }

    public void onLeaderboardClicked(View v){
        if (isSignedIn()){
            // Opens the leaderboard view; when not signed in, the tap starts sign-in instead.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),getString(R.string.number_guesses_leaderboard)), 10000);
        }else {
            beginUserInitiatedSignIn();
        }
    }

    public void onShareClicked(View v){
        // Every share reuses the same temp.jpg path. If AppTools.createNewFile reports failure, or
        // the image can't be written, nothing is shared.
        File image = new File(sharePath,"temp.jpg");
        if(!AppTools.createNewFile(image)) {
            Log.w("AppTools" ,"Create file error!");
        }else{
            FileOutputStream os = null ;
            try {
                os = new FileOutputStream(image.getAbsolutePath());
                // The JPEG is written at quality 100, the highest setting.
                scoreBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            }catch(Exception e){
                e.printStackTrace();
                // Returning skips the share intent; the finally block still runs first and closes
                // the stream.
                return;
            }finally {
                if(os != null){
                    try{
                    os.close();
                    }catch(IOException e){
                        e.printStackTrace();
                    }
                }
            }
            // Points at the file just written. The text gives the current score and a store link
            // built from this app's package name.
            Uri uri = Uri.parse("file://" + image.getAbsolutePath());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "OMG! I scored "+currentScore+" point in Incorrect! can you do better? https://play.google.com/store/apps/details?id="+getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "send"));
        }
    }

    public void onNewGameClicked(View v){
        // Finishing removes this screen, so pressing Back from category selection does not come
        // back here.
        Intent intent =new Intent(this,SelectGameType.class);
        startActivity(intent);
        finish();
    }
}
