/*
 * Checks the admin's drawer and back navigation. The drawer offers three entries, and entry 1
 * swaps in the alert fragment, whose harsh-acceleration card must fill in. Pressing back once
 * returns to the dashboard fragment; pressing it again there asks for confirmation, and the logout
 * entry shows its own dialog. A second test starts the activity with the extra notify=alert,
 * checks that it lands on the alert dashboard, and checks that tapping a card does not finish it.
 */
package drarolia.punbus.staff.admin;

import static drarolia.punbus.staff.Activity.MainDashboardDrawerTest.entries;
import static drarolia.punbus.staff.Activity.MainDashboardDrawerTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragment;
import drarolia.punbus.staff.admin.adminfragments.FragmentDashboard;
import drarolia.punbus.staff.admin.adminfragments.FragmentDashboardTest;

/** The admin's dashboard (its figures: FragmentDashboardTest). This month's HA alerts of all depots: 3. */
public class AdminMainActivityTest extends AppTest {

    /**
     * Assumes the last dialog shown is an AlertDialog; the cast fails otherwise.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerOpensTheAlertDashboardAndBackReturnsToTheDashboard() {
        AdminMainActivity d = FragmentDashboardTest.admin();
        assertEquals(List.of("Dashboard", "Alert Dashboard", "Logout"), entries(d));
        assertTrue(open(d, 1) instanceof AdminAlertsFragment);
        assertEquals("Alert Dashboard", d.getTitle().toString());
        // Waits for the fragment's request to fill the card before going back.
        waitFor(() -> text(d, R.id.harsh_acc).equals("3"));

        d.onBackPressed();
        // The fragment swap after back happens asynchronously, hence the wait.
        waitFor(() -> d.getSupportFragmentManager().findFragmentById(R.id.framelay) instanceof FragmentDashboard);
        assertEquals("Dashboard", d.getTitle().toString());
        // A second back on the dashboard does not leave; it shows a confirmation whose positive
        // button reads "YES".
        d.onBackPressed();
        assertEquals("YES", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Entry 2 is Logout, whose dialog labels its negative button "LOGOUT".
        open(d, 2);
        assertEquals("LOGOUT", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** notify=alert is what the alert detail screens send back; for the admin their cards open nothing. */
    @Test
    public void notifyAlertOpensTheAlertDashboardWhoseCardsStayForTheAdmin() {
        // Signing in stores the login, and finishing that instance leaves the one built from the
        // notify intent as the screen under test.
        FragmentDashboardTest.admin().finish();
        Intent alert = new Intent(RuntimeEnvironment.getApplication(), AdminMainActivity.class).putExtra("notify", "alert");
        // setup runs the activity through create, start and resume with the intent's extra.
        AdminMainActivity d = Robolectric.buildActivity(AdminMainActivity.class, alert).setup().get();
        waitFor(() -> text(d, R.id.harsh_acc).equals("3"));
        assertEquals("Alert Dashboard", d.getTitle().toString());
        d.findViewById(R.id.cv_harsh_acc).performClick();
        // The card click must not finish the activity, as opening a detail screen would.
        assertFalse(d.isFinishing());
    }
}
