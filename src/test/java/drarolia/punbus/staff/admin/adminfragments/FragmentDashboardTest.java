/*
 * Checks the official's and the admin's dashboards and the screens their cards open against
 * figures the server computes from the stub data. official and admin sign in and wait for the
 * total count to load, and each test starts from one of them. Most tests tap a card, use next to
 * get the started screen, wait for its asynchronous list and compare its texts in display order.
 * The failure tests switch the server to down or error mode after the dashboard has loaded.
 * spinnerGoes then checks that each opened screen dismisses its loading dialog. One test triggers
 * pull-to-refresh through reflection, and another uses a tall screen so that every row of a list
 * is laid out.
 */
package drarolia.punbus.staff.admin.adminfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.YearMonth;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.AdminIdleDetainActivity;
import drarolia.punbus.staff.admin.AdminMainActivity;
import drarolia.punbus.staff.admin.AdminTotalVehicles;
import drarolia.punbus.staff.admin.AssignmentDetail;
import drarolia.punbus.staff.admin.DepoIdleDetainActivity;
import drarolia.punbus.staff.admin.MainStatusActivity;
import drarolia.punbus.staff.admin.SOSDetailActivity;

/**
 * The officials' and the admin's dashboard and the screens its cards open. The figures are those the server
 * computes from stubs/data.json: Amritsar-1 (depot 1, amritsar1@punbus) has 4 vehicles, PB02EF2468 idle since
 * today and PB02EF1357 detained since two days; this month 8 alerts of its buses (HA 2, HB, RT, OS 2, RD, FO) and
 * one SOS; today 4 of its 6 trips (101-106) assigned.
 */
public class FragmentDashboardTest extends AppTest {

    static <T extends Activity> T dashboard(String user, String pass, Class<T> type) {
        T d = signIn(user, pass, type);
        // "0" is what total_count shows before the first answer, so a non-zero value means the
        // dashboard has loaded.
        waitFor(() -> !text(d, R.id.total_count).equals("0"));
        return d;
    }

