package drarolia.punbus.staff;

import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers the screens share.
 */
public class K {

    /** A "Loading..." dialog that the user cannot cancel; the caller shows and dismisses it. */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Turns the server's yyyy-MM-dd date into dd MMM yyyy ("2026-03-05" gives "05 Mar 2026"). Text
     * that is not such a date is returned unchanged.
     */
    public static String getDateFormatWithMonthName(String date) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(in.parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
