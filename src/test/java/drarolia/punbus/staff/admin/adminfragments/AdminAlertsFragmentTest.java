package drarolia.punbus.staff.admin.adminfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;

/**
 * The alert dashboard of Amritsar-1 (depot 1) as the server computes it from stubs/data.json for this month:
 * its trips' runs 103 early, 101 on time twice and 102 once, 102 delayed, 104 missed (score 4 of 6); alerts of its
 * buses HA 2, HB 1, RT 1, OS 2, RD 1, FO 1, BP 0; RCs expired of PB02EF2468 and PB02EF1357, permits of trips 103
 * and 106; PB02EF2468 idle; PB02CD1234 and PB02CD5678 scheduled today.
 */
public class AdminAlertsFragmentTest extends AppTest {

    /** Waits until both of the alert dashboard's requests have answered. */
    public static void waitForAlerts(MainDashboardTrackActivity d) {
        waitFor(() -> d.findViewById(R.id.monthyear) != null && text(d, R.id.monthyear).length() > 0
                && !text(d, R.id.idle_buses).equals("0"));
    }

    /** The official's dashboard, then its alerts card. */
    public static MainDashboardTrackActivity alerts() {
        MainDashboardTrackActivity d = FragmentDashboardTest.official();
        d.findViewById(R.id.cv_alerts).performClick();
        waitForAlerts(d);
        return d;
    }

    @Test
    public void alertsCardShowsTheMonthsFiguresOfTheDepot() {
        MainDashboardTrackActivity d = alerts();
        assertEquals("Alert Dashboard", d.getTitle().toString());
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.early, R.id.on_time, R.id.delayed, R.id.missed, R.id.harsh_acc, R.id.harsh_brake,
                R.id.rash_turn, R.id.over_speed, R.id.route_deviation, R.id.fly_over, R.id.byepass, R.id.rc, R.id.permit,
                R.id.idle_buses}) {
            shown.add(text(d, id));
        }
        assertEquals(List.of("1", "3", "1", "1", "2", "1", "1", "2", "1", "1", "0", "2", "2", "1"), shown);
        assertEquals("Total Vehicles Scheduled : 2", text(d, R.id.total_schedule));
        LocalDate today = LocalDate.now();
        assertEquals("For the Month of " + today.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " , "
                + today.getYear(), text(d, R.id.monthyear));
        assertEquals(66.7f, ((CircularProgressBar) d.findViewById(R.id.score_spv)).getProgress(), 0.01f);
    }

    /** The server went away before the month's alerts came: the cards that show them open nothing. */
    @Test
    public void cardsOpenNothingWithoutTheMonthsAlerts() {
        MainDashboardTrackActivity d = FragmentDashboardTest.official();
        serverDown();
        d.findViewById(R.id.cv_alerts).performClick();
        waitFor(() -> d.findViewById(R.id.cv_rc) != null);
        for (int card : new int[] {R.id.cv_harsh_acc, R.id.cv_harsh_brake, R.id.cv_route_deviation, R.id.cv_rash_turn,
                R.id.cv_over_speed, R.id.cv_fly_over, R.id.cv_byepass, R.id.cv_rc, R.id.cv_permit}) {
            d.findViewById(card).performClick();
        }
        assertFalse(d.isFinishing());
    }
}