    public static MainDashboardTrackActivity official() {
        return dashboard("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
    }

    public static AdminMainActivity admin() {
        return dashboard("admin@punbus", "adpass", AdminMainActivity.class);
    }

    /** Waits until the loading dialog that the screen showed last is gone. */
    static void spinnerGoes() {
        // Must be called right after opening a screen, since it takes the latest dialog and
        // requires it to be that screen's ProgressDialog.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        waitFor(() -> !spinner.isShowing());
    }

    static List<String> figures(Activity d) {
        // The order here matches the expected lists: total, alerts, detained, idle, SOS text and
        // assignment percentage.
        return List.of(text(d, R.id.total_count), text(d, R.id.alerts), text(d, R.id.detained), text(d, R.id.idle),
                text(d, R.id.sos_alerts), text(d, R.id.tvPercent));
    }

    @Test
    public void officialSeesTheDepotsFiguresAgainAfterAPull() throws Exception {
        MainDashboardTrackActivity d = official();
        // 66.7% comes from 4 of 6 trips assigned: 4 / 6 = 0.6667, shown to one decimal.
        assertEquals(List.of("4", "8", "1", "1", "SOS Alerts 1", "66.7%"), figures(d));
        assertEquals(66.7f, ((CircularProgressBar) d.findViewById(R.id.assignment_spv)).getProgress(), 0.01f);

        ((TextView) d.findViewById(R.id.total_count)).setText("0");
        SwipeRefreshLayout swipe = d.findViewById(R.id.swip_view);
        // Marking the view as refreshing first lets the wait below detect when the screen clears
        // the flag at the end of its reload.
        swipe.setRefreshing(true);
        // The refresh listener sits in SwipeRefreshLayout's private field mListener; reading it by
        // reflection lets the test call onRefresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        assertEquals("4", text(d, R.id.total_count));
    }

    @Test
    public void idleCardListsTheDepotsIdleBusesAndBackReopensTheDashboard() {
        MainDashboardTrackActivity d = official();
        d.findViewById(R.id.cv_idle).performClick();
        // Opening the card finishes the dashboard, so back on the idle screen must start a new
        // one, which next requires.
        assertTrue(d.isFinishing());
        DepoIdleDetainActivity idle = next(DepoIdleDetainActivity.class);
        waitFor(() -> text(idle, R.id.count).length() > 0);
        assertEquals("Idle Vehicles", idle.getSupportActionBar().getTitle());
        assertEquals("Total Vehicles : 1", text(idle, R.id.count));
        assertEquals(List.of("PB02EF2468", "Vehicle Type : Ordinary", "Status : idle"),
                texts(idle.findViewById(R.id.list_vehicles)));
        idle.onBackPressed();
        next(MainDashboardTrackActivity.class);
    }

    /** Detained in data.json: PB02EF1357 of Amritsar-1 and PB10JK5566 of Ludhiana. */
    @Test
    public void adminsDetainedCardListsEveryDepotsDetainedBusesDepotByDepot() {
        AdminMainActivity d = admin();
        // The admin sums every depot: 10 vehicles is 4 + 3 + 2 + 1 from the breakup, and 58.3% is
        // 7 of 12 trips assigned (4 of 6 plus 3 of 6), 7 / 12 = 0.5833.
        assertEquals(List.of("10", "13", "2", "3", "SOS Alerts 2", "58.3%"), figures(d));
        d.findViewById(R.id.cv_detained).performClick();
        AdminIdleDetainActivity detained = next(AdminIdleDetainActivity.class);
        waitFor(() -> text(detained, R.id.count).length() > 0);
        assertEquals("Detained Vehicles", detained.getSupportActionBar().getTitle());
        assertEquals("Total Vehicles : 2", text(detained, R.id.count));
        // Each depot's group begins with a "Depot : count" header, followed by three texts per
        // bus.
        assertEquals(List.of("Amritsar-1 : 1", "PB02EF1357", "Vehicle Type : Volvo", "Status : detained",
                "Ludhiana : 1", "PB10JK5566", "Vehicle Type : Ordinary", "Status : detained"),
                texts(detained.findViewById(R.id.list_vehicles)));
        detained.onBackPressed();
        next(AdminMainActivity.class);
    }

    @Test
    public void totalCardOpensTheDepotsVehiclesForAnOfficialAndTheDepotwiseBreakupForTheAdmin() {
        // The same card opens the own depot's vehicle list for an official and the depot-wise
        // breakup for the admin.
        official().findViewById(R.id.cv_total).performClick();
        MainStatusActivity depot = next(MainStatusActivity.class);
        waitFor(() -> text(depot, R.id.count).equals("Total Vehicles : 4"));
        assertEquals("Total Vehicles", depot.getSupportActionBar().getTitle());

        admin().findViewById(R.id.cv_total).performClick();
        AdminTotalVehicles all = next(AdminTotalVehicles.class);
        waitFor(() -> text(all, R.id.count).length() > 0);
        assertEquals("Vehicles Breakup : Depotwise", all.getSupportActionBar().getTitle());
        assertEquals("Total Vehicles : 10", text(all, R.id.count));
        assertEquals(List.of("Amritsar-1 : 4", "Jalandhar-1 : 3", "Ludhiana : 2", "Patiala : 1"),
                texts(all.findViewById(R.id.list_vehicles)));
    }

    /** Jalandhar-1's vehicles in data.json: PB08AB4321, PB08AB8765 and PB08GH1122; a tall screen shows them all. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void aDepotRowOfTheAdminsBreakupShowsThatDepotsVehiclesWithItsPickerOnIt() {
        admin().findViewById(R.id.cv_total).performClick();
        AdminTotalVehicles all = next(AdminTotalVehicles.class);
        ListView depots = all.findViewById(R.id.list_vehicles);
        // The tall-screen qualifier lets all four depot rows be laid out as children, which
        // getChildAt needs.
        waitFor(() -> depots.getChildCount() == 4);
        // Index 1 is Jalandhar-1 in the breakup's order.
        depots.performItemClick(depots.getChildAt(1), 1, 1);
        MainStatusActivity depot = next(MainStatusActivity.class);
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so the depot screen's posted and
            // delayed work, such as its depot selection and reload, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(depot, R.id.count).equals("Total Vehicles : 3");
        });
        assertEquals("Total Vehicles", depot.getSupportActionBar().getTitle());
        // The depot screen's picker is preset to the depot of the tapped row.
        assertEquals("Jalandhar-1", ((Spinner) depot.findViewById(R.id.s_depos)).getSelectedItem());
        // Only texts starting with "PB" are kept, which drops each row's other lines and leaves
        // the vehicle numbers.
        assertEquals(List.of("PB08AB4321", "PB08AB8765", "PB08GH1122"), texts(depot.findViewById(R.id.list_vehicles))
                .stream().filter(t -> t.startsWith("PB")).collect(Collectors.toList()));
    }

    /** This month's SOS of depot 1: PB02CD5678, called by its conductor 2002. */
    @Test
    public void sosTextListsTheMonthsCallsOfTheDepot() {
        official().findViewById(R.id.sos_alerts).performClick();
        SOSDetailActivity sos = next(SOSDetailActivity.class);
        waitFor(() -> texts(sos.findViewById(R.id.recyclerView)).size() > 0);
        List<String> row = texts(sos.findViewById(R.id.recyclerView));
        assertEquals(List.of("PB02CD5678", "Name : Sunil Sharma", "Contact : 9876502002", "Location : Beas bridge"),
                row.subList(0, 4));
        // Only the current year-month prefix is checked, since the exact time of the call is not
        // fixed.
        assertTrue(row.get(4).startsWith("Time : " + YearMonth.now() + "-"));
        // One SOS call gives five texts: number, name, contact, location and time.
        assertEquals(5, row.size());
    }

    /**
     * Today's trips assigned: Amritsar-1 4 of 6, Jalandhar-1 3 of 6 (201-203); Ludhiana and Patiala run none.
     * The list is sorted by percentage.
     */
    @Test
    public void assignmentCardOpensEachDepotsShareOfTheDayForTheAdminOnly() {
        MainDashboardTrackActivity o = official();
        o.findViewById(R.id.cv_one_login).performClick();
        assertFalse(o.isFinishing());
        // Drains every activity the official's tap started and requires that none is
        // AssignmentDetail.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains(AssignmentDetail.class.getName()));
        }

        AdminMainActivity d = admin();
        d.findViewById(R.id.cv_one_login).performClick();
        // For the admin, the card finishes the dashboard and opens the summary.
        assertTrue(d.isFinishing());
        AssignmentDetail summary = next(AssignmentDetail.class);
        waitFor(() -> texts(summary.findViewById(R.id.recyclerView)).size() > 0);
        // The order is ascending by share: the two depots with no trips at 0.0%, then 3 of 6 =
        // 50.0%, then 4 of 6 = 66.7%.
        assertEquals(List.of("Ludhiana", "0.0%", "Patiala", "0.0%", "Jalandhar-1", "50.0%", "Amritsar-1", "66.7%"),
                texts(summary.findViewById(R.id.recyclerView)));
        assertFalse(summary.findViewById(R.id.txt_content_unavailable).isShown());
    }

