/*
 * Opens the RC and permit cards of the alert dashboard and checks the listed vehicles and trips
 * with expiry dates computed from today's date, so the expected strings hold whenever the test
 * runs. failingCardSaysNoData switches the server to down or error mode after the dashboard has
 * loaded, so only the card's own request fails. It then checks the detail screen's empty state.
 * Four tests cover each card with each kind of failure.
 */
package drarolia.punbus.staff.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragmentTest;

/**
 * RCDetail and PermitDetail from the alert dashboard. In stubs/data.json the RCs of Amritsar-1's PB02EF1357 and
 * PB02EF2468 expired 40 and 12 days ago, and the permits of its trips 103 and 106 (Amritsar - Jalandhar) 6 and 15.
 */
public class ExpiredDetailTest extends AppTest {

    private static String daysAgo(int n) {
        // Two-digit day, short month name and four-digit year; Locale.US fixes the month names
        // whatever the default locale is.
        return LocalDate.now().minusDays(n).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
    }

    @Test
    public void rcAndPermitCardsListTheExpiredWithTheirDates() {
        MainDashboardTrackActivity alerts = AdminAlertsFragmentTest.alerts();
        alerts.findViewById(R.id.cv_rc).performClick();
        RCDetail rc = next(RCDetail.class);
        // Waits until the adapter has produced rows, since the list loads after the screen opens.
        waitFor(() -> texts(rc.findViewById(R.id.recyclerView)).size() > 0);
        assertEquals("Buses (RC Expired)", rc.getSupportActionBar().getTitle());
        assertEquals("Total Count : 2", text(rc, R.id.totalCount));
        // Each RC row gives two texts, the number and the date, so two rows give four.
        assertEquals(List.of("PB02EF1357", daysAgo(40), "PB02EF2468", daysAgo(12)),
                texts(rc.findViewById(R.id.recyclerView)));

        // Back finishes the RC screen and starts a new dashboard whose requests must be awaited
        // again before its next card is tapped.
        rc.onBackPressed();
        MainDashboardTrackActivity back = next(MainDashboardTrackActivity.class);
        AdminAlertsFragmentTest.waitForAlerts(back);
        back.findViewById(R.id.cv_permit).performClick();
        PermitDetail permit = next(PermitDetail.class);
        waitFor(() -> texts(permit.findViewById(R.id.recyclerView)).size() > 0);
        // The permit screen separates its count with "-" where the RC screen uses ":".
        assertEquals("Total Count - 2", text(permit, R.id.totalCount));
        List<String> rows = texts(permit.findViewById(R.id.recyclerView));
        // Each permit row gives four texts (route, expiry, source and destination departure
        // times), so the second row starts at index 4 and two rows give 8.
        assertEquals(List.of("Amritsar - Jalandhar", "Expiry Date : " + daysAgo(6)), rows.subList(0, 2));
        assertEquals(List.of("Amritsar - Jalandhar", "Expiry Date : " + daysAgo(15)), rows.subList(4, 6));
        // Departure times are matched by pattern, with a one- or two-digit hour, rather than
        // compared to fixed values.
        assertTrue(rows.get(2).matches("Src Dep Time : \\d{1,2}:\\d\\d") && rows.get(3).matches("Dest Dep Time : \\d{1,2}:\\d\\d"));
        assertEquals(8, rows.size());
    }

    /** Opens an expiry card once the server has gone or answers HTTP errors: no rows, the no-data text, no dialog. */
    private void failingCardSaysNoData(int card, Class<? extends Activity> screen, boolean errors) throws IOException {
        MainDashboardTrackActivity alerts = AdminAlertsFragmentTest.alerts();
        // The failure mode is set only after the dashboard has loaded, so it affects the detail
        // screen's request alone.
        if (errors) {
            serverAnswersErrors();
        } else {
            serverDown();
        }
        alerts.findViewById(card).performClick();
        Activity detail = next(screen);
        waitFor(() -> detail.findViewById(R.id.txt_content_unavailable).isShown());
        // The loading dialog must be dismissed on failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(detail.findViewById(R.id.recyclerView)).isEmpty());
    }

    @Test
    public void rcCardSaysNoDataWhenTheServerIsGone() throws IOException {
        failingCardSaysNoData(R.id.cv_rc, RCDetail.class, false);
    }

    @Test
    public void rcCardSaysNoDataOnAnHttpError() throws IOException {
        failingCardSaysNoData(R.id.cv_rc, RCDetail.class, true);
    }

    @Test
    public void permitCardSaysNoDataWhenTheServerIsGone() throws IOException {
        failingCardSaysNoData(R.id.cv_permit, PermitDetail.class, false);
    }

    @Test
    public void permitCardSaysNoDataOnAnHttpError() throws IOException {
        failingCardSaysNoData(R.id.cv_permit, PermitDetail.class, true);
    }
}
