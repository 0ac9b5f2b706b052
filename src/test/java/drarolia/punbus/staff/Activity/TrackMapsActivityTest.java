/*
 * Exercises the vehicle-tracking map screen under Robolectric against the stub server that AppTest
 * starts. Each test opens the screen with a bus number in the intent, gets the GoogleMap through
 * map(), and waits for the expected markers. It then checks their positions, rotations, the
 * camera, the info-window text, the share intent and the search box. The last two tests take the
 * stub away with serverDown(), so a refresh fails or a single canned reply from answering() drives
 * a search. map(), info() and the sample JSON are public static so that other screens' tests can
 * reach this map the same way.
 */
package drarolia.punbus.staff.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;

public class TrackMapsActivityTest extends AppTest {

    /** The map that the screen's map fragment hands out. */
    public static GoogleMap map(AppCompatActivity activity) {
        // A one-element array because the lambda can only capture an effectively final local; the
        // callback writes the map into its slot.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands the map over later on the main looper, so waitFor idles the looper
        // until the callback has filled the slot, or fails after its 500 rounds.
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The text of a marker's info window. */
    public static String info(GoogleMap map, Marker marker) {
        // Goes through the info window adapter that the screen installed on the map, so it reads
        // the text a user would see; the view it returns must hold R.id.info_text.
        return ((TextView) map.getInfoWindowAdapter().getInfoContents(marker).findViewById(R.id.info_text)).getText().toString();
    }

    /** PB02CD1234 as a server may send it, with no angle and no next distance. */
    public static final String NO_ANGLE_NOR_DISTANCE = "{\"lati\":\"31.326\",\"longi\":\"75.5762\",\"speedd\":\"0\","
            + "\"reg_no\":\"PB02CD1234\",\"last_update\":\"17-12-2026 09:00\",\"depo_name\":\"Amritsar-1\","
            + "\"next_stop\":\"Kartarpur\",\"vehi_type\":\"Ordinary\",\"route_name\":\"Amritsar - Jalandhar\","
            + "\"current_loc\":\"Jalandhar Bus Stand\"}";

    /** In the server's place (after serverDown()), answers every request with this JSON. */
    public static HttpServer answering(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ex -> {
            // The length is counted in encoded bytes, not characters, so the declared length
            // matches what is written.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Asks the client to drop the connection after each reply rather than keep it open for
            // reuse.
            ex.getResponseHeaders().set("Connection", "close");
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // An exact positive length sends a fixed-length body; with this API, 0 would mean
            // chunked and -1 no body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange completes the response; without it the app's request would not
            // finish.
            ex.close();
        });
        server.start();
        // The caller owns the running server and must stop it, as the last test does in its
        // finally block.
        return server;
    }

    private static void assertMarker(Marker marker, double lat, double lng, float heading) {
        assertEquals(lat, marker.getPosition().latitude, 1e-9);
        assertEquals(lng, marker.getPosition().longitude, 1e-9);
        assertEquals(heading, marker.getRotation(), 0f);
    }

    /** Opened as ActivityEtaStopsDetailList opens it, with a bus number. */
    private static TrackMapsActivity open(String number) {
        // The bus number travels as the "reg_no" extra, which is the only input the screen gets
        // here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackMapsActivity.class).putExtra("reg_no", number);
        // setup() takes the activity through create, start and resume, which starts the feed
        // request; its answer is only handled when a later waitFor idles the looper.
        return Robolectric.buildActivity(TrackMapsActivity.class, intent).setup().get();
    }

