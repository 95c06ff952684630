/*
 * A question screen that shows a prompt and two image-button answers. The hosting GameActivity
 * fills in the text, the images, a value string for each button and the correct answer through the
 * setters. Each tap compares the tapped button's value with the correct answer and reports true or
 * false through answerResult on that activity. autoAnswer reports a correct answer without any
 * tap.
 */
package com.valtatix.incorrect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GameLevel extends RelativeLayout {

    private TextView questionText = null;
    private ImageButton btnOne = null ;
    private ImageButton btnTwo = null ;
    /**
     * All three strings start as "none", so if no values or answer are set, either tap compares
     * "none" to "none" and counts as correct.
     */
    private String trueAnswer = "none";
    private String btnOneValue = "none";
    private String btnTwoValue = "none";

    /**
     * Kept only to call answerResult; every report casts it to GameActivity, so this view must be
     * hosted by that activity or a tap throws ClassCastException.
     */
    private Context context = null ;

    public GameLevel(Context con) {
        super(con);
        context = con ;
        setLayout();
    }

    public GameLevel(Context con,AttributeSet attrs) {
        super(con,attrs);
        context = con ;
        setLayout();
    }

    private void setLayout(){
        // The layout is attached to this view first, so the findViewById lookups below can find
        // the prompt and buttons.
        inflate(getContext(), R.layout.game_level_layout, this);
        questionText = this.findViewById(R.id.questionText);
        btnOne = this.findViewById(R.id.answerOne);
        btnTwo = this.findViewById(R.id.answerTwo);
        btnOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnOneClicked(v);
            }
        });
        btnTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnTwoClicked(v);
            }
        });
    }

    public void setQuestionText(String q){
        questionText.setText(q);
    }

    public void setBtnOneImage(int id){
        btnOne.setImageResource(id);
    }

    public void setBtnTwoImage(int id){
        btnTwo.setImageResource(id);
    }

    public void setBtnOneValue(String value){
        btnOneValue = value ;
    }

    public void setBtnTwoValue(String value){
        btnTwoValue = value ;
    }

    public void setTrueAnswer(String answer){
        trueAnswer = answer;
    }

    public void onBtnOneClicked(View v){
        // The match is an exact, case-sensitive equals, and btnOneValue is the receiver, so a null
        // passed to setBtnOneValue makes this tap throw.
        if(btnOneValue.equals(trueAnswer)){
            ((GameActivity)context).answerResult(true);
        }else{
            ((GameActivity)context).answerResult(false);
        }
    }

    public void onBtnTwoClicked(View v){
        if(btnTwoValue.equals(trueAnswer)){
            ((GameActivity)context).answerResult(true);
        }else{
            ((GameActivity)context).answerResult(false);
        }
    }

    public void autoAnswer(){
        ((GameActivity)context).answerResult(true);
    }

    public void setBackground(Bitmap background){
        // The background view is looked up on each call rather than cached in setLayout.
        ImageView backImage = findViewById(R.id.background);
        backImage.setImageBitmap(background);
    }

}
