/*
 * The category selection screen. General always starts GameActivity with CATEGORY 1001. Cinema
 * (1002) and sport (1003) start the game only when their stored unlock flag is set; otherwise they
 * lead to the shop. onCreate, onResume and onRestart each swap the sport button to its unlocked
 * image, so an unlock bought in the shop shows on return.
 */
package com.valtatix.incorrect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class SelectGameType extends Activity {

    private SharedPreferencesHelper prefer = null ;
    private boolean enableCinema = false ;
    private boolean enableSport = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);

        if(prefer == null) prefer = new SharedPreferencesHelper(this);
        // Only the sport button changes here; the cinema button keeps the image from the layout.
        if(prefer.isUnlockSport()){
            ImageButton sportBtn = findViewById(R.id.sport);
            sportBtn.setImageResource(R.drawable.btn_sport);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(prefer.isUnlockSport()){
            ImageButton sportBtn = findViewById(R.id.sport);
            sportBtn.setImageResource(R.drawable.btn_sport);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(prefer == null) prefer = new SharedPreferencesHelper(this);
        if(prefer.isUnlockSport()){
            ImageButton sportBtn = findViewById(R.id.sport);
            sportBtn.setImageResource(R.drawable.btn_sport);
        }
    }

    public void onGeneralClicked(View v){
        Intent intent =new Intent(this,GameActivity.class);
        // GameActivity reads this code; 1001 is also the default GameOverActivity uses when no
        // category is given.
        intent.putExtra("CATEGORY",1001);
        startActivity(intent);
        finish();
    }

    public void onCinemaClicked(View v){
        if(!prefer.isUnlockCinema()){
            // While cinema is locked, a balance below 15000 coins, such as 14999, opens the shop
            // and closes this screen.
            if(prefer.getCoin() < 15000L ){
                Intent intent =new Intent(this,ShopActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            Intent intent =new Intent(this,GameActivity.class);
            intent.putExtra("CATEGORY",1002);
            startActivity(intent);
            finish();
        }
    }

    public void onSportClicked(View v){
        if(!prefer.isUnlockSport()){
            // The shop opens without finishing this screen, so Back returns here and onRestart and
            // onResume refresh the sport image.
            Intent intent =new Intent(this,ShopActivity.class);
            startActivity(intent);

        }else{
            Intent intent =new Intent(this,GameActivity.class);
            intent.putExtra("CATEGORY",1003);
            startActivity(intent);
            finish();
        }
    }

}
