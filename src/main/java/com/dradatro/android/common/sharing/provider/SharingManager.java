package com.dradatro.android.common.sharing.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.util.settings.Setting;

import app.codec.UserSettings;

/**
 * The social (Facebook) session: connects through Facebook's login screen, keeps its access token
 * and logs out. Facebook's login screen answers with the token and the profile as extras
 * ("access_token", "id", "first_name", "last_name", "email", "gender", "birthday").
 */
public final class SharingManager {

    /**
     * Used both to start the login screen and to pick out its result; results with any other code
     * are ignored.
     */
    public static final int REQUEST_CODE_FACEBOOK_LOGIN = 64206;
    static final String ACTION_FACEBOOK_LOGIN = "com.facebook.platform.PLATFORM_ACTIVITY";

    /** Told how a connect attempt ended. */
    public interface Callback {
        void onConnected(Bundle profile);

        void onCancelled();

        void onError(String message);
    }

    private static SharingManager instance;

    private final Setting<String> facebookToken = new Setting<>(String.class, "facebookAccessToken", "");
    private Callback callback;

    /**
     * Created lazily under the class lock. The one instance keeps the callback between connect and
     * the result.
     */
    public static synchronized SharingManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharingManager();
        }
        return instance;
    }

    /**
     * Opens Facebook's login screen; its result arrives through onActivityResult.
     */
    public void connect(Activity activity, Callback callback) {
        // Only one attempt is tracked: a second connect replaces the first one's callback.
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_FACEBOOK_LOGIN), REQUEST_CODE_FACEBOOK_LOGIN);
    }

    public boolean isConnected() {
        // "" counts as not connected; disconnect removes the key, so reads give the "" default.
        return !facebookToken.get().isEmpty();
    }

    public boolean hasValidSession() {
        return isConnected();
    }

    public void disconnect() {
        facebookToken.set(null);
    }

    /**
     * Ends the social session and the user's login.
     */
    public void logout() {
        // The Facebook token first, then the user's settings; both end at their defaults.
        disconnect();
        UserSettings.get().logOut();
    }

    /**
     * A screen of the app came to the front. The session is kept in the settings, so there is
     * nothing to reload.
     */
    public void onResume(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FACEBOOK_LOGIN) {
            return;
        }
        // Taken and cleared before any call, so each callback hears at most one result, even if it
        // starts a new connect.
        Callback callback = this.callback;
        this.callback = null;
        String token = data == null ? null : data.getStringExtra("access_token");
        // RESULT_OK without a token goes to onError, not onConnected.
        if (resultCode == Activity.RESULT_OK && token != null) {
            facebookToken.set(token);
            if (callback != null) {
                // data is non-null here, since the token came from it.
                callback.onConnected(data.getExtras());
            }
        } else if (callback != null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancelled();
            } else {
                // The message is null when no data came back or it has no "error" extra.
                callback.onError(data == null ? null : data.getStringExtra("error"));
            }
        }
    }
}
