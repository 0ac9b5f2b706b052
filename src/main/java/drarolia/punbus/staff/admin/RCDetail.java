/*
 * Shows the RC expiry entries for the depot saved at login, using the top-level RcDetailAdapter
 * for the rows. Setup, the connectivity check, the asynchronous request and the tag-based
 * navigation follow the same steps as PermitDetail. The difference is that the total shown here is
 * counted from the returned list, not taken from the intent. Both Up and Back start a dashboard
 * chosen by the stored tag and finish this screen.
 */
package drarolia.punbus.staff.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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

public class RCDetail extends AppCompatActivity {
    CheckConnection chk;
    ProgressDialog pDialog,mProgressBar;
    String username, title, alert_code, depo_id, conductor = "";
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    TextView txt_content_unavailable, totalCount;
    String user_id, count;
    ArrayList<RouteDetail> routeDetails = new ArrayList<>();
    RecyclerView recyclerView;
    RcDetailAdapter rcDetailAdapter;
    public LinearLayoutManager layoutManager;
    String code,frm_dt, to_dt, tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_detail);
        // Of these extras, only title is used by the shown code, as the action bar title; a
        // missing "type" extra leaves the title null.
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
        // The depot id is sent with the request, and tag picks where Up and Back go; missing keys
        // read as "".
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
        chk = new CheckConnection(RCDetail.this);
        // With no connection nothing is requested, and error dialog 1 is shown instead.
        if (chk.isConnected()) {
            startLoadData();
        } else {
            chk.showConnectionErrorDialog(1);
        }
    }

    private void startLoadData() {
        pDialog = K.createProgressDialog(RCDetail.this);
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // The request carries only the depot id.
        Call<MainResponse> call = log_att.rc_exp_details(depo_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // A response counts as a success only when it has a body and its type is 1;
                // anything else hides the list.
                if (response.body() != null && response.body().getType() == 1) {
                    routeDetails = response.body().getRoute_data();
                    // The total is counted from the returned list, for example 7 entries give
                    // "Total Count : 7". On any other outcome totalCount keeps the text from its
                    // layout.
                    String abc = String.valueOf(response.body().getRoute_data().size());
                    totalCount.setText("Total Count : " +abc);
                    // The adapter keeps a reference to the same list that routeDetails now holds.
                    rcDetailAdapter = new RcDetailAdapter(RCDetail.this, routeDetails);
                    recyclerView.setAdapter(rcDetailAdapter);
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
                // A failed call shows the same unavailable state as a response that is not a
                // success.
                txt_content_unavailable.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Matching ignores case: "D" is driver, "C" is conductor, and "ad" is admin with
            // notify=alert. Any other tag, including "", goes to the tracking dashboard with
            // notify=alert.
            if (tag.equalsIgnoreCase("D")) {
                Intent intent = new Intent(RCDetail.this, DriverDashboardActivity.class);
                startActivity(intent);
                finish();
            } else if (tag.equalsIgnoreCase("C")) {
                Intent intent = new Intent(RCDetail.this, ConductorDashboardActivity.class);
                startActivity(intent);
                finish();
            } else if (tag.equalsIgnoreCase("ad")) {
                Intent intent = new Intent(RCDetail.this, AdminMainActivity.class);
                intent.putExtra("notify", "alert");
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(RCDetail.this, MainDashboardTrackActivity.class);
                intent.putExtra("notify", "alert");
                startActivity(intent);
                finish();
            }
        }
        // The superclass result is returned even when home was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it starts the dashboard chosen by tag and then finishes, the
        // same as the Up branch.
        if (tag.equalsIgnoreCase("D")) {
            Intent intent = new Intent(RCDetail.this, DriverDashboardActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equalsIgnoreCase("C")) {
            Intent intent = new Intent(RCDetail.this, ConductorDashboardActivity.class);
            startActivity(intent);
            finish();
        } else if (tag.equalsIgnoreCase("ad")) {
            Intent intent = new Intent(RCDetail.this, AdminMainActivity.class);
            intent.putExtra("notify", "alert");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(RCDetail.this, MainDashboardTrackActivity.class);
            intent.putExtra("notify", "alert");
            startActivity(intent);
            finish();
        }
    }
}
