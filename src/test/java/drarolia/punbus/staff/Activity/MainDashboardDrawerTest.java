package drarolia.punbus.staff.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragment;
import drarolia.punbus.staff.admin.adminfragments.FragmentDashboard;
import drarolia.punbus.staff.admin.adminfragments.MarkAttendanceFragmentConductor;
import drarolia.punbus.staff.admin.adminfragments.MarkAttendanceFragmentDriver;
import drarolia.punbus.staff.fragments.CounterWiseLiveFragment;
import drarolia.punbus.staff.fragments.StaffLocationDriverConductorFragment;
import drarolia.punbus.staff.fragments.StaffTwoHoursConductorLocationFragment;
import drarolia.punbus.staff.ui.RouteAssignmentFragment;

/** The officials' drawer: its entries depend on the role that login.php sends (data.json's users). */
public class MainDashboardDrawerTest extends AppTest {

    public static List<String> entries(AppCompatActivity d) {
        ListView lv = d.findViewById(R.id.list_drawer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtDrawer)).getText().toString());
        }
        return out;
    }

    /** Clicks drawer entry i and returns the page that then fills the frame. */
    public static Fragment open(AppCompatActivity d, int i) {
        ListView lv = d.findViewById(R.id.list_drawer);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.framelay);
    }

    /** Signs in, checks the drawer's entries, opens each page but the last (Logout), then asks to log out. */
    private static void drawer(String user, String pass, List<String> entries, List<Class<?>> pages, List<String> titles) {
        MainDashboardTrackActivity d = signIn(user, pass, MainDashboardTrackActivity.class);
        assertEquals(entries, entries(d));
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(pages.get(i), open(d, i).getClass());
            assertEquals(titles.get(i), d.getTitle().toString());
        }
        open(d, pages.size());
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("LOGOUT", logout.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void role13HasNineEntries() {
        drawer("amritsar1@punbus", "o13pass",
                List.of("Dashboard", "Alert Dashboard", "Route Assignment", "Driver Attendance", "Conductor Attendance",
                        "Counter-Wise Live", "Search Drv/Cnd", "On-Job Cond(nxt 2 hrs)", "Logout"),
                List.of(FragmentDashboard.class, AdminAlertsFragment.class, RouteAssignmentFragment.class,
                        MarkAttendanceFragmentDriver.class, MarkAttendanceFragmentConductor.class,
                        CounterWiseLiveFragment.class, StaffLocationDriverConductorFragment.class,
                        StaffTwoHoursConductorLocationFragment.class),
                List.of("Dashboard", "Alert Dashboard", "Route Assignment", "Driver Attendance", "Conductor Attendance",
                        "Counter Wise Live", "Search Drv/Cnd", "On-Job Cond(nxt 2 hrs)"));
    }

    @Test
    public void role4HasFourEntries() {
        drawer("jalandhar1@punbus", "o4pass", List.of("Dashboard", "Alert Dashboard", "Route Assignment", "Logout"),
                List.of(FragmentDashboard.class, AdminAlertsFragment.class, RouteAssignmentFragment.class),
                List.of("Dashboard", "Alert Dashboard", "Route Assignment"));
    }

    @Test
    public void role8HasTheAttendancePagesInsteadOfRouteAssignment() {
        drawer("ludhiana@punbus", "o8pass",
                List.of("Dashboard", "Alert Dashboard", "Driver Attendance", "Conductor Attendance", "Logout"),
                List.of(FragmentDashboard.class, AdminAlertsFragment.class, MarkAttendanceFragmentDriver.class,
                        MarkAttendanceFragmentConductor.class),
                List.of("Dashboard", "Alert Dashboard", "Driver Attendance", "Conductor Attendance"));
    }
}
