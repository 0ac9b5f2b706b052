/*
 * Fetches SOS alert details and shows them in a list through SOSDetailAdapter. For the "ad" tag
 * the request is sent with an empty depot id; for any other tag it uses the depot id saved at
 * login. The response handling is wrapped in nested try/catch blocks, so a missing body ends in a
 * "No data" toast rather than a crash. A failed call shows a red snackbar, and a toast if the
 * snackbar cannot be built. Up and Back go either to the admin screen or to the tracking
 * dashboard.
 */
package drarolia.punbus.staff.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.SOSDetail;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SOSDetailActivity extends AppCompatActivity {
    CheckConnection chk;
    ProgressDialog pDialog,mProgressBar;
    String username, title, alert_code, depo_id, conductor = "";
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    String code,tag;
    ArrayList<SOSDetail>sosDetails=new ArrayList<>();
    private SOSDetailAdapter sosDetailAdapter;
    private TextView txtContentUnavailable;
    String user_id;
   RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sos_detail);
        try {
            // These extras are read, but the action bar gets the fixed title below, so the title
            // extra is not displayed.
            title = getIntent().getStringExtra("type");
            alert_code = getIntent().getStringExtra("alert_code");
        } catch (Exception e) {
            title = "alert";
            e.printStackTrace();
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("SOS Alert Details");
        mProgressBar = new ProgressDialog(this);
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        username = sharedprefs.getString("s_uuser", "");
        code = sharedprefs.getString("code", "");
        tag = sharedprefs.getString("tag", "");
        // The comparison ignores case, so "AD" and "Ad" also send an empty depot id.
        if (tag.equalsIgnoreCase("ad")) {
            depo_id = "";
        } else {
            depo_id = sharedprefs.getString("depot_id", "");
        }
        chk=new CheckConnection(SOSDetailActivity.this);
        // The progress dialog is created once here, and each call to getsosDetails shows and
        // dismisses that same dialog.
        pDialog = K.createProgressDialog(SOSDetailActivity.this);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        txtContentUnavailable=(TextView)findViewById(R.id.txt_content_unavailable);
        if (chk.isConnected()) {
            getsosDetails();
        } else {
            chk.showConnectionErrorDialog(1);
        }
    }

    private void getsosDetails() {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.sos_details(depo_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // Any exception while reading the response lands in the outer catch, which logs,
                // dismisses the dialog and shows a "No data" toast.
                try {
                    // If the body is null, calling getType throws here, and the outer catch
                    // handles it by dismissing the dialog and showing "No data".
                    if(response.body().getType() == 1) {
                        // A NullPointerException thrown inside this block is only logged by its
                        // own catch, so it never reaches the outer catch and no toast appears.
                        try {
                            {
                                 txtContentUnavailable.setVisibility(View.GONE);
                                sosDetails = response.body().getSosDetails();
                                // Inside the callback, this refers to the anonymous Callback
                                // object, not to the activity.
                                sosDetailAdapter = new SOSDetailAdapter(this, sosDetails);
                                recyclerView.setAdapter(sosDetailAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                                pDialog.dismiss();
                            }

                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                    else{
                        // A response type other than 1 shows the unavailable text. The
                        // RecyclerView's visibility is left as it was.
                        pDialog.dismiss();
                        txtContentUnavailable.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    try {
                        Toast.makeText(SOSDetailActivity.this, "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.dismiss();
                try {
                    // getCurrentFocus() returns null when no view has focus, and Snackbar.make
                    // then throws. Any exception while building or showing the snackbar falls back
                    // to a toast with the same message.
                    Snackbar snackbar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    // snackbar_text is the Material library's id for the snackbar's message view,
                    // which is turned white here against the red background.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(SOSDetailActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Unlike the other detail screens, neither target gets a notify extra, and there is no
            // separate driver or conductor branch.
            if (tag.equalsIgnoreCase("ad")) {
                Intent intent = new Intent(SOSDetailActivity.this, AdminMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(SOSDetailActivity.this, MainDashboardTrackActivity.class);
                startActivity(intent);
                finish();
            }
        }
        // The superclass result is returned even after home has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it mirrors the Up routing and finishes this activity.
        if (tag.equalsIgnoreCase("ad")) {
            Intent intent = new Intent(SOSDetailActivity.this, AdminMainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SOSDetailActivity.this, MainDashboardTrackActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
