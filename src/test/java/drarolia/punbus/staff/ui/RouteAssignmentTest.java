/*
 * Tests the Route Assignment screen at drawer entry 2 and the RouteSingleItemActivity that a row's
 * Assign button opens. settle advances the main looper by 100 ms, and until calls settle before
 * each check so that frames and posted work keep running while it waits. open waits for the routes
 * spinner to have at least two entries. search sets the route, sets the seek bar's hours and
 * presses Search, then waits until Search is disabled or the no-entry text appears. The expected
 * departures are computed from the test's own clock and the app's To hour, so the set of trips
 * checked shifts with the time of day.
 */
package drarolia.punbus.staff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.webservice.ServiceConnection;

/** A tall screen, so that the trips of the next two hours all show. */
@Config(qualifiers = "h1000dp")
public class RouteAssignmentTest extends AppTest {

    private static void settle() {
        // 100 ms of looper time is enough for posted tasks and a layout pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits with the screen's frames running, as on a phone, where a layout comes before a server's answer. */
    private static void until(BooleanSupplier condition) {
        // Calling settle inside the predicate moves the looper forward on every check; without it,
        // a bare wait could see the server's answer before any layout had run.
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
        // More than one entry guarantees that position 1, the route the tests pick most often,
        // exists.
        until(() -> routes.getCount() > 1);
        return dashboard;
    }

    /** Picks a route and a number of hours ("Next N hrs") and presses Search: the route's trips today. */
    private static void search(MainDashboardTrackActivity dashboard, int route, int hours) {
        ((Spinner) dashboard.findViewById(R.id.s_routes)).setSelection(route);
        settle();
        ((SeekBar) dashboard.findViewById(R.id.time_seekbar)).setProgress(hours);
        settle();
        dashboard.findViewById(R.id.search).performClick();
        // The condition accepts either outcome, so a route with no trips ends the wait through the
        // message instead of through the disabled button.
        until(() -> !dashboard.findViewById(R.id.search).isEnabled()
                || text(dashboard, R.id.txt_content_unavailable).startsWith("No Entry"));
    }

    private static List<String> rows(MainDashboardTrackActivity dashboard) {
        return texts(dashboard.findViewById(R.id.recyclerViews));
    }

    /**
     * The departures listed are those of route 1's trips 103-106 (20, 50, 75 and 150 minutes after the server's
     * start) up to the full hour that "To" shows, the current hour plus the hours picked.
     */
    private static void assertTripsUpToTheFullHour(MainDashboardTrackActivity dashboard, LocalDateTime start, int hours) {
        // The hour can go past 23 (23 + 2 = 25); plusHours from midnight rolls it into the next
        // day, and the To text uses 25 % 24 = 1, giving "1:00:00".
        int hour = LocalTime.now().getHour() + hours;
        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        for (int minutes : new int[] {20, 50, 75, 150}) {
            LocalDateTime leaves = start.plusMinutes(minutes);
            // Example: start 10:37 and 1 hour gives a limit of 11:00; 10:57 is kept while 11:27,
            // 11:52 and 13:07 are dropped. Because !isAfter is used, a trip leaving exactly on the
            // hour is kept.
            if (!leaves.isAfter(start.toLocalDate().atStartOfDay().plusHours(hour))) {
                expected.add(leaves.format(DateTimeFormatter.ofPattern("H:mm")));
            }
        }
        for (String row : rows(dashboard)) {
            // Only rows shaped like "H:mm - H:mm" are time rows; the first part is the departure
            // time.
            if (row.matches("\\d+:\\d\\d - \\d+:\\d\\d")) shown.add(row.split(" ")[0]);
        }
        assertEquals(expected, shown);
        if (!shown.isEmpty()) assertEquals(hour % 24 + ":00:00", text(dashboard, R.id.toTime));
    }

    @Test
    public void theTripsOfARouteTodayAreListedUpToTheFullHourShown() {
        // Read before the screen opens and cut to whole minutes, to match the H:mm times in the
        // rows.
        LocalDateTime start = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        MainDashboardTrackActivity dashboard = open();
        assertEquals("Depot :  AMRITSAR1", text(dashboard, R.id.t_depot));
        search(dashboard, 1, 1);
        assertTripsUpToTheFullHour(dashboard, start, 1);
        // Another range of hours drops the shown trips until Search is pressed again.
        ((SeekBar) dashboard.findViewById(R.id.time_seekbar)).setProgress(2);
        settle();
        // Moving the bar empties the list and enables Search again without sending a new search.
        assertEquals(List.of(), rows(dashboard));
        assertTrue(dashboard.findViewById(R.id.search).isEnabled());

        search(dashboard, 1, 2);
        assertTripsUpToTheFullHour(dashboard, start, 2);
        // Trips 103 (assigned) and 104 (not assigned) always leave within the next two full hours.
        List<String> rows = rows(dashboard);
        // Index 0 is trip 103's time row and indices 1-9 hold its texts; index 10 is trip 104's
        // time row and indices 11-15 hold its texts.
        assertEquals(List.of("Assigned", "Bus", "PB02CD1234", "Driver", "Gurpreet Singh", "Conductor", "Ravinder Kumar",
                "Edit", "Remove"), rows.subList(1, 10));
        assertEquals(List.of("Not Assigned", "Bus", "Driver", "Conductor", "Assign"), rows.subList(11, 16));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.timeRelative).getVisibility());
    }

    @Test
    public void anAssignedTripIsReadBackInTheList() {
        MainDashboardTrackActivity dashboard = open();
        search(dashboard, 1, 2);
        RecyclerView list = dashboard.findViewById(R.id.recyclerViews);
        // Child 1 is trip 104, the trip that is not assigned, so its button opens the assignment
        // screen.
        list.getChildAt(1).findViewById(R.id.ra_add).performClick();

        RouteSingleItemActivity trip = next(RouteSingleItemActivity.class);
        Spinner driver = trip.findViewById(R.id.s_driver), conductor = trip.findViewById(R.id.s_conductor),
                vehicle = trip.findViewById(R.id.s_vehicle_no);
        // The three spinners load separately; each must have more than its first entry before the
        // choices are made.
        waitFor(() -> driver.getCount() > 1 && conductor.getCount() > 1 && vehicle.getCount() > 1);
        assertEquals("Assign", text(trip, R.id.update));
        driver.setSelection(4);
        conductor.setSelection(3);
        vehicle.setSelection(3);
        // The spinners show upper-case names after the code, while the list below shows the same
        // names in mixed case.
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
        // next gives the newly started dashboard; its Search turning disabled means its list has
        // loaded.
        until(() -> !back.findViewById(R.id.search).isEnabled());
        // Trip 104 is still the second row, so its texts are at indices 11-19, the same layout
        // that trip 103 has at 1-9.
        assertEquals(List.of("Assigned", "Bus", "PB02EF2468", "Driver", "Kuldeep Kumar", "Conductor", "Naresh Kumar",
                "Edit", "Remove"), rows(back).subList(11, 20));
    }

    @Test
    public void aRouteWithNoTripsSaysSo() {
        MainDashboardTrackActivity dashboard = open();
        search(dashboard, 2, 1);
        assertEquals("No Entry Found for Route Assignment", text(dashboard, R.id.txt_content_unavailable));
        // With no trips, the time row is hidden, while a search with trips shows it.
        assertEquals(View.GONE, dashboard.findViewById(R.id.timeRelative).getVisibility());
    }

    @Test
    public void theClockStopsWhenTheScreenIsLeft() {
        MainDashboardTrackActivity dashboard = open();
        TextView clock = dashboard.findViewById(R.id.time);
        ((ListView) dashboard.findViewById(R.id.list_drawer)).performItemClick(null, 1, 1);
        settle();
        // The clock is blanked after the screen has been left; had its updates kept running, the 3
        // s idle would write the time back.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", clock.getText().toString());
    }

    @Test
    public void routesAnsweredWithAnErrorLeaveNoneToPick() throws Exception {
        MainDashboardTrackActivity dashboard = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        // Errors are switched on before the drawer click, so the routes request itself fails.
        serverAnswersErrors();
        ((ListView) dashboard.findViewById(R.id.list_drawer)).performItemClick(null, 2, 2);
        // The client's call factory is cast to OkHttpClient so that its dispatcher can report
        // calls still in flight; the wait ends once the spinner exists and no call is running.
        OkHttpClient client = (OkHttpClient) ServiceConnection.getClient().callFactory();
        until(() -> dashboard.findViewById(R.id.s_routes) != null && client.dispatcher().runningCallsCount() == 0);
        settle();
        // After an error answer the spinner has no entries at all, not even its first one.
        assertEquals(0, ((Spinner) dashboard.findViewById(R.id.s_routes)).getCount());
    }

    @Test
    public void aSearchAnsweredWithAnErrorClosesItsProgress() throws Exception {
        MainDashboardTrackActivity dashboard = open();
        ((Spinner) dashboard.findViewById(R.id.s_routes)).setSelection(1);
        settle();
        // Errors start after the routes have loaded, so only the search request fails.
        serverAnswersErrors();
        dashboard.findViewById(R.id.search).performClick();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Search stays enabled after the failure, so the search can be tried again.
        assertTrue(dashboard.findViewById(R.id.search).isEnabled());
    }

    /** Opens the trip of the second row of route 1 (not assigned) from the list of the next two hours. */
    private RouteSingleItemActivity assign(boolean offline) {
        MainDashboardTrackActivity dashboard = open();
        search(dashboard, 1, 2);
        // Going offline after the search lets the list load while the trip screen's own requests
        // fail.
        if (offline) serverDown();
        ((RecyclerView) dashboard.findViewById(R.id.recyclerViews)).getChildAt(1).findViewById(R.id.ra_add).performClick();
        return next(RouteSingleItemActivity.class);
    }

    @Test
    public void anAssignmentAnsweredWithAnErrorIsToldAndTheTripStays() throws Exception {
        RouteSingleItemActivity trip = assign(false);
        Spinner driver = trip.findViewById(R.id.s_driver), conductor = trip.findViewById(R.id.s_conductor),
                vehicle = trip.findViewById(R.id.s_vehicle_no);
        waitFor(() -> driver.getCount() > 1 && conductor.getCount() > 1 && vehicle.getCount() > 1);
        driver.setSelection(4);
        conductor.setSelection(3);
        vehicle.setSelection(3);
        serverAnswersErrors();
        trip.findViewById(R.id.update).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to Assign", ShadowToast.getTextOfLatestToast());
        // After the failed assignment the trip screen stays open with its choices.
        assertFalse(trip.isFinishing());
    }

    @Test
    public void offlineTheTripClosesItsProgressAndAsksForADriver() {
        RouteSingleItemActivity trip = assign(true);
        // Offline, the spinners never fill, so pressing the button reports a missing driver first.
        waitFor(() -> !trip.pDialog.isShowing());
        trip.findViewById(R.id.update).performClick();
        assertEquals("Select Driver", ShadowToast.getTextOfLatestToast());
    }

    /** A short screen, where the list of the next twelve hours scrolls. */
    @Test
    @Config(qualifiers = "h560dp")
    public void theDroppedTripsAreNotBoundWhenTheListIsDraggedOn() {
        MainDashboardTrackActivity dashboard = open();
        // Twelve hours gives enough rows to scroll on the 560dp screen; the canScrollVertically
        // check confirms this.
        search(dashboard, 1, 12);
        RecyclerView list = dashboard.findViewById(R.id.recyclerViews);
        assertTrue(list.canScrollVertically(1));
        ((SeekBar) dashboard.findViewById(R.id.time_seekbar)).setProgress(2);
        // the list dragged on in the same frame in which the bar moved
        list.scrollBy(0, 1000);
        settle();
        assertEquals(List.of(), rows(dashboard));
    }
}
