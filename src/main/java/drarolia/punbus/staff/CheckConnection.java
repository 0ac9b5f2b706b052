package drarolia.punbus.staff;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a network connection, and tells the user when it has none. The
 * screens pass label 0 or 1 when isConnected() is false; both say the same.
 */
public class CheckConnection {

    private final Context context;

    public CheckConnection(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the error in a dialog. A CheckConnection built on the application context has no window
     * for a dialog, so it shows a Toast instead.
     */
    public void showConnectionErrorDialog(int label) {
        String title = "No internet connection";
        if (!(context instanceof Activity)) {
            Toast.makeText(context, title, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("Please check your mobile data or Wi-Fi and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
