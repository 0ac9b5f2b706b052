package drarolia.punbus.staff.provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored lists, kept in their own prefs file. They are cleared at logout.
 */
public class MySharedPreference {

    private static final String PREFS_NAME = "my_shared_preference";

    public MySharedPreference() {
    }

    public void clearArrayList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }
}
