package drarolia.punbus.staff.admin.adminfragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.List;

import org.junit.Test;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.DepoIdleDetainActivity;

public class FragmentDashboardTest extends AppTest {

    @Test
    public void probe() {
        MainDashboardTrackActivity d = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        waitFor(() -> !text(d, R.id.total_count).equals("0"));
        System.out.println("DASH " + texts(d.findViewById(R.id.framelay)));
        d.findViewById(R.id.cv_idle).performClick();
        DepoIdleDetainActivity idle = next(DepoIdleDetainActivity.class);
        waitFor(() -> text(idle, R.id.count).length() > 0);
        View list = idle.findViewById(R.id.list_vehicles);
        List<String> t = texts(list);
        System.out.println("IDLE " + t + " " + idle.getSupportActionBar().getTitle());
    }
}
