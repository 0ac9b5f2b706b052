/*
 * Checks the driver dashboard's seven alert counts against the alerts endpoint and follows the
 * first non-zero count to its detail screen. counts reads the signed-in id and depot from the
 * "login_user_pass" preferences and asks the server, sending the id either as the driver or as the
 * conductor argument. showsCountsAndOpensOne compares each count with the view at the same index
 * of COUNTS and clicks the view at that index of ROWS. The list order, COUNTS, ROWS and TITLES
 * must therefore line up. Both helpers are public and static so other tests can reuse them for a
 * conductor by passing false.
 */
package drarolia.punbus.staff.Driver.DriverFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.Driver.DriverActivities.DashboardDetailActivity;
import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.Alerts;
import drarolia.punbus.staff.response.AlertsData;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

public class DriverDashboardFragmentTest extends AppTest {

    /** The server's counts of the signed-in user (as driver or conductor), in the page's row order. */
    public static List<AlertsData> counts(Activity dash, boolean driver) throws Exception {
        SharedPreferences prefs = dash.getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        // An empty string is the fallback when no id has been stored.
        String id = prefs.getString("id", "");
        Alerts a = ServiceConnection.getClient().create(ApiHolder.class)
                .alerts(driver ? id : "", driver ? "" : id, prefs.getString("depot_id", "")).execute().body()
                .getGetAlerts().get(0);
        // This order must match the indexes of COUNTS, ROWS and TITLES, since the same index picks
        // a count, its view, its row and its title.
        return Arrays.asList(a.getHarsh_acceleration().get(0), a.getHarsh_braking().get(0), a.getRash_turning().get(0),
                a.getOver_speed().get(0), a.getRoute_deviation().get(0), a.getFlyover().get(0), a.getBypass().get(0));
    }

    /** Checks every count against the server and opens the first that is not 0; returns its list. */
    public static DashboardDetailActivity showsCountsAndOpensOne(Activity dash, boolean driver) throws Exception {
        List<AlertsData> expected = counts(dash, driver);
        // "-" is the placeholder before the counts load; only harsh_acc is watched, as a sign the
        // whole answer has arrived.
        waitFor(() -> !text(dash, R.id.harsh_acc).equals("-"));
        int open = -1;
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getValue(), text(dash, DriverDashboardFragment.COUNTS[i]));
            // The open < 0 check keeps the first non-zero index: with values "0", "2", "1", open
            // becomes 1 and stays 1.
            if (open < 0 && !expected.get(i).getValue().equals("0")) {
                open = i;
            }
        }
        assertTrue("the server has alerts of this user", open >= 0);
        dash.findViewById(DriverDashboardFragment.ROWS[open]).performClick();
        // The dashboard finishes itself when it opens the detail screen.
        assertTrue(dash.isFinishing());
        DashboardDetailActivity detail = next(DashboardDetailActivity.class);
        // totalCount becomes visible only once the detail list has loaded.
        waitFor(() -> detail.findViewById(R.id.totalCount).getVisibility() == View.VISIBLE);
        assertEquals("Total Count : " + expected.get(open).getValue(), text(detail, R.id.totalCount));
        assertEquals(DriverDashboardFragment.TITLES[open], detail.getSupportActionBar().getTitle());
        return detail;
    }

    @Test
    public void driverSeesOwnAlertCountsAndOpensOne() throws Exception {
        DriverDashboardActivity dash = signIn("d1001", "dpass", DriverDashboardActivity.class);
        // Back on the detail screen starts the dashboard again, which next then requires.
        showsCountsAndOpensOne(dash, true).onBackPressed();
        next(DriverDashboardActivity.class);
    }
}
