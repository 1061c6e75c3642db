// Stand-in for the Facebook SDK's LoginManager (no Facebook sign-in here): a login yields the token in system property facebook.access.token, or is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Activity and permissions are ignored and no sign-in screen opens, unlike the Facebook SDK;
     * the callback registered at call time answers on the main looper.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = System.getProperty("facebook.access.token", "");
        FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (token.isEmpty()) {
                callback.onCancel();
            } else {
                AccessToken accessToken = new AccessToken(token);
                AccessToken.setCurrentAccessToken(accessToken);
                Profile.setCurrentProfile(new Profile());
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
