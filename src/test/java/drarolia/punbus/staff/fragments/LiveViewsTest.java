/*
 * Tests the live screens at drawer entries 5, 6 and 7 of the dashboard. open signs in, clicks an
 * entry, waits until the framelay container holds a fragment of the expected class, and returns
 * that fragment's view. started looks through the queue of activities the application has started.
 * The find tests go from a spinner choice to ViewLocationMapsActivity and read the markers of its
 * GoogleMap through TrackMapsActivityTest's helpers. The failure tests let the screen load first
 * and then switch the server to down or to error answers.
 */
package drarolia.punbus.staff.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.Activity.TrackMapsActivityTest;
import drarolia.punbus.staff.Activity.ViewLocationMapsActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;

/** The live views of the drawer of an official of role 13. */
public class LiveViewsTest extends AppTest {

    /** Signs in as the official of role 13 and opens the drawer's entry at that position. */
    private static View open(int entry, Class<? extends Fragment> screen) {
        MainDashboardTrackActivity dash = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        ((ListView) dash.findViewById(R.id.list_drawer)).performItemClick(null, entry, entry);
        // Waiting for the expected class, not just any fragment, keeps a fragment that was already
        // in the container from ending the wait.
        waitFor(() -> screen.isInstance(dash.getSupportFragmentManager().findFragmentById(R.id.framelay)));
        return dash.getSupportFragmentManager().findFragmentById(R.id.framelay).getView();
    }

