/*
 * Runs one timed quiz round for the category named in the intent. onCreate loads that category's
 * question array, shows the first question and posts a countdown tick on a Handler. answerResult
 * adds a point and shows the next question on a right answer, and ends the game on a wrong one.
 * gameOver passes score and category to the game-over screen and finishes, which also stops the
 * countdown. The power-up handlers each spend one stored item and change the question, timeLeft or
 * frozenSeconds, which the countdown reads.
 */
package com.valtatix.incorrect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Game screen. It asks the questions of the "CATEGORY" it is started with in turn, counts the right
 * answers against a countdown, and spends the power-ups bought in the shop.
 */
public class GameActivity extends Activity {

    private SharedPreferencesHelper prefer = null ;
    private GameLevel gameLevel = null ;
    private TextView scoreLabel = null ;
    private TextView timeLabel = null ;
    private Button skipBtn = null ;
    private Button freezeBtn = null ;
    private Button timePlus10Btn = null ;

    private TypedArray questions = null ;
    private int category = 1001 ;
    private int question = 0 ;
    private int score = 0 ;
    /**
     * Thirty seconds per game: a +10 item adds to it, and only a countdown tick takes from it.
     */
    private int timeLeft = 30 ;
    /**
     * Seconds the countdown still has to skip. Each freeze adds five, so freezes stack, and each
     * tick spends one of these before any of timeLeft.
     */
    private int frozenSeconds = 0 ;

    private Handler mHandler = new Handler();

    // Ticks once a second; a frozen second is not counted. It stops once the game is finishing, so
    // a game that already ended can't end twice.
    private Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if(isFinishing()) return;
            if(frozenSeconds > 0) frozenSeconds--;
            else timeLeft--;
            timeLabel.setText(timeLeft+"s");
            // timeLeft falls by one per tick, so starting from 30 with no items the thirtieth tick
            // brings it to 0, ends the game and posts no further tick.
            if(timeLeft <= 0){
                gameOver();
            }else{
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        if(prefer == null) prefer = new SharedPreferencesHelper(this);
        // 1001 general, 1002 cinema, 1003 sport, as SelectGameType sends them.
        category = getIntent().getIntExtra("CATEGORY",1001);
        // Any category other than 1002 or 1003 keeps the general questions.
        int data = R.array.questions_general;
        if(category == 1002) data = R.array.questions_cinema;
        if(category == 1003) data = R.array.questions_sport;
        questions = getResources().obtainTypedArray(data);

        gameLevel = findViewById(R.id.gameLevel);
        scoreLabel = findViewById(R.id.gameScore);
        timeLabel = findViewById(R.id.gameTime);
        skipBtn = findViewById(R.id.skipBtn);
        freezeBtn = findViewById(R.id.freezeBtn);
        timePlus10Btn = findViewById(R.id.timePlus10Btn);

        // The views must be looked up first, because showQuestion and updateItems write to them.
        showQuestion();
        updateItems();
        timeLabel.setText(timeLeft+"s");
        mHandler.postDelayed(countdown, 1000);
    }

    // Six items make one question: its text, answer one's value and image, answer two's value and
    // image, and the true answer.
    private void showQuestion(){
        // For example, question 2 reads items 12 to 17.
        int i = question * 6 ;
        gameLevel.setQuestionText(questions.getString(i));
        gameLevel.setBtnOneValue(questions.getString(i+1));
        gameLevel.setBtnOneImage(questions.getResourceId(i+2,0));
        gameLevel.setBtnTwoValue(questions.getString(i+3));
        gameLevel.setBtnTwoImage(questions.getResourceId(i+4,0));
        gameLevel.setTrueAnswer(questions.getString(i+5));
        scoreLabel.setText("Score: "+score);
    }

    public void answerResult(boolean right){
        if(right){
            score++;
            // Wraps to the first question after the last: with 18 items there are 3 questions, so
            // question 2 goes on to 0. The array needs at least six items, or this divides by
            // zero.
            question = (question + 1) % (questions.length() / 6);
            showQuestion();
        }else{
            gameOver();
        }
    }

    private void gameOver(){
        Intent intent = new Intent(this,GameOverActivity.class);
        intent.putExtra("SCORE",score);
        intent.putExtra("CATEGORY",category);
        startActivity(intent);
        finish();
    }

    public void onSkipClicked(View v){
        int num = prefer.getSkipNum();
        if(num > 0){
            prefer.setSkipNum(num - 1);
            updateItems();
            // The count is saved before the answer; the tests show a skip scores like a right
            // answer and brings the next question.
            gameLevel.autoAnswer();
        }
    }

    public void onFreezeClicked(View v){
        int num = prefer.getFreezeNum();
        if(num > 0){
            prefer.setFreezeNum(num - 1);
            frozenSeconds += 5;
            updateItems();
        }
    }

    public void onTimePlus10Clicked(View v){
        int num = prefer.getTimePlus10Num();
        if(num > 0){
            prefer.setTimePlus10Num(num - 1);
            timeLeft += 10;
            // The label changes at once rather than waiting for the next tick.
            timeLabel.setText(timeLeft+"s");
            updateItems();
        }
    }

    private void updateItems(){
        skipBtn.setText("Skip x"+prefer.getSkipNum());
        freezeBtn.setText("Freeze x"+prefer.getFreezeNum());
        timePlus10Btn.setText("+10s x"+prefer.getTimePlus10Num());
    }
}
