// Stand-in for the Play Games sign-in helper: it signs a local player in at once.
package com.valtatix.incorrect.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

    private GoogleApiClient mApiClient = null;

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    public void beginUserInitiatedSignIn() {
        mApiClient = new GoogleApiClient();
        onSignInSucceeded();
    }

    public boolean isSignedIn() {
        return mApiClient != null;
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }
}