    /** With the server gone the SOS and assignment screens take their dialogs away; sort then has no rows to sort. */
    @Test
    public void sosAndAssignmentScreensStopLoadingWhenTheServerIsGone() {
        AdminMainActivity d = admin();
        // The server goes away only after the dashboard has loaded, so just the detail screens'
        // requests fail.
        serverDown();
        d.findViewById(R.id.sos_alerts).performClick();
        next(SOSDetailActivity.class);
        spinnerGoes();
        d.findViewById(R.id.cv_one_login).performClick();
        AssignmentDetail summary = next(AssignmentDetail.class);
        spinnerGoes();
        // Sorting with no loaded rows must leave the list empty.
        shadowOf(summary).clickMenuItem(R.id.sort);
        assertTrue(texts(summary.findViewById(R.id.recyclerView)).isEmpty());
    }

    @Test
    public void sosAndVehicleScreensStopLoadingOnAnHttpError() throws IOException {
        MainDashboardTrackActivity d = official();
        // From here on the server answers HTTP errors instead of data.
        serverAnswersErrors();
        d.findViewById(R.id.sos_alerts).performClick();
        next(SOSDetailActivity.class);
        spinnerGoes();
        d.findViewById(R.id.cv_total).performClick();
        next(MainStatusActivity.class);
        spinnerGoes();
    }
}
