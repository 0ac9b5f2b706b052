/*
 * Signs in as officials of different roles and checks the dashboard drawer: which entries it
 * lists, which fragment and title each opens, that the last entry asks to log out, and how the
 * back key behaves. The static helpers entries and open are public and work on any
 * AppCompatActivity that uses the same drawer ids.
 */
package drarolia.punbus.staff.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.time.Duration;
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
        // Each row is built through the adapter's getView, so the labels can be read without the
        // list being laid out or drawn.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtDrawer)).getText().toString());
        }
        return out;
    }

    /** Clicks drawer entry i and returns the page that then fills the frame. */
    public static Fragment open(AppCompatActivity d, int i) {
        ListView lv = d.findViewById(R.id.list_drawer);
        // Position and id are both passed as i, so a click handler that reads either one sees the
        // entry's index.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // Idling the main looper runs the fragment transaction that the click scheduled, so the
        // frame holds the new page when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.framelay);
    }

    /** Signs in, checks the drawer's entries, opens each page but the last (Logout), then asks to log out. */
    private static void drawer(String user, String pass, List<String> entries, List<Class<?>> pages, List<String> titles) {
        MainDashboardTrackActivity d = signIn(user, pass, MainDashboardTrackActivity.class);
        assertEquals(entries, entries(d));
        // pages has one element fewer than entries, because the last entry, Logout, opens no page
        // and is clicked separately below.
        for (int i = 0; i < pages.size(); i++) {
            assertEquals(pages.get(i), open(d, i).getClass());
            assertEquals(titles.get(i), d.getTitle().toString());
        }
        // Index pages.size() is the Logout entry.
        open(d, pages.size());
        // The last page may still be loading and show its progress after the prompt.
        AlertDialog logout = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(AlertDialog.class::isInstance).reduce((first, last) -> last).get();
        // The logout action sits on the prompt's negative button, so the test checks that label
        // rather than the positive one.
        assertEquals("LOGOUT", logout.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** Presses and lets go of the phone's back key. */
    private static void back(AppCompatActivity d) {
        // The press and the release are sent as a pair, as a real key arrives. The one-second idle
        // then lets any prompt or transaction they start run.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether a "Confirm Exit" prompt is showing. */
    private static boolean asksToExit() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that have no view with this id give null and are skipped.
            TextView title = dialog.findViewById(R.id.alertTitle);
            // Dismissed dialogs stay in the shown list, so isShowing filters them out.
            if (dialog.isShowing() && title != null && "Confirm Exit".contentEquals(title.getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backClosesTheOpenDrawerAndStaysOnRouteAssignment() {
        MainDashboardTrackActivity d = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        DrawerLayout drawer = d.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer fully open at once, so only the closing slide
        // needs stepping.
        drawer.openDrawer(GravityCompat.START, false);
        back(d);
        // Robolectric draws no frames: the drawer's slide is run as frames would run it.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(asksToExit());

        // Index 2 is Route Assignment for this role, and back there neither prompts nor leaves the
        // page.
        assertEquals(RouteAssignmentFragment.class, open(d, 2).getClass());
        back(d);
        assertFalse(asksToExit());
        assertEquals(RouteAssignmentFragment.class, d.getSupportFragmentManager().findFragmentById(R.id.framelay).getClass());

        // Only on the first page, Dashboard, does back raise the exit prompt.
        open(d, 0);
        back(d);
        assertTrue(asksToExit());
    }

    @Test
    public void role13HasNineEntries() {
        // The titles match the entries except Counter-Wise Live, whose title drops the hyphen.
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
        // Role 4 has no attendance, counter, search or conductor-location pages.
        drawer("jalandhar1@punbus", "o4pass", List.of("Dashboard", "Alert Dashboard", "Route Assignment", "Logout"),
                List.of(FragmentDashboard.class, AdminAlertsFragment.class, RouteAssignmentFragment.class),
                List.of("Dashboard", "Alert Dashboard", "Route Assignment"));
    }

    @Test
    public void role8HasTheAttendancePagesInsteadOfRouteAssignment() {
        // Role 8 has both attendance pages but no Route Assignment, so the attendance pages move
        // up to indexes 2 and 3.
        drawer("ludhiana@punbus", "o8pass",
                List.of("Dashboard", "Alert Dashboard", "Driver Attendance", "Conductor Attendance", "Logout"),
                List.of(FragmentDashboard.class, AdminAlertsFragment.class, MarkAttendanceFragmentDriver.class,
                        MarkAttendanceFragmentConductor.class),
                List.of("Dashboard", "Alert Dashboard", "Driver Attendance", "Conductor Attendance"));
    }
}
