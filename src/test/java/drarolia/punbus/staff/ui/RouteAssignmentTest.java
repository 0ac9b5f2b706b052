package drarolia.punbus.staff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;

/** A tall screen, so that the trips of the next hour all show. */
@Config(qualifiers = "h1000dp")
public class RouteAssignmentTest extends AppTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits with the screen's frames running, as on a phone, where a layout comes before a server's answer. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    /** Signs in as the role-13 official of Amritsar-1 and opens Route Assignment from the drawer. */
    private static MainDashboardTrackActivity open() {
        MainDashboardTrackActivity dashboard = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        ((ListView) dashboard.findViewById(R.id.list_drawer)).performItemClick(null, 2, 2);
        settle();
        Spinner routes = dashboard.findViewById(R.id.s_routes);
        until(() -> routes.getCount() > 1);
        return dashboard;
    }

    /** Picks a route and presses Search: the trips leaving in the next hour, today. */
    private static void search(MainDashboardTrackActivity dashboard, int route) {
        ((Spinner) dashboard.findViewById(R.id.s_routes)).setSelection(route);
        settle();
        dashboard.findViewById(R.id.search).performClick();
        until(() -> !dashboard.findViewById(R.id.search).isEnabled()
                || text(dashboard, R.id.txt_content_unavailable).startsWith("No Entry"));
    }

    private static List<String> rows(MainDashboardTrackActivity dashboard) {
        return texts(dashboard.findViewById(R.id.recyclerViews));
    }

    @Test
    public void theTripsOfARouteTodayAreListed() {
        MainDashboardTrackActivity dashboard = open();
        assertEquals("Depot :  AMRITSAR1", text(dashboard, R.id.t_depot));
        search(dashboard, 1);
        List<String> rows = rows(dashboard);
        // Trips 103 (in 20 min, assigned) and 104 (in 50 min, not assigned) of route 1.
        assertTrue(rows.get(0), rows.get(0).matches("\\d+:\\d\\d - \\d+:\\d\\d"));
        assertEquals(List.of("Assigned", "Bus", "PB02CD1234", "Driver", "Gurpreet Singh", "Conductor", "Ravinder Kumar",
                "Edit", "Remove"), rows.subList(1, 10));
        assertEquals(List.of("Not Assigned", "Bus", "Driver", "Conductor", "Assign"), rows.subList(11, 16));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.timeRelative).getVisibility());
        // Another range of hours drops the shown trips until Search is pressed again.
        ((SeekBar) dashboard.findViewById(R.id.time_seekbar)).setProgress(2);
        settle();
        assertEquals(List.of(), rows(dashboard));
        assertTrue(dashboard.findViewById(R.id.search).isEnabled());
    }

    @Test
    public void anAssignedTripIsReadBackInTheList() {
        MainDashboardTrackActivity dashboard = open();
        search(dashboard, 1);
        RecyclerView list = dashboard.findViewById(R.id.recyclerViews);
        list.getChildAt(1).findViewById(R.id.ra_add).performClick();

        RouteSingleItemActivity trip = next(RouteSingleItemActivity.class);
        Spinner driver = trip.findViewById(R.id.s_driver), conductor = trip.findViewById(R.id.s_conductor),
                vehicle = trip.findViewById(R.id.s_vehicle_no);
        waitFor(() -> driver.getCount() > 1 && conductor.getCount() > 1 && vehicle.getCount() > 1);
        assertEquals("Assign", text(trip, R.id.update));
        driver.setSelection(4);
        conductor.setSelection(3);
        vehicle.setSelection(3);
        assertEquals("D104       KULDEEP KUMAR|C103       NARESH KUMAR|PB02EF2468", driver.getSelectedItem() + "|"
                + conductor.getSelectedItem() + "|" + vehicle.getSelectedItem());
        trip.findViewById(R.id.update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("Assigned Successfully!"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The dashboard reopens the list of the same route and date.
        MainDashboardTrackActivity back = next(MainDashboardTrackActivity.class);
        until(() -> !back.findViewById(R.id.search).isEnabled());
        assertEquals(List.of("Assigned", "Bus", "PB02EF2468", "Driver", "Kuldeep Kumar", "Conductor", "Naresh Kumar",
                "Edit", "Remove"), rows(back).subList(11, 20));
    }

    @Test
    public void aRouteWithNoTripsSaysSo() {
        MainDashboardTrackActivity dashboard = open();
        search(dashboard, 2);
        assertEquals("No Entry Found for Route Assignment", text(dashboard, R.id.txt_content_unavailable));
        assertEquals(View.GONE, dashboard.findViewById(R.id.timeRelative).getVisibility());
    }
}
