/*
 * Shows the vehicles of one depot with a total count, loading them from the web service into a
 * ListView. onCreate reads the login values from shared preferences and, when connected, requests
 * the depot list for the spinner. For tag "Ad" the depot row is shown and choosing a depot
 * replaces depo_id and reloads the vehicles. For any other tag the row is hidden and vehicles load
 * for the stored depot_id. The up button and the back key both open the home screen matching the
 * tag and finish this screen. VehicleAdapter draws rows from the list_vehidetai field, which
 * getVehicles replaces on each good response.
 */
package drarolia.punbus.staff.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.DepoDetails;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.DetailVehicleResponse;
import drarolia.punbus.staff.webservice.DetailedVehicles;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;

public class MainStatusActivity extends AppCompatActivity {

    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    /**
     * depo_id starts as the stored "depot_id" and is overwritten by the spinner choice for admin
     * users; getVehicles sends whatever value it holds at call time.
     */
    String disttid, username, depo_id, domain, tag;
    String version;
    String status, months, s_time;
    int month, day, year;
    String guide = "no";
    Calendar calen = Calendar.getInstance();
    ListView lv;
    VehicleAdapter list_adapter;
    ProgressDialog pDialog;
    Spinner slect_depo;
    ArrayAdapter<String> adapter;
    /**
     * Replaced by each type-1 depot response; its order matches depoList, so one spinner position
     * indexes both lists.
     */
    ArrayList<DepoDetails> depoDetails = new ArrayList<>();
    ArrayList<String> depoList = new ArrayList<>();
    TextView count;
    /**
     * Shared between getVehicles, which replaces it, and VehicleAdapter, which reads this field at
     * draw time.
     */
    ArrayList<DetailedVehicles> list_vehidetai = new ArrayList<>();
    CheckConnection chk;
    RelativeLayout relay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_status);
        String abc = getIntent().getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(abc);

        // A missing key reads as "", so an empty tag takes the non-admin path and an empty
        // depot_id is sent as is.
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        disttid = sharedprefs.getString("s_distt", "");
        username = sharedprefs.getString("s_uuser", "");
        domain = sharedprefs.getString("domain", "");
        version = sharedprefs.getString("version", "");
        depo_id = sharedprefs.getString("depot_id", "");
        tag = sharedprefs.getString("tag", "");

        slect_depo = (Spinner) findViewById(R.id.s_depos);
        lv = (ListView) findViewById(R.id.list_vehicles);
        count = (TextView) findViewById(R.id.count);
        chk = new CheckConnection(MainStatusActivity.this);
        // Created once here and reused by every getVehicles call, which shows it and dismisses it
        // on each outcome.
        pDialog = K.createProgressDialog(MainStatusActivity.this);
        relay = (RelativeLayout) findViewById(R.id.relay);
        if (chk.isConnected()) {
            getDepot();

        } else {
            chk.showConnectionErrorDialog(1);
        }
        // The test ignores case, so "ad", "AD" and "Ad" all select the admin layout, the same as
        // the checks in the navigation handlers.
        if (tag.equalsIgnoreCase("Ad")) {
            relay.setVisibility(View.VISIBLE);
            slect_depo.setEnabled(true);

        } else {
            // Runs whether or not the connection check passed; if the request fails, onFailure
            // shows the timeout message.
            getVehicles();
            relay.setVisibility(View.GONE);
            slect_depo.setEnabled(false);


        }
        slect_depo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Non-admin users keep their stored depot_id, so a spinner selection only reloads
                // it; for admins position is mapped to a depot, e.g. position 2 with id_no 17
                // gives depo_id "17".
                if (!tag.equalsIgnoreCase("Ad")) {

                    getVehicles();

                } else {
                    depo_id = String.valueOf(depoDetails.get(position).getId_no());
                    getVehicles();

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    /**
     * Fills the spinner only when the response type is 1; any other type, a failed call or a
     * thrown exception leaves the spinner as it was.
     */
    private void getDepot() {
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.getDepo();
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, retrofit2.Response<MainResponse> response) {

                try {
                    // A null body throws here and is caught by the outer catch, so nothing changes
                    // on screen.
                    if (response.body().getType() == 1) {
                        depoDetails = response.body().getDepoDetails();

                        try {
                            try {
                                depoList.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Names are added in depoDetails order, which the admin branch of
                            // onItemSelected relies on to map a position back to its depot.
                            for (int i = 0; i < depoDetails.size(); i++) {
                                depoList.add(depoDetails.get(i).getName());
                            }
                            adapter = new ArrayAdapter<String>(MainStatusActivity.this, R.layout.simple_custom_spinner_item, depoList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // The spinner selects the depot named by the "depo_name" extra (a row
                            // tapped in AdminTotalVehicles), else position 0, which fires
                            // onItemSelected and loads that depot's vehicles.
                            slect_depo.setAdapter(adapter);
                            // indexOf returns -1 for a null or unknown name, and Math.max(0, -1)
                            // gives 0.
                            slect_depo.setSelection(Math.max(0, depoList.indexOf(getIntent().getStringExtra("depo_name"))));

                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {


            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Same case-insensitive tag test as onCreate; a new home screen is started and this
            // one finished instead of only popping back.
            if (tag.equalsIgnoreCase("ad")) {
                Intent inteer = new Intent(MainStatusActivity.this, AdminMainActivity.class);
                startActivity(inteer);
                finish();
            } else {
                Intent inteer = new Intent(MainStatusActivity.this, MainDashboardTrackActivity.class);
                startActivity(inteer);
                finish();
            }


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the home screen for the tag is started.
        super.onBackPressed();
        if (tag.equalsIgnoreCase("ad")) {
            Intent inteer = new Intent(MainStatusActivity.this, AdminMainActivity.class);
            startActivity(inteer);
            finish();
        } else {
            Intent inteer = new Intent(MainStatusActivity.this, MainDashboardTrackActivity.class);
            startActivity(inteer);
            finish();
        }
    }

    /**
     * this method is used to call api to get the vehicles of the selected depot
     */
    void getVehicles() {

        // The dialog is dismissed after every response, and in onFailure.
        pDialog.show();

        // A new request is built on every call; Retrofit on Android delivers the callbacks on the
        // main thread, so views are updated directly.
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<DetailVehicleResponse> call;

        call = get_list.get_vehicle_detail(depo_id);
        call.enqueue(new Callback<DetailVehicleResponse>() {
            @Override
            public void onResponse(Call<DetailVehicleResponse> call, retrofit2.Response<DetailVehicleResponse> response) {

                try {
                    // A non-200 code or a missing vehicle list leaves the previous list and count on
                    // screen. A null body throws into the outer catch and shows the "No data" toast.
                    if (response.code() == 200 && response.body().getVehiclesDetails() != null) {
                        list_vehidetai = response.body().getVehiclesDetails();
                        try {
                            // For a list of 12 vehicles the label reads "Total Vehicles : 12".
                            String abc = String.valueOf(response.body().getVehiclesDetails().size());
                            count.setText("Total Vehicles : " + abc);
                            // A new adapter is set on each response; it ignores its list argument
                            // and reads list_vehidetai, already replaced above.
                            list_adapter = new VehicleAdapter(MainStatusActivity.this, list_vehidetai);
                            lv.setAdapter(list_adapter);
                            pDialog.dismiss();
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }

                    } else {
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    try {

                        Toast.makeText(MainStatusActivity.this, "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<DetailVehicleResponse> call, Throwable t) {

                t.printStackTrace();
                pDialog.dismiss();
                try {
                    // When no view has focus, Snackbar.make throws and the catch below shows the
                    // same text as a Toast.
                    final Snackbar snackbar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();


                } catch (Exception e) {
                    try {
                        Toast.makeText(MainStatusActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Row count and row data come from the outer list_vehidetai field, so the adapter always shows
     * the list most recently stored there.
     */
    class VehicleAdapter extends BaseAdapter {
        LayoutInflater layinfa;
        Context ctx;

        VehicleAdapter(Context c, ArrayList<DetailedVehicles> vehicleDetails) {
            ctx = c;
            layinfa = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return list_vehidetai.size();
        }

        @Override
        public Object getItem(int i) {
            return list_vehidetai;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        int j;

        @Override
        public View getView(final int i, View v, ViewGroup viewGroup) {
            View vv = v;

            j = i;
            // A recycled row is reused; a new one is inflated only when the ListView supplies
            // none.
            if (vv == null) {
                vv = layinfa.inflate(R.layout.custom_status_item, null);
            }
            TextView txt_vehicle_num = (TextView) vv.findViewById(R.id.vehicle_number);
            TextView v_type = (TextView) vv.findViewById(R.id.v_type);

            TextView status = (TextView) vv.findViewById(R.id.status);

            TextView install_date = (TextView) vv.findViewById(R.id.install_date);

            txt_vehicle_num.setText(list_vehidetai.get(i).getReg_no());
            // Only type and status are guarded; a null registration number or install date is not
            // caught.
            try {
                v_type.setText("Vehicle Type : " + list_vehidetai.get(i).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                status.setText("Status : " + list_vehidetai.get(i).getStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String date_time = list_vehidetai.get(i).getInstall_date();
            install_date.setText(K.getDateFormatWithMonthName(date_time));

            return vv;
        }
    }

}
