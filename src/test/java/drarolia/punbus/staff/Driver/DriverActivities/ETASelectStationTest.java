/*
 * Drives a driver's arrival (ETA) path through the app's screens: from a stop, to the buses due
 * there, to one bus's stops, to that bus on the map. Expectations come from the same Retrofit
 * calls made directly through api() against the stub server, so the tests follow whatever the stub
 * answers. firstBusStops() repeats the first part of that path for the tests on the stop list's
 * animator and on a refresh that returns no data. The last test checks that submit is refused when
 * no stop has been chosen.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import static drarolia.punbus.staff.Driver.DriverActivities.ETDSelectSourceStationTest.api;
import static drarolia.punbus.staff.Driver.DriverActivities.ETDSelectSourceStationTest.drawer;
import static drarolia.punbus.staff.Driver.DriverActivities.ETDSelectSourceStationTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drarolia.punbus.staff.Activity.TrackMapsActivity;
import drarolia.punbus.staff.Activity.TrackMapsActivityTest;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.Station;
import drarolia.punbus.staff.response.StopsDetails;

public class ETASelectStationTest extends AppTest {

    @Test
    public void stopToItsBusesToTheChosenBusStops() throws Exception {
        ETASelectStation select = open();
        // The first stop at which the server has buses due.
        StopsDetails stop = null;
        // The server's due list for the chosen stop, kept so the screen's rows can be compared
        // with it in order.
        ArrayList<Station> due = null;
        for (StopsDetails s : select.stopsDetails) {
            // execute() runs the call synchronously on the test thread, outside the app's own
            // callbacks; type 1 marks a stop with buses due.
            MainResponse r = api().selectEta("punbus", s.getId()).execute().body();
            if (r.getType() == 1) {
                stop = s;
                due = r.getGet_eta();
                break;
            }
        }
        // Fails here when no stop has buses due, rather than later on an empty list.
        assertNotNull(stop);
        select.findViewById(R.id.et_source).performClick();
        pick(stop.getName());
        select.findViewById(R.id.submit).performClick();

        ETASourceStationInformation buses = next(ETASourceStationInformation.class);
        assertEquals(stop.getName(), text(buses, R.id.eta_route_info));
        ListView list = buses.findViewById(R.id.eta_route_list);
        int count = due.size();
        // count is a final copy of the size so the lambda can capture it; the wait lasts until the
        // adapter is filled.
        waitFor(() -> list.getAdapter().getCount() == count);
        for (int i = 0; i < count; i++) {
            List<String> row = texts(list.getAdapter().getView(i, null, list));
            // Rows are matched by index, so the screen must keep the server's order.
            assertTrue(row.toString(), row.contains(due.get(i).getBus()) && row.contains(due.get(i).getRoute()));
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        ActivityEtaStopsDetailList stops = next(ActivityEtaStopsDetailList.class);
        // The expected stops are fetched with the first due bus's bus id and route id, the same
        // bus whose row is tapped above.
        ArrayList<StopsDetails> expected = api().detailedETAlist("punbus", due.get(0).getBus_id(),
                due.get(0).getRoute_id()).execute().body().getGet_eta_list();
        assertEquals(due.get(0).getBus(), text(stops, R.id.eta_bus_no));
        assertEquals(due.get(0).getRoute(), text(stops, R.id.eta_bus_route));
        ListView lv = stops.findViewById(R.id.lvlist);
        // The adapter stays null until the answer arrives, so only then are the count and each
        // stop's name compared.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(expected.size(), lv.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            TextView name = lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt_stop_name);
            assertEquals(expected.get(i).getName(), name.getText().toString());
        }

        // The bus on the map: the feed's vehicles of its number.
        shadowOf(stops).clickMenuItem(R.id.action_map);
        // The map menu opens the tracking screen for this bus; every marker's info text must
        // contain its number.
        GoogleMap map = TrackMapsActivityTest.map(next(TrackMapsActivity.class));
        waitFor(() -> !map.getMarkers().isEmpty());
        for (Marker marker : map.getMarkers()) {
            assertTrue(TrackMapsActivityTest.info(map, marker).contains(due.get(0).getBus()));
        }
    }

    /** The first bus due at a stop that has buses due, opened from the stop selection as a user does. */
    private ActivityEtaStopsDetailList firstBusStops() throws Exception {
        ETASelectStation select = open();
        for (StopsDetails s : select.stopsDetails) {
            // Picks the first stop with buses due; if there is none, no stop is picked, submit is
            // refused, and next() fails.
            if (api().selectEta("punbus", s.getId()).execute().body().getType() == 1) {
                select.findViewById(R.id.et_source).performClick();
                pick(s.getName());
                break;
            }
        }
        select.findViewById(R.id.submit).performClick();
        ETASourceStationInformation buses = next(ETASourceStationInformation.class);
        ListView list = buses.findViewById(R.id.eta_route_list);
        // Waits for at least one row, since the row at index 0 is clicked next.
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityEtaStopsDetailList stops = next(ActivityEtaStopsDetailList.class);
        waitFor(() -> ((ListView) stops.findViewById(R.id.lvlist)).getAdapter() != null);
        return stops;
    }

    /** The drawn rows' labels share one blinking set, which takes one animator, not one more for each row drawn. */
    @Test
    public void stopsRowsAddNoAnimatorsToTheRunningSet() throws Exception {
        ActivityEtaStopsDetailList stops = firstBusStops();
        // More than one row must be drawn, or a count of one animator would prove nothing.
        assertTrue(((ListView) stops.findViewById(R.id.lvlist)).getChildCount() > 1);
        assertEquals(1, stops.mAnimationSet.getChildAnimations().size());
    }

    /** A refresh of a bus's stops that the server answers with type 0 (no data for it) ends its loading with "No data". */
    @Test
    public void stopsRefreshWithNoDataEndsTheLoading() throws Exception {
        ActivityEtaStopsDetailList stops = firstBusStops();
        serverDown();
        // Replaces the stub with a server that answers every request with type 0 and no data.
        HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        none.createContext("/", ex -> {
            byte[] body = "{\"type\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        none.start();
        try {
            shadowOf(stops).clickMenuItem(R.id.action_refresh);
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog is checked right after the click, before any idling, so it must
            // be shown at once.
            assertTrue(loading.isShowing());
            waitFor(() -> !loading.isShowing());
            // The dialog is dismissed before the toast is checked.
            assertEquals("No data", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally because AppTest's @After does not know this server, and the port
            // must be freed for the next test.
            none.stop(0);
        }
    }

    @Test
    public void submitWithNoStopIsRefused() {
        ETASelectStation select = open();
        select.findViewById(R.id.submit).performClick();
        assertEquals("Please Select Stop", ShadowToast.getTextOfLatestToast());
        // The refused submit leaves the selection screen open.
        assertFalse(select.isFinishing());
    }

    private ETASelectStation open() {
        // Drawer entry at index 1 starts the stop selection, taken with next().
        drawer(signIn("d1001", "dpass", DriverDashboardActivity.class), 1);
        ETASelectStation select = next(ETASelectStation.class);
        // The stop list loads from the server, so submit and the stop loops wait until it is
        // filled.
        waitFor(() -> !select.stopsDetails.isEmpty());
        return select;
    }
}