    /** Whether the app has started that activity, passing over others it started (the permission request). */
    private static boolean started(Class<?> activity) {
        Intent next;
        // Peeking before taking leaves a matching intent in the queue and drops only the others,
        // including intents with no component. Repeated calls made inside waitFor each resume from
        // the current head of the queue.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && (next.getComponent() == null || !next.getComponent().getClassName().equals(activity.getName()))) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // next is non-null only when the loop stopped on a match; an emptied queue gives false.
        return next != null;
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void theCountersOfAChosenStandAndTheBookingsOfACounter() {
        // The screen size set above decides how many rows the RecyclerView lays out, and the
        // child-count wait further down depends on that.
        View v = open(5, CounterWiseLiveFragment.class);
        Spinner stands = v.findViewById(R.id.spinner_bus_stand), counters = v.findViewById(R.id.spinner_counter),
                depots = v.findViewById(R.id.spinner_depot);
        // The choices are made only after both spinners have their first load (2 counters, 4
        // depots), so that load cannot replace them.
        waitFor(() -> counters.getCount() == 2 && depots.getCount() == 4);
        stands.setSelection(2);
        depots.setSelection(1);
        // Choosing stand 2 reloads the counters, and that stand has a single counter.
        waitFor(() -> counters.getCount() == 1);
        assertEquals("Counter 1", counters.getItemAtPosition(0));

        v.findViewById(R.id.view_details).performClick();
        RecyclerView list = v.findViewById(R.id.counter_wise_list);
        waitFor(() -> list.getChildCount() == 2);
        List<String> rows = texts(list);
        // containsAll ignores the order and any extra texts in the rows; the message prints every
        // text if the check fails.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("PB08AB8765", "Jalandhar - Ludhiana", "Tickets: 15",
                "Amount: 1050", "PB08AB4321", "Tickets: 7", "Amount: 490")));
    }

    @Test
    public void aStandWhoseCountersFailedAsksForItsCounter() throws Exception {
        View v = open(5, CounterWiseLiveFragment.class);
        Spinner stands = v.findViewById(R.id.spinner_bus_stand), counters = v.findViewById(R.id.spinner_counter),
                depots = v.findViewById(R.id.spinner_depot);
        waitFor(() -> counters.getCount() == 2 && depots.getCount() == 4);
        // The 100 ms idle lets the first load's callbacks finish before errors start, so only the
        // stand change meets them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        serverAnswersErrors();
        Dialog before = ShadowDialog.getLatestDialog();
        stands.setSelection(2);
        // The dialog must be new and already closed, which shows that the failed counters request
        // for stand 2 has been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        v.findViewById(R.id.view_details).performClick();
        // With the counters request failed, no counter is chosen, so View details shows a toast
        // instead of sending a request.
        assertEquals("Please select counter number!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConductorsOnDutyInTheNextTwoHoursOfADepot() {
        View v = open(7, StaffTwoHoursConductorLocationFragment.class);
        ListView list = v.findViewById(R.id.list_view);
        // Each row gives four texts (route, vehicle, name with code, schedule), so the two rows
        // fill indices 0-3 and 4-7.
        waitFor(() -> list.getChildCount() == 2);
        List<String> rows = texts(list);
        assertEquals(Arrays.asList("Amritsar - Jalandhar", "PB02CD1234", "Ravinder Kumar   (C101)"), rows.subList(0, 3));
        assertEquals(Arrays.asList("Amritsar - Jalandhar", "PB02CD5678", "Sunil Sharma   (C102)"), rows.subList(4, 7));
        // The schedule depends on the current time, so only its prefix is checked.
        assertTrue(rows.get(3), rows.get(3).startsWith("Schedule time - "));

        ((Spinner) v.findViewById(R.id.s_depot)).setSelection(1);
        // Depot 1 has one conductor on duty, so the list shrinks to one row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Jalandhar - Ludhiana", "PB08AB4321", "Vijay Kumar   (C201)"), texts(list).subList(0, 3));
    }

    @Test
    public void leavingTheConductorsBeforeTheDepotsCameClosesTheProgress() {
        MainDashboardTrackActivity dash = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        ListView drawer = dash.findViewById(R.id.list_drawer);
        FragmentManager fm = dash.getSupportFragmentManager();
        drawer.performItemClick(null, 7, 7);
        // Running the pending transactions attaches the fragment at once, before any server
        // answer, so its progress can be seen while it is still loading.
        fm.executePendingTransactions();
        StaffTwoHoursConductorLocationFragment left = (StaffTwoHoursConductorLocationFragment) fm.findFragmentById(R.id.framelay);
        assertTrue(left.pDialog.isShowing());
        drawer.performItemClick(null, 1, 1);
        fm.executePendingTransactions();
        // Leaving for entry 1 must close the progress of the fragment that was left, even though
        // its depots never arrived.
        assertFalse(left.pDialog.isShowing());
    }

    @Test
    public void aFoundDriversVehicleIsTheMarker() {
        View v = open(6, StaffLocationDriverConductorFragment.class);
        Spinner staff = v.findViewById(R.id.s_staff);
        // Drivers are listed by default, and there are four of them, each shown as code, two
        // spaces, then name.
        waitFor(() -> staff.getCount() == 4);
        assertEquals("D101  Gurpreet Singh", staff.getSelectedItem());
        v.findViewById(R.id.btn_find).performClick();
        // The find request answers asynchronously, so the test waits until the map activity has
        // been started.
        waitFor(() -> started(ViewLocationMapsActivity.class));
        ViewLocationMapsActivity where = next(ViewLocationMapsActivity.class);
        assertEquals("PB02CD1234", where.getSupportActionBar().getTitle());
        GoogleMap map = TrackMapsActivityTest.map(where);
        waitFor(() -> map.getMarkers().size() == 1);
        Marker bus = map.getMarkers().get(0);
        // Latitude and longitude are doubles, so they are compared within 1e-9.
        assertEquals(31.326, bus.getPosition().latitude, 1e-9);
        assertEquals(75.5762, bus.getPosition().longitude, 1e-9);
        assertEquals(270f, bus.getRotation(), 0f);
        String info = TrackMapsActivityTest.info(map, bus);
        assertTrue(info, info.contains("Reg No: PB02CD1234\nBus Type: Ordinary\nSpeed: 0 km/h"));
        // The Last Updated time varies, so only the text up to it is checked.
        assertTrue(info, info.contains("Distance: ..\nLast Updated: "));
        assertTrue(info, info.endsWith("Current Loc: Jalandhar Bus Stand"));
    }

    @Test
    public void aFoundVehicleWithNoAngleNorNextDistanceIsStillTheMarker() throws IOException {
        View v = open(6, StaffLocationDriverConductorFragment.class);
        Spinner staff = v.findViewById(R.id.s_staff);
        waitFor(() -> staff.getCount() == 4);
        v.findViewById(R.id.btn_find).performClick();
        waitFor(() -> started(ViewLocationMapsActivity.class));
        // The app's server is taken down once the map activity has started, and a separate server
        // answers its request with a record that has no angle and no next distance. The finally
        // block stops that server at once, so it cannot answer in later tests.
        serverDown();
        HttpServer server = TrackMapsActivityTest.answering(
                "{\"type\":1,\"veh_detail\":[" + TrackMapsActivityTest.NO_ANGLE_NOR_DISTANCE + "]}");
        try {
            GoogleMap map = TrackMapsActivityTest.map(next(ViewLocationMapsActivity.class));
            waitFor(() -> map.getMarkers().size() == 1);
            // With no angle, the marker keeps a rotation of 0.
            assertEquals(0f, map.getMarkers().get(0).getRotation(), 0f);
            String info = TrackMapsActivityTest.info(map, map.getMarkers().get(0));
            assertTrue(info, info.contains("Reg No: PB02CD1234"));
            assertTrue(info, info.contains("Distance: ..\nLast Updated: "));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aConductorWithNoTripTodayIsNotFound() {
        View v = open(6, StaffLocationDriverConductorFragment.class);
        Spinner staff = v.findViewById(R.id.s_staff);
        waitFor(() -> staff.getCount() == 4);
        v.findViewById(R.id.rb_conductor).performClick();
        // Choosing conductors reloads the spinner, which then holds three entries.
        waitFor(() -> staff.getCount() == 3);
        staff.setSelection(2);
        assertEquals("C103  Naresh Kumar", staff.getSelectedItem());
        v.findViewById(R.id.btn_find).performClick();
        waitFor(() -> "No vehicle found for today".equals(ShadowToast.getTextOfLatestToast()));
        // No map activity may start once the toast has been shown; started also drops any other
        // intents in the queue.
        assertFalse(started(ViewLocationMapsActivity.class));
    }
}
