/*
 * Fetches the day's idle or detained vehicles for one depot and lists them. onCreate reads the
 * "title" and "status" extras, asks depot() for the depot to send and, when connected, calls
 * getVehicles. The response goes through setVehicles before the count and the adapter read the
 * vehicles field. depot(), dashboard() and setVehicles are hooks a subclass can override to change
 * the depot, the return screen or the grouping, and VehicleAdapter adds depot headers once depots
 * holds counts. Up and back both restart the dashboard and finish this screen.
 */
package drarolia.punbus.staff.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.DetailedVehicles;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists today's idle or detained vehicles (the "status" extra) of the user's depot, with the
 * "title" extra as its title.
 */
public class DepoIdleDetainActivity extends AppCompatActivity {

    SharedPreferences sharedprefs;
    String depo_id, status, title;
    ListView lv;
    TextView count, txt_content_unavailable;
    ProgressDialog pDialog;
    CheckConnection chk;
    /**
     * Read by the count text and by VehicleAdapter at bind time. Each successful response replaces
     * it through setVehicles.
     */
    ArrayList<DetailedVehicles> vehicles = new ArrayList<>();
    /**
     * Vehicles per depot name. Only the admin screen fills it; while it is empty no depot
     * headers are shown.
     */
    Map<String, Integer> depots = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list_activity);
        title = getIntent().getStringExtra("title");
        status = getIntent().getStringExtra("status");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        // Called after sharedprefs is set because the default depot() reads it. A missing
        // "depot_id" key gives an empty string.
        depo_id = depot();
        lv = (ListView) findViewById(R.id.list_vehicles);
        count = (TextView) findViewById(R.id.count);
        txt_content_unavailable = (TextView) findViewById(R.id.txt_content_unavailable);
        chk = new CheckConnection(this);
        pDialog = K.createProgressDialog(this);
        if (chk.isConnected()) {
            getVehicles();
        } else {
            chk.showConnectionErrorDialog(1);
        }
    }

    /** The depot sent with the request: the user's own. */
    String depot() {
        return sharedprefs.getString("depot_id", "");
    }

    /** The dashboard that up and back return to. */
    Class<?> dashboard() {
        return MainDashboardTrackActivity.class;
    }

    /** Keeps the vehicles in the order the server sent them. */
    void setVehicles(ArrayList<DetailedVehicles> list) {
        vehicles = list;
    }

    void getVehicles() {
        pDialog.show();
        // Today's date from the device clock in year-month-day form. The English locale keeps the
        // digits ASCII whatever the device language.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call;
        // Only "detained", in any letter case, picks the detained call. Every other status asks
        // for idle vehicles.
        if (status.equalsIgnoreCase("detained")) {
            call = get_list.detained_vehicles(depo_id, date);
        } else {
            call = get_list.idle_vehicles(depo_id, date);
        }
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    if (response.body().getType() == 1) {
                        // Must come before the count and the adapter, both of which read the
                        // vehicles field that this sets.
                        setVehicles(response.body().getVehicles());
                        count.setText("Total Vehicles : " + vehicles.size());
                        lv.setAdapter(new VehicleAdapter(DepoIdleDetainActivity.this));
                        txt_content_unavailable.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        // Any type other than 1 shows a zero count and the unavailable text in
                        // place of the list.
                        count.setText("Total Vehicles : 0");
                        txt_content_unavailable.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A null body or any other exception in the branches above ends here, and the
                    // count and list keep what they showed before.
                    e.printStackTrace();
                    Toast.makeText(DepoIdleDetainActivity.this, "No data", Toast.LENGTH_LONG).show();
                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(DepoIdleDetainActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so both paths restart the dashboard the same way.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dashboard finished itself when it opened this screen, so back starts it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, dashboard()));
        finish();
    }

    /**
     * One row a vehicle. With depots filled, the first vehicle of each depot also shows the
     * depot's name and its number of vehicles.
     */
    class VehicleAdapter extends BaseAdapter {
        LayoutInflater layinfa;

        VehicleAdapter(Context c) {
            layinfa = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return vehicles.size();
        }

        @Override
        public Object getItem(int i) {
            return vehicles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            View vv = v;
            if (vv == null) {
                // Recycled rows are kept when offered, so every field below, including the
                // header's visibility, is set on each call.
                vv = layinfa.inflate(R.layout.idle_detain_item, null);
            }
            DetailedVehicles vehicle = vehicles.get(i);
            TextView depot_name = (TextView) vv.findViewById(R.id.depot_name);
            String depo = vehicle.getDepo_name();
            // A header shows when depots is filled and the vehicle starts a run of its depot. For
            // depots A, A, B, rows 0 and 2 show "A : 2" and "B : 1". This relies on each depot's
            // vehicles sitting next to each other in the list.
            if (!depots.isEmpty() && (i == 0 || !depo.equals(vehicles.get(i - 1).getDepo_name()))) {
                depot_name.setText(depo + " : " + depots.get(depo));
                depot_name.setVisibility(View.VISIBLE);
            } else {
                // Hidden explicitly so a recycled row that once headed a depot does not keep its
                // header.
                depot_name.setVisibility(View.GONE);
            }
            ((TextView) vv.findViewById(R.id.vehicle_number)).setText(vehicle.getReg_no());
            ((TextView) vv.findViewById(R.id.v_type)).setText("Vehicle Type : " + vehicle.getType());
            ((TextView) vv.findViewById(R.id.status)).setText("Status : " + vehicle.getStatus());
            return vv;
        }
    }
}