    @Test
    public void theFeedsVehiclesOfTheNumberAreTheMarkers() {
        // For "1234" the feed gives two vehicles: headings 270 and 45, and the camera centred on
        // the first at zoom 10.
        TrackMapsActivity track = open("1234");
        GoogleMap map = map(track);
        waitFor(() -> map.getMarkers().size() == 2);
        assertMarker(map.getMarkers().get(0), 31.326, 75.5762, 270f);
        assertMarker(map.getMarkers().get(1), 30.88, 75.82, 45f);
        assertEquals(31.326, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);

        // The fab shares the second marker's coordinates (30.88,75.82), not the camera target, in
        // a link with z=15.
        track.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is the chooser; the share intent with the link text is carried inside
        // it as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?z=15&q=30.88,75.82", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSearchReplacesTheMarkersWithThatNumbersVehicle() {
        TrackMapsActivity track = open("1234");
        GoogleMap map = map(track);
        waitFor(() -> map.getMarkers().size() == 2);
        ((EditText) track.findViewById(R.id.editnum)).setText("5678");
        track.findViewById(R.id.btn_search).performClick();
        // Waiting on a count of 1 shows that the two earlier markers were removed and not added
        // to.
        waitFor(() -> map.getMarkers().size() == 1);
        assertMarker(map.getMarkers().get(0), 31.412, 75.34, 110f);
        // A single searched vehicle is shown at zoom 15, against zoom 10 for the opened number's
        // fleet.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void aSearchRefusesANumberNotOfFourDigitsAndSaysWhenNoVehicleHasIt() {
        TrackMapsActivity track = open("1234");
        GoogleMap map = map(track);
        waitFor(() -> map.getMarkers().size() == 2);
        EditText number = track.findViewById(R.id.editnum);
        number.setText("123");
        track.findViewById(R.id.btn_search).performClick();
        // Checked with no waiting, so a three-digit number is rejected on click before any request
        // goes out.
        assertEquals("enter 4 digit number", number.getError().toString());

        number.setText("9999");
        track.findViewById(R.id.btn_search).performClick();
        waitFor(() -> "Vehicle not found.".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed search, the two earlier markers stay on the map.
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void theInfoWindowDescribesTheVehicle() {
        GoogleMap map = map(open("1234"));
        waitFor(() -> map.getMarkers().size() == 2);
        // The first marker is the stopped vehicle: speed 0, its text ends with the current
        // location, and only the "Last Updated: " label is checked, not the time after it.
        String stopped = info(map, map.getMarkers().get(0));
        assertTrue(stopped, stopped.contains("Reg No: PB02CD1234"));
        assertTrue(stopped, stopped.contains("Bus Type: Ordinary"));
        assertTrue(stopped, stopped.contains("Speed: 0 km/h"));
        assertTrue(stopped, stopped.endsWith("Current Loc: Jalandhar Bus Stand"));
        assertTrue(stopped, stopped.contains("..\nLast Updated: "));
        // The moving vehicle's text carries its next stop and distance, here shown as "2.3Km
        // away".
        String moving = info(map, map.getMarkers().get(1));
        assertTrue(moving, moving.contains("Reg No: PB10JK1234"));
        assertTrue(moving, moving.contains("Next Stop: Ludhiana Bus Stand"));
        assertTrue(moving, moving.contains("2.3Km away"));
    }

    @Test
    public void aMarkerTappedWhileARefreshLoadsStillDescribesItsVehicle() {
        TrackMapsActivity track = open("1234");
        GoogleMap map = map(track);
        waitFor(() -> map.getMarkers().size() == 2);
        serverDown();
        track.findViewById(R.id.btn_refresh).performClick();
        // Read before any waitFor, so the failed refresh has not been handled yet; the marker must
        // still describe its vehicle while the reload is pending.
        String moving = info(map, map.getMarkers().get(1));
        assertTrue(moving, moving.contains("Reg No: PB10JK1234"));
        waitFor(() -> "No Information to display".equals(ShadowToast.getTextOfLatestToast()));
        // Once the failure is handled, a toast is shown and every marker is cleared.
        assertEquals(0, map.getMarkers().size());
    }

    @Test
    public void aSearchedVehicleWithNoAngleNorNextDistanceIsDrawnAndDescribed() throws IOException {
        TrackMapsActivity track = open("5678");
        GoogleMap map = map(track);
        // The opened number "5678" has one vehicle, so the later wait cannot rely on the count
        // alone.
        waitFor(() -> map.getMarkers().size() == 1);
        serverDown();
        // The canned reply wraps the single vehicle in the envelope with type 1 and a
        // veh_track_detail array.
        HttpServer server = answering("{\"type\":1,\"veh_track_detail\":[" + NO_ANGLE_NOR_DISTANCE + "]}");
        try {
            ((EditText) track.findViewById(R.id.editnum)).setText("1234");
            track.findViewById(R.id.btn_search).performClick();
            // The latitude check tells the new marker from the earlier one, since the count is 1
            // both before and after the search.
            waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 31.326);
            // With no angle in the data, the marker's rotation is 0.
            assertMarker(map.getMarkers().get(0), 31.326, 75.5762, 0f);
            String info = info(map, map.getMarkers().get(0));
            assertTrue(info, info.contains("Reg No: PB02CD1234"));
            assertTrue(info, info.contains("..\nLast Updated: "));
        } finally {
            // AppTest's @After stops only its own servers, so this one is stopped here even when
            // an assertion fails, freeing the port.
            server.stop(0);
        }
    }
}
