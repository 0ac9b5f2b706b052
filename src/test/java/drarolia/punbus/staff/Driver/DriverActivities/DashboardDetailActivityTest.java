/*
 * Tests the alert list screen that the alert dashboard's cards open. open() clicks a card, takes
 * the started DashboardDetailActivity and waits until either the count or the no-data view is
 * visible. pick() drives a date field's picker and treats a replaced adapter as the sign that the
 * list has reloaded. The tests compare counts and row texts for several alert kinds and date
 * ranges. reloadFailsWithNoData first takes the server away or swaps in one answering HTTP 500,
 * then reloads.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragment;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragmentTest;

/**
 * An official's alert lists, opened from the alert dashboard's cards. In stubs/data.json the buses of Amritsar-1
 * are PB02CD1234 (driver Gurpreet Singh) and PB02CD5678 (Manjit Singh), both on route Amritsar - Jalandhar.
 */
public class DashboardDetailActivityTest extends AppTest {

    private static RecyclerView.Adapter<?> adapter(DashboardDetailActivity list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static List<String> rows(DashboardDetailActivity list) {
        // texts() skips views that are not visible, so a hidden list yields no rows.
        return texts(list.findViewById(R.id.recyclerView));
    }

    private static DashboardDetailActivity open(MainDashboardTrackActivity alerts, int card) {
        alerts.findViewById(card).performClick();
        DashboardDetailActivity list = next(DashboardDetailActivity.class);
        // Either view counts as loaded, since a kind with no alerts shows only the no-data view
        // and never the count.
        waitFor(() -> list.findViewById(R.id.totalCount).getVisibility() == View.VISIBLE
                || list.findViewById(R.id.txt_content_unavailable).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Opens a date field's picker, checks the date it starts on, picks another and waits for the new list. */
    private static void pick(DashboardDetailActivity list, int field, LocalDate shown, LocalDate date) {
        list.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(shown, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Captured before OK so the wait can compare by identity: each reload must set a new
        // adapter object, or the wait times out.
        RecyclerView.Adapter<?> before = adapter(list);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter(list) != before);
    }

    /** HA this month: PB02CD1234 at Jandiala Guru and PB02CD5678 at Beas; last month (day 20): PB02CD1234 at Beas. */
    @Test
    public void harshAccelerationListsTheAlertsBetweenThePickedDates() {
        DashboardDetailActivity list = open(AdminAlertsFragmentTest.alerts(), R.id.cv_harsh_acc);
        // lastMonth is the first day of the previous month; the default range runs from the first
        // of this month to today.
        LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1), lastMonth = first.minusMonths(1);
        assertEquals("Harsh Acceleration Alert", list.getSupportActionBar().getTitle());
        // The default from-date shows day 1 unpadded, then a two-digit month and the year,
        // separated by dashes.
        assertEquals(String.format("1-%02d-%d", first.getMonthValue(), first.getYear()), text(list, R.id.fromdate));
        assertEquals("Total Count : 2", text(list, R.id.totalCount));
        assertTrue(rows(list).containsAll(List.of("PB02CD1234", "Location : Jandiala Guru", "PB02CD5678",
                "Driver : Manjit Singh", "Location : Beas")));

        // Moving the start back to the previous month's first day adds that month's one alert to
        // this month's two, giving 3.
        pick(list, R.id.fromdate, first, lastMonth);
        assertEquals("Total Count : 3", text(list, R.id.totalCount));
        // Ending on the previous month's last day drops this month's two, leaving only that one
        // alert.
        pick(list, R.id.todate, today, first.minusDays(1));
        assertEquals("Total Count : 1", text(list, R.id.totalCount));
        // LocalDate prints as yyyy-MM-dd, so the time row reads as that date's day 20 followed by
        // 10:00:00.
        assertEquals(List.of("PB02CD1234", "Driver : Gurpreet Singh", "Route : Amritsar - Jalandhar", "Location : Beas",
                "Time : " + lastMonth.withDayOfMonth(20) + " 10:00:00"), rows(list));
    }

    /** The one bypass alert this month is PB08AB8765's, a bus of Jalandhar-1. */
    @Test
    public void aKindWithNoAlertsShowsNoDataAndBackReturnsToTheAlertDashboard() {
        DashboardDetailActivity list = open(AdminAlertsFragmentTest.alerts(), R.id.cv_byepass);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_content_unavailable).getVisibility());
        // With no alerts, both the list and the count are hidden, not shown empty.
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.totalCount).getVisibility());
        list.onBackPressed();
        // Back starts a fresh alert dashboard rather than returning to an earlier one, so it is
        // taken with next() and its alerts are awaited.
        MainDashboardTrackActivity d = next(MainDashboardTrackActivity.class);
        AdminAlertsFragmentTest.waitForAlerts(d);
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.framelay) instanceof AdminAlertsFragment);
    }

    /**
     * Over speed this month: PB02CD1234 at 78 near Beas and PB02CD5678 at 84 near Jandiala (spd-violation-report);
     * route deviation: PB02CD1234 on the Kartarpur bypass road (rd-report).
     */
    @Test
    public void overSpeedAndRouteDeviationUseTheirOwnReports() {
        DashboardDetailActivity speed = open(AdminAlertsFragmentTest.alerts(), R.id.cv_over_speed);
        assertEquals("Total Count : 2", text(speed, R.id.totalCount));
        assertTrue(rows(speed).containsAll(List.of("PB02CD1234", "Driver : Gurpreet Singh", "Speed : 78 km/h",
                "Location : GT Road near Beas", "PB02CD5678", "Speed : 84 km/h", "Location : GT Road near Jandiala")));
        speed.onBackPressed();
        MainDashboardTrackActivity d = next(MainDashboardTrackActivity.class);
        AdminAlertsFragmentTest.waitForAlerts(d);

        // The second card is clicked on the new dashboard d, not on the one that alerts() opened
        // first.
        DashboardDetailActivity deviation = open(d, R.id.cv_route_deviation);
        assertEquals("Total Count : 1", text(deviation, R.id.totalCount));
        assertEquals(List.of("PB02CD1234", "Driver : Gurpreet Singh", "Route : Amritsar - Jalandhar",
                "Location : Kartarpur bypass road"), rows(deviation).subList(0, 4));
    }

    /**
     * Picks the from-date again, which reloads the list with the server taken away (no network) or answering
     * HTTP errors: the loading ends and the no-data view takes the place of the earlier list.
     */
    private void reloadFailsWithNoData(int card, boolean errors) throws Exception {
        DashboardDetailActivity list = open(AdminAlertsFragmentTest.alerts(), card);
        // The first load must have succeeded, so the no-data result below comes from the failed
        // reload alone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.totalCount).getVisibility());
        if (errors) {
            serverAnswersErrors();
        } else {
            serverDown();
        }
        list.findViewById(R.id.fromdate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle lets the click's handler show the loading dialog; this dialog is then the
        // latest, in place of the date picker.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        // The dialog is dismissed when the failure is handled, whether it is a connection error or
        // HTTP 500.
        waitFor(() -> !loading.isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_content_unavailable).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.totalCount).getVisibility());
    }

    /**
     * Each of the three reports is reloaded once with no network and once with HTTP errors.
     */
    @Test
    public void alertsReloadWithNoNetworkEndsWithNoData() throws Exception {
        reloadFailsWithNoData(R.id.cv_harsh_acc, false);
    }

    @Test
    public void alertsReloadAnsweredWithAnErrorEndsWithNoData() throws Exception {
        reloadFailsWithNoData(R.id.cv_harsh_acc, true);
    }

    @Test
    public void routeDeviationReloadWithNoNetworkEndsWithNoData() throws Exception {
        reloadFailsWithNoData(R.id.cv_route_deviation, false);
    }

    @Test
    public void routeDeviationReloadAnsweredWithAnErrorEndsWithNoData() throws Exception {
        reloadFailsWithNoData(R.id.cv_route_deviation, true);
    }

    @Test
    public void overSpeedReloadWithNoNetworkEndsWithNoData() throws Exception {
        reloadFailsWithNoData(R.id.cv_over_speed, false);
    }

    @Test
    public void overSpeedReloadAnsweredWithAnErrorEndsWithNoData() throws Exception {
        reloadFailsWithNoData(R.id.cv_over_speed, true);
    }
}
