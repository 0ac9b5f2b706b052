package drarolia.punbus.staff;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own record of whether a user is signed in, kept in its own prefs file beside the
 * login prefs that the screens read.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_LOGGED_IN = "logged_in";

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** "true" when a user is signed in, otherwise "false"; never null. */
    public String getproviderInfo() {
        return String.valueOf(isLoggedIn());
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }
}
