/*
 * Drives the driver's station-selection screen through its widgets and checks the departures it
 * leads to against the server. The helper open signs in as a driver, picks drawer entry 2 and
 * waits for the stop list to load. The helper pick then taps a row in each pick-list dialog, and a
 * time is set in the time picker. The departure screen's list is compared row by row with what the
 * same API call returns for those choices. A second test checks that picking a destination and
 * submitting are both refused until a source is chosen.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.Station;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

public class ETDSelectSourceStationTest extends AppTest {

    /**
     * Built from the same client the app uses, so the test can ask the server directly for the
     * values the screen should show.
     */
    static ApiHolder api() {
        return ServiceConnection.getClient().create(ApiHolder.class);
    }

    /** Picks a drawer item of the driver's dashboard. */
    static void drawer(DriverDashboardActivity dash, int position) {
        ListView lv = dash.findViewById(R.id.list_drawer);
        // getView with a null convertView inflates a fresh row, so performItemClick gets a real
        // view; the position is passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Taps the row with this name (null: the first row) in the pick list that is open; returns its name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static String pick(String name) {
        // Relies on the pick list being the last dialog shown, so it must be called right after
        // the click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView rv = dialog.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound one index at a time from the adapter rather than read
            // from laid-out children, so rows beyond the visible area can be reached too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(row, i);
            String shown = ((TextView) row.itemView.findViewById(R.id.tvClientName)).getText().toString();
            if (name == null || name.equals(shown)) {
                // Clicking the row's container is what selects it; the dialog must then close,
                // which the next line asserts.
                row.itemView.findViewById(R.id.llContainer).performClick();
                assertFalse(dialog.isShowing());
                return shown;
            }
        }
        // Reached when no row matches or the list is empty.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void sourceDestinationTypeAndTimeGiveTheDepartures() throws Exception {
        ETDSelectSourceStation select = open();
        select.findViewById(R.id.et_source).performClick();
        String source = pick(null);
        // The destination list fills asynchronously after a source is picked; opening it earlier
        // would show nothing to pick.
        waitFor(() -> !select.destinations.isEmpty());
        select.findViewById(R.id.et_destination).performClick();
        String destination = pick(null);
        select.findViewById(R.id.et_type).performClick();
        String type = pick(null);

        // Submitting before a time is chosen must be refused with a toast, so this is tested
        // before the picker is used.
        select.findViewById(R.id.submit).performClick();
        assertEquals("Please Select Time", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.et_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Midnight is shown as "0:00", an unpadded hour, which is also the exact string sent to
        // the API below.
        time.updateTime(0, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's listener run before the field's text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:00", text(select, R.id.et_time));
        select.findViewById(R.id.submit).performClick();

        ETDDestinationStationInformation info = next(ETDDestinationStationInformation.class);
        // Uses the ids of the source and destination the screen stored, plus the same type and
        // time, so the request matches the screen's own.
        ArrayList<Station> expected = api().selectEtd("punbus", select.source.getId(), select.destination.getId(),
                type, "0:00").execute().body().getGet_etd();
        // A non-empty answer ensures the loop below actually checks rows.
        assertFalse(expected.isEmpty());
        ListView list = info.findViewById(R.id.etd_route_list);
        // The info screen loads its list asynchronously, so the test waits until the adapter holds
        // as many rows as the server returned.
        waitFor(() -> list.getAdapter().getCount() == expected.size());
        assertEquals(source + " - " + destination, text(info, R.id.etd_route_info));
        for (int i = 0; i < expected.size(); i++) {
            List<String> row = texts(list.getAdapter().getView(i, null, list));
            Station s = expected.get(i);
            // A departure with no bus shows "Not Available" in place of both the bus number and
            // the "type - BUS" line.
            assertTrue(row.toString(), row.contains(s.getBus() == null ? "Not Available" : s.getBus()));
            assertTrue(row.toString(), row.contains(s.getBus() == null ? "Not Available" : type + " - BUS"));
        }
    }

    @Test
    public void destinationNeedsASourceFirst() {
        ETDSelectSourceStation select = open();
        select.findViewById(R.id.et_destination).performClick();
        assertEquals("Please Select Source", ShadowToast.getTextOfLatestToast());
        select.findViewById(R.id.submit).performClick();
        assertEquals("Please Select Source", ShadowToast.getTextOfLatestToast());
        // The screen stays open after both refused actions.
        assertFalse(select.isFinishing());
    }

    private ETDSelectSourceStation open() {
        drawer(signIn("d1001", "dpass", DriverDashboardActivity.class), 2);
        ETDSelectSourceStation select = next(ETDSelectSourceStation.class);
        // The stops come from a server request, so the pick list would be empty until they arrive.
        waitFor(() -> !select.stopsDetails.isEmpty());
        return select;
    }
}
