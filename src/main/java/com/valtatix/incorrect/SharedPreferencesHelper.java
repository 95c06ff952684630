/*
 * Wraps the app's default SharedPreferences. It stores coins, the best score, power-up counts, the
 * cinema and sport unlock flags and an ads-removed flag. One Editor, created in the constructor,
 * is shared by all writers, and each setter puts one key and commits it. Getters fall back to 0 or
 * false, so keys missing before initialize read as zero or locked.
 */
package com.valtatix.incorrect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesHelper {

    private SharedPreferences prefs;
    /**
     * Shared by every write method of this instance, so puts from one call are saved by that
     * call's commit or apply.
     */
    private SharedPreferences.Editor editor;
    private Context ctx;

    public SharedPreferencesHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        ctx = context;
    }

    /**
     * Overwrites every stored value, including coins and score, with 0 or false, and sets
     * FIRST_RUN to false; apply saves them asynchronously.
     */
    public void initialize(){
        editor.putLong("COIN", 0);
        editor.putInt("SCORE", 0);
        editor.putInt("FREEZE_NUM", 0);
        editor.putInt("SKIP_NUM", 0);
        editor.putInt("TIME_PLUS_10", 0);
        editor.putBoolean("FIRST_RUN", false);
        editor.putBoolean("IS_UNLOCK_CINEMA",false);
        editor.putBoolean("IS_UNLOCK_SPORT",false);
        editor.putBoolean("IS_ADS_REMOVED",false);
        editor.apply();
    }



    public void FirstRunSet() {
        editor.putInt("FirstRunSet", 1);
        editor.apply();
    }

    public boolean isFirstRun(){
        // An absent key reads as true, so a fresh install counts as a first run until initialize
        // stores false.
        return prefs.getBoolean("FIRST_RUN", true);
    }

    public void setCoin(long coin) {
        editor.putLong("COIN", coin);
        // commit stores the value synchronously before returning, so a later read through any
        // instance sees it.
        editor.commit();
        editor.apply();
    }

    public void setScore(int score){
        editor.putInt("SCORE", score);
        editor.commit();
        editor.apply();
    }

    public void setFreezeNum(int num) {
        editor.putInt("FREEZE_NUM", num);
        editor.commit();
        editor.apply();
    }

    public void setSkipNum(int num) {
        editor.putInt("SKIP_NUM", num);
        editor.commit();
        editor.apply();
    }

    public void setTimePlus10Num(int num) {
        editor.putInt("TIME_PLUS_10", num);
        editor.commit();
        editor.apply();
    }

    public long getCoin(){
        // Coins are kept as a long, while the score and power-up counts are ints.
        return prefs.getLong("COIN",0);
    }

    public int getFreezeNum(){
        return prefs.getInt("FREEZE_NUM",0);
    }

    public int getSkipNum(){
        return prefs.getInt("SKIP_NUM",0);
    }

    public int getScore(){
        return prefs.getInt("SCORE",0);
    }

    public int getTimePlus10Num(){
        return prefs.getInt("TIME_PLUS_10",0);
    }

    public boolean isUnlockCinema(){
        return prefs.getBoolean("IS_UNLOCK_CINEMA",false);
    }

    public boolean isUnlockSport(){
        return  prefs.getBoolean("IS_UNLOCK_SPORT", false);
    }

    public void unlockSport(){
        editor.putBoolean("IS_UNLOCK_SPORT",true);
        editor.commit();
        editor.apply();
    }

    public void unlockCinema(){
        editor.putBoolean("IS_UNLOCK_CINEMA",true);
        editor.commit();
        editor.apply();
    }

    public boolean isAdsRemoved(){
        return prefs.getBoolean("IS_ADS_REMOVED",false);
    }

    public void removeAds(){
        editor.putBoolean("IS_ADS_REMOVED",true);
        editor.commit();
        editor.apply();
    }

}
