/*
 * Shows the route permit expiry list for the depot saved at login. onCreate reads the screen title
 * and a total from the intent, and the depot id and role tag from preferences. If the device is
 * connected it starts one asynchronous request, and the callback either hands the returned route
 * list to the nested adapter or shows the unavailable text. Both the Up button and Back leave
 * through the same tag-based choice of dashboard and finish this screen.
 */
package drarolia.punbus.staff.admin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.RouteDetail;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PermitDetail extends AppCompatActivity {
    CheckConnection chk;
    ProgressDialog pDialog,mProgressBar;
    /**
     * Only conductor is set to an empty string by this declaration; the other strings start as
     * null until onCreate assigns them.
     */
    String username, title, alert_code, depo_id, conductor = "";
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    TextView txt_content_unavailable, totalCount;
    String user_id, count;
    ArrayList<RouteDetail> routeDetails = new ArrayList<>();
    RecyclerView recyclerView;
    PermitDetailAdapter permitDetailAdapter;
    public LinearLayoutManager layoutManager;
    String code,frm_dt, to_dt, tag;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_detail);
        // getStringExtra returns null for a missing key instead of throwing, so title and count
        // can still be null after this block; the catch only sets the "alert" fallback title.
        try {
            title = getIntent().getStringExtra("type");
            count = getIntent().getStringExtra("value");
            alert_code = getIntent().getStringExtra("alert_code");
            frm_dt = getIntent().getStringExtra("frm_date");
            to_dt = getIntent().getStringExtra("to_date");
        } catch (Exception e) {
            title = "alert";
            e.printStackTrace();
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);
        mProgressBar = new ProgressDialog(this);
        // Keys missing from these preferences read as "", so depo_id can be sent empty and tag
        // then falls to the last navigation branch.
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        username = sharedprefs.getString("s_uuser", "");
        depo_id = sharedprefs.getString("depot_id", "");
        code = sharedprefs.getString("code", "");
        tag = sharedprefs.getString("tag", "");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        txt_content_unavailable = (TextView) findViewById(R.id.txt_content_unavailable);
        totalCount = (TextView) findViewById(R.id.totalCount);
        chk = new CheckConnection(PermitDetail.this);
        // The intent must carry the "value" extra. A value of "0" in any case hides the total; any
        // other string is shown as given, for example "12" gives "Total Count - 12".
        if(count.equalsIgnoreCase("0")){
            totalCount.setVisibility(View.GONE);
        } else{
            totalCount.setText("Total Count - " +count);
        }
        // The request runs only when connected; otherwise error dialog 1 is shown and the list
        // keeps its layout visibility.
        if (chk.isConnected()) {
            startLoadData();
        } else {
            chk.showConnectionErrorDialog(1);
        }
    }

    private void startLoadData() {
        // A new progress dialog is made for each load, and each callback branch below dismisses
        // it.
        pDialog = K.createProgressDialog(PermitDetail.this);
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // Only the depot id is sent; the alert code and date extras read in onCreate play no part
        // in the request.
        Call<MainResponse> call = log_att.permit_exp_detail(depo_id);
        // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so the view changes inside them run on the UI thread.
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // Only type 1 counts as success. Any other type, or no body, hides the list and
                // shows the unavailable text.
                if (response.body() != null && response.body().getType() == 1) {
                    routeDetails = response.body().getRoute_data();
                    // The adapter keeps the same list object that routeDetails now refers to, so
                    // changes to one show in the other.
                    permitDetailAdapter = new PermitDetailAdapter(PermitDetail.this, routeDetails);
                    recyclerView.setAdapter(permitDetailAdapter);
                    txt_content_unavailable.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    pDialog.dismiss();
                } else {
                    txt_content_unavailable.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                // Network or parsing failures get the same screen state as a response whose type
                // is not 1.
                txt_content_unavailable.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });
    }

    /**
     * Only the home id is handled here; any other item goes straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Tags are compared ignoring case: "D" opens the driver dashboard, "C" the conductor
            // dashboard, and "ad" the admin screen with notify=alert. Anything else, including "",
            // opens the tracking dashboard with the same extra.
            if (tag.equalsIgnoreCase("D")) {
                Intent intent = new Intent(PermitDetail.this, DriverDashboardActivity.class);
                startActivity(intent);
                finish();
            } else if (tag.equalsIgnoreCase("C")) {
                Intent intent = new Intent(PermitDetail.this, ConductorDashboardActivity.class);
                startActivity(intent);
                finish();
            } else if (tag.equalsIgnoreCase("ad")) {
                Intent intent = new Intent(PermitDetail.this, AdminMainActivity.class);
                intent.putExtra("notify", "alert");
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(PermitDetail.this, MainDashboardTrackActivity.class);
                intent.putExtra("notify", "alert");
                startActivity(intent);
                finish();
            }
        }
        // Even after handling home, the result is whatever the superclass returns, not a fixed
        // true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back follows the same tag routing as the Up button and does not call super; finish() is what
     * closes this screen.
     */
    @Override
    public void onBackPressed() {
        if (tag.equalsIgnoreCase("D")) {
            Intent intent = new Intent(PermitDetail.this, DriverDashboardActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equalsIgnoreCase("C")) {
            Intent intent = new Intent(PermitDetail.this, ConductorDashboardActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equalsIgnoreCase("ad")) {
            Intent intent = new Intent(PermitDetail.this, AdminMainActivity.class);
            intent.putExtra("notify", "alert");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(PermitDetail.this, MainDashboardTrackActivity.class);
            intent.putExtra("notify", "alert");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Indexes the list it was given directly by adapter position, so row i always shows element i
     * of that list.
     */
    private class PermitDetailAdapter extends RecyclerView.Adapter<PermitDetailAdapter.MyViewHolder> {
        ArrayList<RouteDetail> routeDetails;

        public PermitDetailAdapter(PermitDetail context, ArrayList<RouteDetail> routeDetails) {
            this.routeDetails = routeDetails;
        }

        @NonNull
        @Override
        public PermitDetailAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params, while leaving the attaching to the RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.permit_adapter,
                    viewGroup, false);
            return new PermitDetailAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PermitDetailAdapter.MyViewHolder myViewHolder, int i) {
            // Each row shows four fields of one RouteDetail, and each field after the route name
            // gets a fixed text label in front of it.
            myViewHolder.route_name.setText(routeDetails.get(i).getRoute_name());
            String date_time = routeDetails.get(i).getExp_date();
            myViewHolder.exp_date.setText("Expiry Date : " + K.getDateFormatWithMonthName(date_time));
            myViewHolder.src_time.setText("Src Dep Time : " + routeDetails.get(i).getSrc_time());
            myViewHolder.dept_time.setText("Dest Dep Time : " + routeDetails.get(i).getDept_time());

        }

        @Override
        public int getItemCount() {
            // Requires a non-null list; the row count is the list size.
            return routeDetails.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView route_name, exp_date,dept_time,src_time;

            /**
             * The four text views are looked up once when the holder is built and reused each time
             * the row is bound.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                route_name = (TextView) itemView.findViewById(R.id.route_name);
                exp_date = (TextView) itemView.findViewById(R.id.exp_date);
                src_time = (TextView) itemView.findViewById(R.id.src_time);
                dept_time = (TextView) itemView.findViewById(R.id.dept_time);
            }
        }
    }

}
