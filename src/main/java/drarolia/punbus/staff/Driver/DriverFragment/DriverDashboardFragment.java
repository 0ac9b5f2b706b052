/*
 * Loads the signed-in user's alert summary, fills seven count rows, and makes each row open the
 * detail list for its alert. TITLES, ROWS and COUNTS are parallel arrays that follow the getter
 * order in showAlerts. The same index must name the same alert in all four, so adding an alert
 * means extending each of them. The request is sent when the view is created, and rows get their
 * click listeners only after the answer arrives, so until then they do nothing.
 */
package drarolia.punbus.staff.Driver.DriverFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import drarolia.punbus.staff.Driver.DriverActivities.DashboardDetailActivity;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.Alerts;
import drarolia.punbus.staff.response.AlertsData;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dashboard page of a driver or conductor: the user's own alert counts from dc-alerts-dashboard.php.
 * A count opens DashboardDetailActivity with that alert's list.
 */
public class DriverDashboardFragment extends Fragment {

    /**
     * Each title is passed to the detail screen as its "type" extra.
     */
    static final String[] TITLES = {"Harsh Acceleration Alert", "Harsh Braking Alert", "Rash Turning Alert",
            "Over Speeding Alert", "Route Deviation Alert", "Flyover Alert", "Bypass Alert"};
    static final int[] ROWS = {R.id.row_harsh_acc, R.id.row_harsh_brake, R.id.row_rash_turn, R.id.row_over_speed,
            R.id.row_route_deviation, R.id.row_fly_over, R.id.row_byepass};
    static final int[] COUNTS = {R.id.harsh_acc, R.id.harsh_brake, R.id.rash_turn, R.id.over_speed,
            R.id.route_deviation, R.id.fly_over, R.id.byepass};

    /**
     * Kept so showAlerts, which runs later in the callback, can find the count and row views.
     */
    View v;
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.driver_dashboard_fragment, container, false);
        SharedPreferences sharedprefs = getActivity().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        // An empty string is sent if no id was saved.
        String id = sharedprefs.getString("id", "");
        // The user's id goes out as driver for tag d and as conductor otherwise, as DashboardDetailActivity does.
        boolean driver = sharedprefs.getString("tag", "").equalsIgnoreCase("d");

        pDialog = K.createProgressDialog(getActivity());
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // For example, with id "42", tag "d" sends ("42", "", depot) and tag "c" sends ("", "42",
        // depot); the depot id goes out in both cases.
        Call<MainResponse> call = log_att.alerts(driver ? id : "", driver ? "" : id, sharedprefs.getString("depot_id", ""));
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                pDialog.dismiss();
                try {
                    if (response.body().getType() == 1) {
                        // Only the first Alerts element is used.
                        showAlerts(response.body().getGetAlerts().get(0));
                    } else {
                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
            }
        });
        return v;
    }

    void showAlerts(final Alerts alerts) {
        // The order must match TITLES: acceleration, braking, turning, over speed, route
        // deviation, flyover, bypass.
        List<List<AlertsData>> lists = Arrays.<List<AlertsData>>asList(alerts.getHarsh_acceleration(),
                alerts.getHarsh_braking(), alerts.getRash_turning(), alerts.getOver_speed(),
                alerts.getRoute_deviation(), alerts.getFlyover(), alerts.getBypass());
        for (int i = 0; i < TITLES.length; i++) {
            // Copied into finals so each listener keeps its own row's title and data; a lambda
            // cannot capture the changing index.
            final String title = TITLES[i];
            // Only the first AlertsData of each list is read; it supplies both the shown count and
            // the code sent to the detail screen.
            final AlertsData data = lists.get(i).get(0);
            ((TextView) v.findViewById(COUNTS[i])).setText(data.getValue());
            // Every row passes the same from and to dates; only the title, code and count differ
            // between rows.
            v.findViewById(ROWS[i]).setOnClickListener(view -> {
                Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);
                ii.putExtra("type", title);
                ii.putExtra("alert_code", data.getCode());
                ii.putExtra("value", data.getValue());
                ii.putExtra("frm_date", alerts.getFrom_date());
                ii.putExtra("to_date", alerts.getTo_date());
                startActivity(ii);
                // DashboardDetailActivity's back starts a new dashboard, so this one is not kept.
                getActivity().finish();
            });
        }
    }
}
