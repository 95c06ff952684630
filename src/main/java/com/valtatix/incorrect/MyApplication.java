package com.valtatix.incorrect;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application class. It holds the one analytics Tracker that the screens share.
 */
public class MyApplication extends Application {

    private Tracker mTracker = null ;

    // Made on first use, so every screen sends its hits through the same tracker.
    synchronized public Tracker getDefaultTracker(){
        if(mTracker == null){
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-1");
        }
        return mTracker;
    }
}
