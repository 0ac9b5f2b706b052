/*
 * Signs in as a conductor through the login screen and checks the dashboard it starts: the title,
 * the name and phone lines, and the drawer entries. It then reuses the driver dashboard's count
 * test and presses back from the list that test opened.
 */
package drarolia.punbus.staff.Conductor.ConductorActivities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.Driver.DriverFragment.DriverDashboardFragmentTest;
import drarolia.punbus.staff.R;

public class ConductorDashboardActivityTest extends AppTest {

    @Test
    public void conductorGetsTheDashboardWithOwnCounts() throws Exception {
        ConductorDashboardActivity dash = signIn("c2001", "cpass", ConductorDashboardActivity.class);
        SharedPreferences prefs = dash.getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        assertEquals("Conductor Dashboard", dash.getSupportActionBar().getTitle());
        // Expected values come from the saved login preferences, not fixed strings: the
        // upper-cased "fullname", then "code" in parentheses.
        assertEquals(prefs.getString("fullname", "").toUpperCase() + " (" + prefs.getString("code", "") + ")",
                text(dash, R.id.name));
        assertEquals(prefs.getString("contact", ""), text(dash, R.id.mobileNo));
        ListView drawer = dash.findViewById(R.id.list_drawer);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // getView with a null convertView builds each drawer row fresh, so its texts can be
            // read whether or not the drawer has been laid out.
            items.addAll(texts(drawer.getAdapter().getView(i, null, drawer)));
        }
        assertEquals(Arrays.asList("Dashboard", "Arrival(ETA)", "Departure(ETD)", "Logout"), items);

        // The id goes out as the conductor's, and the list's back returns to the conductor's dashboard.
        DriverDashboardFragmentTest.showsCountsAndOpensOne(dash, false).onBackPressed();
        // Back must start a new conductor dashboard; next() fails if no activity or another class
        // was started.
        next(ConductorDashboardActivity.class);
    }
}
