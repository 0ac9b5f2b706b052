/*
 * Tests the attendance lists that the dashboard's drawer opens at entries 3 and 4, driving them
 * through Robolectric. open signs in, clicks the drawer entry, runs the main looper and waits for
 * the RecyclerView to get an adapter. rows gives the list a little looper time before reading its
 * texts. mark taps a row's status, goes through the choice dialog and the AlertDialog that
 * follows, and then waits for the list to reload. The dashboard field is set only by open, so the
 * search test and the failure helper must call open first.
 */
package drarolia.punbus.staff.admin.adminfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;

public class MarkAttendanceTest extends AppTest {

    /**
     * Assigned by open and read by theSearchNarrowsTheList and failingRequestsStopLoading, so it
     * is only valid after open has run in the same test.
     */
    private MainDashboardTrackActivity dashboard;

    /** Signs in as the role-13 official of Amritsar-1 and opens a drawer entry (3 drivers, 4 conductors). */
    private RecyclerView open(int drawerItem) {
        dashboard = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        ((ListView) dashboard.findViewById(R.id.list_drawer)).performItemClick(null, drawerItem, drawerItem);
        // Runs the work that the drawer click queued on the main looper before the list is looked
        // up in the dashboard.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        // A non-null adapter is the sign that the first load has been bound; until then the list
        // has nothing to read.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The rows as shown: "name (code)", status, ... */
    private static List<String> rows(RecyclerView list) {
        // The 100 ms of looper time lets posted work and layout run, so the children match the
        // current data when their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return texts(list);
    }

    /**
     * Taps a row's status, picks a status in the dialog (or none) and presses OK, then OK on the done dialog, and
     * waits for the list that this reloads.
     */
    private static void mark(RecyclerView list, int row, int status) {
        // The reload is detected by the adapter object changing, not by the row texts, so the
        // adapter in place before the tap is kept for the final wait.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        list.getChildAt(row).findViewById(R.id.status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A status of 0 means no choice is made; generated view ids are nonzero, so 0 cannot
        // collide with a real button.
        if (status != 0) {
            dialog.findViewById(status).performClick();
        }
        dialog.findViewById(R.id.ok).performClick();
        // The wait ends only once the latest dialog is an AlertDialog, the dialog that appears
        // after the request returns.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list.getAdapter() != shown);
    }

    @Test
    public void aDriverMarkedAbsentIsReadBack() {
        RecyclerView list = open(3);
        // The texts alternate between a name and its status, so row k's status is at index 2k + 1.
        assertEquals(List.of("Gurpreet Singh (D101)", "Present", "Manjit Singh (D102)", "Present",
                "Baldev Raj (D103)", "Absent", "Kuldeep Kumar (D104)", "Not Marked"), rows(list));
        // Row 1 is the second driver, so his status is read at index 2 * 1 + 1 = 3.
        mark(list, 1, R.id.absent);
        assertEquals("Absent", rows(list).get(3));
        // OK without a choice keeps the row's own status, not the last one chosen.
        mark(list, 0, 0);
        assertEquals("Present", rows(list).get(1));
    }

    @Test
    public void theSearchNarrowsTheList() {
        RecyclerView list = open(3);
        EditText search = dashboard.findViewById(R.id.search_vehicle);
        // The match ignores case ("singh" finds "Singh") and also covers the code in brackets
        // ("d103").
        search.setText("singh");
        assertEquals(List.of("Gurpreet Singh (D101)", "Present", "Manjit Singh (D102)", "Present"), rows(list));
        search.setText("d103");
        assertEquals(List.of("Baldev Raj (D103)", "Absent"), rows(list));
        search.setText("nobody");
        // When nothing matches, the adapter is empty and the unavailable text is shown with its
        // no-match message.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_content_unavailable).getVisibility());
        assertEquals("No match found", text(dashboard, R.id.txt_content_unavailable));
    }

    @Test
    public void aConductorMarkedOnLeaveIsReadBack() {
        RecyclerView list = open(4);
        assertEquals(List.of("Ravinder Kumar (C101)", "Present", "Sunil Sharma (C102)", "Present",
                "Naresh Kumar (C103)", "Not Marked"), rows(list));
        mark(list, 2, R.id.onleave);
        // Row 2's status is at index 2 * 2 + 1 = 5.
        assertEquals("On Leave", rows(list).get(5));
    }

    /**
     * Marks the first row absent, then opens the drivers' list again and the conductors' list; each request fails
     * and takes its dialog away.
     */
    private void failingRequestsStopLoading(RecyclerView list) {
        // Reading the rows first gives the list a chance to lay out its children, so getChildAt(0)
        // has a view to click.
        rows(list);
        list.getChildAt(0).findViewById(R.id.status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.absent).performClick();
        dialog.findViewById(R.id.ok).performClick();
        // The dialog that is latest right after OK is the one the failing mark request has to
        // close.
        Dialog marking = ShadowDialog.getLatestDialog();
        waitFor(() -> !marking.isShowing());
        ((ListView) dashboard.findViewById(R.id.list_drawer)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Each drawer click must bring a new dialog; otherwise the already-closed marking dialog
        // would end the next wait at once.
        assertNotSame(marking, loading);
        waitFor(() -> !loading.isShowing());
        ((ListView) dashboard.findViewById(R.id.list_drawer)).performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog conductors = ShadowDialog.getLatestDialog();
        assertNotSame(loading, conductors);
        waitFor(() -> !conductors.isShowing());
    }

    @Test
    public void attendanceStopsLoadingWhenTheServerIsGone() {
        RecyclerView list = open(3);
        // The fault starts after open, so the first list loads normally and only the requests in
        // failingRequestsStopLoading meet it.
        serverDown();
        failingRequestsStopLoading(list);
    }

    @Test
    public void attendanceStopsLoadingOnAnHttpError() throws IOException {
        RecyclerView list = open(3);
        serverAnswersErrors();
        failingRequestsStopLoading(list);
    }
}
