/*
 * Shows a list of alerts for the logged-in staff member over a date range, fetched from the web
 * service through Retrofit. onCreate reads the alert kind and a day/month/year range from the
 * launching Intent, and the user and depot from the "login_user_pass" preferences. It then picks
 * one of three loaders by alert_code: speed violations for "OS", route deviation for "RD", and the
 * detailed-alert query otherwise. The from and to fields open date pickers, and each pick rewrites
 * date_selec_from or date_selec_to and reruns the same loader, so those two strings are the shared
 * state every request reads. Back and Up both go to a dashboard chosen by the stored tag.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Driver.DriverAdapter.DashboardDetailAdapter;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.adapter.SpeedViolationAdapter;
import drarolia.punbus.staff.admin.AdminMainActivity;
import drarolia.punbus.staff.response.AlertDetail;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.SpeedViolationDetail;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardDetailActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    TextView txt_content_unavailable;
    /**
     * Replaced as a whole by each successful alert or route-deviation response, then handed to a
     * new DashboardDetailAdapter.
     */
    ArrayList<AlertDetail> alertDetails = new ArrayList<>();
    ArrayList<SpeedViolationDetail> speedViolationDetails = new ArrayList<>();
    ProgressDialog pDialog;
    DashboardDetailAdapter dashboardDetailAdapter;
    /**
     * title becomes the action bar title; alert_code picks the loader and, for the detailed-alert
     * query, is also sent as its filter.
     */
    String title,count,alert_code;
    SharedPreferences sharedprefs;
    ProgressDialog mProgressBar;
    /**
     * user_id and conductor take the same stored id, but tag in onCreate decides which one gets
     * it; the other stays empty, and both are sent with the requests.
     */
    String username,code,tag,user_id,depo_id,conductor="";
    SharedPreferences.Editor editor;
    EditText fromdate,todate;
    /**
     * Raw range extras, parsed below as day, month and year separated by slashes.
     */
    String frm_dt,to_dt;
    Calendar calen,calen_today;
    /**
     * date_selec_from and date_selec_to are the year-month-day strings sent to the server;
     * disp_date is the day-month-year text put in a field after a pick.
     */
    String date_selec_to,date_selec_from,disp_date;
    TextView totalCount;
    /**
     * day, month and year start as the from-date parts and are later overwritten by getDisplayDate
     * to seed whichever picker opens; days, months and years hold the to-date parts.
     */
    int day,days ;
    int month,months;
    int year,years;
    Button btn_view;
    SpeedViolationAdapter speedViolationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_detail);
        try {
            // The parsing below needs frm_date and to_date in day/month/year form, and alert_code
            // is compared before any pick.
            title = getIntent().getStringExtra("type");
            count = getIntent().getStringExtra("value");
            alert_code = getIntent().getStringExtra("alert_code");
            frm_dt = getIntent().getStringExtra("frm_date");
            to_dt = getIntent().getStringExtra("to_date");
        } catch (Exception e) {
            // If reading the extras throws, only the title gets a fallback; the other fields keep
            // whatever was assigned before the failure.
            title="alert";
            e.printStackTrace();
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        mProgressBar = new ProgressDialog(this);
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        username = sharedprefs.getString("s_uuser", "");
        depo_id =sharedprefs.getString("depot_id","");
        code =sharedprefs.getString("code","");
        tag =sharedprefs.getString("tag","");
        // Tag "d" in any case marks a driver, whose id is sent as user_id; every other tag sends
        // the id as conductor and leaves user_id empty.
        if (tag.equalsIgnoreCase("d")) {
            user_id = sharedprefs.getString("id", "");
            conductor="";
        }else{
            conductor = sharedprefs.getString("id", "");
            user_id="";
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        txt_content_unavailable = (TextView) findViewById(R.id.txt_content_unavailable);

        fromdate = (EditText) findViewById(R.id.fromdate);
        todate = (EditText) findViewById(R.id.todate);
        totalCount = (TextView) findViewById(R.id.totalCount);

        String str = frm_dt;
        // The split is on a literal slash, so index 0 is the day, 1 the month and 2 the year; each
        // part must parse as an integer.
        String[] separated = str.split("\\/");
        day = Integer.parseInt(separated[0]);
        month = Integer.parseInt(separated[1]);
        year = Integer.parseInt(separated[2]);

        String crnt_string = to_dt;

        String[] separate = crnt_string.split("\\/");
        days = Integer.parseInt(separate[0]);
        months = Integer.parseInt(separate[1]);
        years = Integer.parseInt(separate[2]);
        // Each date is padded by its own month
        if (month<10){
            date_selec_from = year + "-0" + month + "-" + day;
            fromdate.setText(day + "-0" + month + "-" + year);
        }else {
            date_selec_from = year + "-" + month + "-" + day;
            fromdate.setText(day + "-" + month + "-" + year);
        }
        if (months<10){
            date_selec_to = years + "-0" + months + "-" + days;
            todate.setText(days + "-0" + months + "-" + years);
        }else {
            date_selec_to = years + "-" + months + "-" + days;
            todate.setText(days + "-" + months + "-" + years);
        }
        // The first load runs at once with the range taken from the Intent.
        if (alert_code.equalsIgnoreCase("OS")){
            startLoadOtherData();
        }else if (alert_code.equalsIgnoreCase("RD")){
            getRouteDeviation();
        }else {
            startLoadData();
        }

        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads day, month and year from the field's current text, so the picker opens
                // on the date shown rather than the Intent value.
                getDisplayDate(fromdate.getText().toString());
                DatePickerDialog dpddr = new DatePickerDialog(DashboardDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so one is added before formatting; the year
                        // here is the callback parameter, which shadows the field.
                        if ((monthOfYear + 1)<10) {
                            date_selec_from = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                            disp_date = dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year;
                        }else {
                            date_selec_from = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            disp_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }
                        fromdate.setText(disp_date);
                        // Any pick reruns the loader chosen by alert_code with the new range; the
                        // other end of the range stays as it was.
                        if (alert_code.equalsIgnoreCase("OS")){
                            startLoadOtherData();
                        }else if (alert_code.equalsIgnoreCase("RD")){
                            getRouteDeviation();
                        }else {
                            startLoadData();
                        }
                    }
                }, year, month, day);
                // Dates after the current moment cannot be picked.
                dpddr.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpddr.show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This seeds the picker from the to-date field's text.
                getDisplayDate(todate.getText().toString());
                DatePickerDialog dpddr = new DatePickerDialog(DashboardDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if ((monthOfYear + 1)<10) {
                            // Only the to end of the range changes here; date_selec_from is left
                            // as it is.
                            date_selec_to = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                            disp_date = dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year;
                        }else {
                            date_selec_to = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            disp_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }
                        todate.setText(disp_date);
                        if (alert_code.equalsIgnoreCase("OS")){
                            startLoadOtherData();
                        }else if (alert_code.equalsIgnoreCase("RD")){
                            getRouteDeviation();
                        }else {
                            startLoadData();
                        }
                    }
                }, year, month, day);
                dpddr.getDatePicker().setMaxDate(System.currentTimeMillis());
                dpddr.show();
            }
        });
    }
    /**
     * Requests route deviation for the current range and depot, with whichever of user_id or
     * conductor is set, and shows the rows with the same adapter as the detailed alerts.
     */
    private void getRouteDeviation() {
        // A new progress dialog is made for each request and dismissed on every outcome in the
        // callbacks below.
        pDialog = K.createProgressDialog(this);
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.route_deviation(date_selec_from,date_selec_to,
                depo_id,user_id,conductor);
        // Retrofit's enqueue runs the request off the main thread and on Android delivers these
        // callbacks on the main thread, so views are updated directly.
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // Only type 1 fills the list. Any other type, an error status with no body or a
                // failed request hides the list and the count and shows the unavailable text.
                if(response.body()!=null && response.body().getType()==1){
                    alertDetails =  response.body().getGetAlertDetail();
                    // The count is the number of rows returned; three items give "Total Count :
                    // 3".
                    String abc = String.valueOf(response.body().getGetAlertDetail().size());
                    totalCount.setText("Total Count : " + abc);
                    dashboardDetailAdapter = new DashboardDetailAdapter(DashboardDetailActivity.this, alertDetails);
                    recyclerView.setAdapter(dashboardDetailAdapter);
                    totalCount.setVisibility(View.VISIBLE);
                    txt_content_unavailable.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    pDialog.dismiss();
                }else{
                    txt_content_unavailable.setVisibility(View.VISIBLE);
                    totalCount.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    pDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                txt_content_unavailable.setVisibility(View.VISIBLE);
                totalCount.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });
    }

    /**
     * Splits a day-month-year field text on hyphens into day, month and year, converting the month
     * to DatePickerDialog's zero-based range, so "7-04-year" yields month 3. Both onCreate and the
     * pick handlers write the fields in this three-part numeric form.
     */
    void getDisplayDate(String disp) {
        String str = disp;
        String[] separated = str.split("-");
        day = Integer.parseInt(separated[0]);
        month = Integer.parseInt(separated[1]);
        month = month-1;
        year = Integer.parseInt(separated[2]);
        Log.i("***function date***", " "+year+"-"+month+"-"+day);
    }

    /**
     * Detailed alert list for any code other than "OS" or "RD"; alert_code is passed so the server
     * filters by alert kind, and the ids come before depo_id in this call, unlike route_deviation.
     */
    private void startLoadData() {
        pDialog = K.createProgressDialog(this);
        pDialog.show();

        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.detailed_alerts(date_selec_from,date_selec_to,user_id,conductor,
                depo_id,alert_code);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // Outcomes are handled as in getRouteDeviation: type 1 fills the list, while
                // anything else shows the unavailable text.
                if(response.body()!=null && response.body().getType()==1){
                    alertDetails =  response.body().getGetAlertDetail();
                    String abc = String.valueOf(response.body().getGetAlertDetail().size());
                    totalCount.setText("Total Count : " + abc);
                    dashboardDetailAdapter = new DashboardDetailAdapter(DashboardDetailActivity.this, alertDetails);
                    recyclerView.setAdapter(dashboardDetailAdapter);
                    txt_content_unavailable.setVisibility(View.GONE);
                    totalCount.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    pDialog.dismiss();
                }else{
                    txt_content_unavailable.setVisibility(View.VISIBLE);
                    totalCount.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    pDialog.dismiss();
                }
            }
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                txt_content_unavailable.setVisibility(View.VISIBLE);
                totalCount.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });
    }
    /**
     * Speed-violation list for "OS": with the range it sends only depo_id and user_id, no
     * conductor, and binds a SpeedViolationAdapter over SpeedViolationDetail rows instead of alert
     * rows.
     */
    private void startLoadOtherData() {
        pDialog = K.createProgressDialog(this);
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.spd_violation(date_selec_from,date_selec_to,depo_id,user_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (response.body() != null && response.body().getType() == 1) {
                    // This list is kept in its own field, separate from alertDetails, because the
                    // row type differs.
                    speedViolationDetails = response.body().getSpeedViolationDetails();
                    String abc = String.valueOf(response.body().getSpeedViolationDetails().size());
                    totalCount.setText("Total Count : " + abc);
                    speedViolationAdapter = new SpeedViolationAdapter(DashboardDetailActivity.this, speedViolationDetails);
                    recyclerView.setAdapter(speedViolationAdapter);
                    totalCount.setVisibility(View.VISIBLE);
                    txt_content_unavailable.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    pDialog.dismiss();
                } else {
                    txt_content_unavailable.setVisibility(View.VISIBLE);
                    totalCount.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                txt_content_unavailable.setVisibility(View.VISIBLE);
                totalCount.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                pDialog.dismiss();
            }
        });
    }

    /**
     * Up starts a fresh dashboard chosen by tag and finishes this screen instead of returning to
     * the caller: "D" goes to the driver dashboard, "C" to the conductor one, "ad" to the admin
     * screen, and anything else to the tracking dashboard.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (tag.equalsIgnoreCase("D")){
                Intent intent = new Intent(this, DriverDashboardActivity.class);
                startActivity(intent);
                finish();
            }else if (tag.equalsIgnoreCase("C")){
                Intent intent = new Intent(this, ConductorDashboardActivity.class);
                startActivity(intent);
                finish();
            }else if (tag.equalsIgnoreCase("ad")){
                Intent intent = new Intent(this, AdminMainActivity.class);
                // The admin and tracking screens both get the extra notify set to "alert"; the
                // driver and conductor dashboards get no extras.
                intent.putExtra("notify","alert");
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent(this, MainDashboardTrackActivity.class);
                intent.putExtra("notify","alert");
                startActivity(intent);
                finish();
            }
        }
        // Reached for every item, Up included, after the new screen has been started.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back follows the same tag routing as Up and never calls super, so the default back handling
     * does not run.
     */
    @Override
    public void onBackPressed() {
        if (tag.equalsIgnoreCase("D")){
            Intent intent = new Intent(this, DriverDashboardActivity.class);
            startActivity(intent);
            finish();
        }else if (tag.equalsIgnoreCase("C")){
            Intent intent = new Intent(this, ConductorDashboardActivity.class);
            startActivity(intent);
            finish();
        }else if (tag.equalsIgnoreCase("ad")){
            Intent intent = new Intent(this, AdminMainActivity.class);
            intent.putExtra("notify","alert");
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(this, MainDashboardTrackActivity.class);
            intent.putExtra("notify","alert");
            startActivity(intent);
            finish();
        }
    }
}
