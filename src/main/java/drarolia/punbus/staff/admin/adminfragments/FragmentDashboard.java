/*
 * Shows a fleet dashboard for the logged-in user. onCreateView reads login details saved in the
 * "login_user_pass" preferences, binds the count cards, prints today's date and, when a connection
 * is available, calls getDashboardDetail. That method sends the username and depot id to the
 * main_dashboard endpoint. Its callback fills the counts and the circular assignment gauge from
 * the first returned LoginData, then closes the progress dialog and the swipe spinner. Swiping
 * down repeats the same connectivity check and fetch. Card taps go through onClick, where the
 * saved tag chooses between admin screens and depot screens.
 */
package drarolia.punbus.staff.admin.adminfragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.AdminIdleDetainActivity;
import drarolia.punbus.staff.admin.AdminTotalVehicles;
import drarolia.punbus.staff.admin.AssignmentDetail;
import drarolia.punbus.staff.admin.DepoIdleDetainActivity;
import drarolia.punbus.staff.admin.MainStatusActivity;
import drarolia.punbus.staff.admin.SOSDetailActivity;
import drarolia.punbus.staff.model.DashboardDetail;
import drarolia.punbus.staff.response.LoginData;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentDashboard extends Fragment implements View.OnClickListener {

    /**
     * Created once with the fragment instance, not with each view, so s_time and the printed date
     * reflect when the fragment object was built, even if its view is later inflated again.
     */
    Calendar calen = Calendar.getInstance();

    int year, month, day;
    private TextView idle, date;
    private TextView txtAlerts, txt_sos_alert, txtInactive, txtTotal;
    private TextView tvPercent;
    CircularProgressBar crpv;
    AdminAlertsFragment adminAlertsFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    Bundle bundle;
    View v;
    /**
     * Filled from shared preferences in onCreateView; username and depo_id are the two request
     * parameters, and an absent key gives an empty string.
     */
    String user_id, username, depo_id;
    SharedPreferences sharedprefs;
    ProgressDialog pDialog;
    SharedPreferences.Editor editor;
    CheckConnection chk;
    /**
     * tag decides role-based navigation in onClick; the value "ad" (any case) selects the admin
     * screens.
     */
    String tag, code, months, current_date, s_time;
    ArrayList<DashboardDetail> current_month = new ArrayList<DashboardDetail>();
    /**
     * Replaced wholesale by each successful response; only element 0 is ever read.
     */
    ArrayList<LoginData> data = new ArrayList<LoginData>();
    SwipeRefreshLayout swipeRefreshLayout;
    CardView cv_alerts, cv_detained, cv_idle, cv_total, cv_one_login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.new_dashboard_fragment, container, false);
            // These preference keys must match whatever the login flow wrote, otherwise every
            // value falls back to "" and the request goes out with empty credentials.
            sharedprefs = getActivity().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
            username = sharedprefs.getString("s_uuser", "");
            user_id = sharedprefs.getString("id", "");
            depo_id = sharedprefs.getString("depot_id", "");
            code = sharedprefs.getString("code", "");
            tag = sharedprefs.getString("tag", "");
            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swip_view);
            txtAlerts = (TextView) v.findViewById(R.id.alerts);
            txt_sos_alert = (TextView) v.findViewById(R.id.sos_alerts);
            txtInactive = (TextView) v.findViewById(R.id.detained);
            txtTotal = (TextView) v.findViewById(R.id.total_count);
            cv_alerts = (CardView) v.findViewById(R.id.cv_alerts);
            cv_detained = (CardView) v.findViewById(R.id.cv_detained);
            cv_idle = (CardView) v.findViewById(R.id.cv_idle);
            cv_total = (CardView) v.findViewById(R.id.cv_total);
            crpv = (CircularProgressBar) v.findViewById(R.id.assignment_spv);
            tvPercent = (TextView) v.findViewById(R.id.tvPercent);
            idle = (TextView) v.findViewById(R.id.idle);
            date = (TextView) v.findViewById(R.id.date);
            cv_one_login = (CardView) v.findViewById(R.id.cv_one_login);
            bundle = new Bundle();
            // Taken from the host activity so the alerts card can swap fragments in the activity's
            // container rather than a child container.
            fm = getActivity().getSupportFragmentManager();
            cv_total.setOnClickListener(this);
            cv_alerts.setOnClickListener(this);
            cv_one_login.setOnClickListener(this);
            cv_detained.setOnClickListener(this);
            cv_idle.setOnClickListener(this);

            Calendar mCalendar = Calendar.getInstance();
            Date dates = mCalendar.getTime();
            String dayOfWeek = new SimpleDateFormat("EEE", Locale.ENGLISH).format(dates.getTime());

            // The pattern uses the default locale, unlike the day-of-week format, which is pinned
            // to English.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            s_time = sdf.format(calen.getTime());
            year = calen.get(Calendar.YEAR);
            month = calen.get(Calendar.MONTH);
            day = calen.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is zero-based (January is 0), so one is added before the chain below
            // maps 1..12 to three-letter names; March arrives as 2, becomes 3 and yields "Mar".
            month = month + 1;
            if (month == 1) {

                months = "Jan";
            } else if (month == 2) {

                months = "Feb";
            } else if (month == 3) {

                months = "Mar";
            } else if (month == 4) {

                months = "Apr";
            } else if (month == 5) {

                months = "May";
            } else if (month == 6) {

                months = "Jun";
            } else if (month == 7) {

                months = "Jul";
            } else if (month == 8) {

                months = "Aug";
            } else if (month == 9) {

                months = "Sep";
            } else if (month == 10) {

                months = "Oct";
            } else if (month == 11) {

                months = "Nov";
            } else if (month == 12) {

                months = "Dec";
            }
            // Built as day name, " , ", month name, a space, day of month, " , ", year, with no
            // zero padding on the day.
            current_date = dayOfWeek + " , " + months + " " + day + " , " + year;
            date.setText(current_date);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // A fresh CheckConnection is made on every pull, so the check reflects
                    // connectivity at swipe time rather than at view creation.
                    chk = new CheckConnection(v.getContext());
                    if (chk.isConnected()) {
                        getDashboardDetail();
                    } else {
                        chk.showConnectionErrorDialog(1);
                    }
                }
            });
            chk = new CheckConnection(v.getContext());
            if (chk.isConnected()) {
                getDashboardDetail();
            } else {
                chk.showConnectionErrorDialog(1);
            }

            // The SOS text is itself clickable and opens the SOS detail screen without finishing
            // the host activity.
            txt_sos_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SOSDetailActivity.class);
                    startActivity(intent);
                }
            });

            return v;
        } catch (OutOfMemoryError e) {
            // On running out of memory during inflation a plain placeholder layout is returned
            // instead, with no listeners, date or fetch set up.
            return inflater.inflate(R.layout.empty_fragment_with_text, container, false);
        }
    }

    void getDashboardDetail() {
        // The dialog is created lazily and then reused, so repeated refreshes show the same
        // instance instead of stacking new ones.
        if (pDialog == null) {
            pDialog = K.createProgressDialog(getActivity());
            pDialog.show();
        } else {
            pDialog.show();
        }
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.main_dashboard(username, depo_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // Any other type shows "No data"; a null body or an empty login list throws
                    // and is swallowed by the outer catch, leaving the old values on screen.
                    if (response.body().getType() == 1) {
                        data = response.body().getLogin_data();
                        tvPercent.setText(data.get(0).getAssignment());
                        txtTotal.setText(data.get(0).getTotal());
                        txtAlerts.setText(data.get(0).getAlerts());
                        txtInactive.setText(data.get(0).getDetained());
                        txt_sos_alert.setText("SOS Alerts " + data.get(0).getSos());
                        idle.setText(data.get(0).getIdle());
                        try {
                            // Assignment comes as a percentage string; keep only the leading number
                            String currentString = data.get(0).getAssignment();
                            if (currentString.contains("\\.")) {
                                String[] separated = currentString.split("\\.");
                                String abc = separated[0];
                                crpv.setProgress(Float.parseFloat(abc));
                            } else {
                                // Cuts at the percent sign and parses what is before it: "72%"
                                // splits to ["72"] and sets the gauge to 72.0. Text that does not
                                // parse is caught below and the gauge keeps its previous value.
                                String[] separated = currentString.split("\\%");
                                String def = separated[0];
                                crpv.setProgress(Float.parseFloat(def));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }


                    } else {
                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal and stopping the spinner sit in separate try blocks so a failure in
                // one, for example when the fragment has detached, still lets the other run.
                try {
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                try {
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A red Snackbar with white text is tried first; if building or showing it
                    // throws, a Toast with the same message is used instead.
                    Snackbar snackbar = Snackbar.make(v, "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.cv_one_login:
                // Only admins get the assignment detail; for other tags this card does nothing.
                if (tag.equalsIgnoreCase("ad")) {
                    intent = new Intent(getActivity(), AssignmentDetail.class);
                    startActivity(intent);
                    // Most card routes finish the host activity after starting the new screen, so
                    // Back does not return to this dashboard; the total-vehicles route does not.
                    getActivity().finish();
                }
                break;
            case R.id.cv_two_login:
                intent = new Intent(getActivity(), SOSDetailActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
            case R.id.cv_idle:
                if (tag.equalsIgnoreCase("ad")) {
                    Intent intent4 = new Intent(getActivity(), AdminIdleDetainActivity.class);
                    // The "status" extra tells the list screen which vehicles to show, and "title"
                    // is the heading it displays; the detained card below sends "detained" with
                    // the same keys.
                    intent4.putExtra("status", "idle");
                    intent4.putExtra("title", "Idle Vehicles");
                    startActivity(intent4);
                    getActivity().finish();
                } else {
                    Intent intent4 = new Intent(getActivity(), DepoIdleDetainActivity.class);
                    intent4.putExtra("status", "idle");
                    intent4.putExtra("title", "Idle Vehicles");
                    startActivity(intent4);
                    getActivity().finish();
                }
                break;
            case R.id.cv_detained:
                if (tag.equalsIgnoreCase("ad")) {
                    Intent intent3 = new Intent(getActivity(), AdminIdleDetainActivity.class);
                    intent3.putExtra("status", "detained");
                    intent3.putExtra("title", "Detained Vehicles");
                    startActivity(intent3);
                    getActivity().finish();
                } else {
                    Intent intent3 = new Intent(getActivity(), DepoIdleDetainActivity.class);
                    intent3.putExtra("status", "detained");
                    intent3.putExtra("title", "Detained Vehicles");
                    startActivity(intent3);
                    getActivity().finish();
                }
                break;
            case R.id.cv_alerts:
                adminAlertsFragment = new AdminAlertsFragment();
                // The same empty bundle created in onCreateView is passed as the arguments on
                // every tap.
                adminAlertsFragment.setArguments(bundle);
                // Replaces whatever fragment occupies R.id.framelay without adding to the back
                // stack, and renames the activity title to match.
                ft = fm.beginTransaction().replace(R.id.framelay, adminAlertsFragment);
                (getActivity()).setTitle("Alert Dashboard");
                ft.commit();
                break;
            case R.id.cv_total:
                // Admins see a depot-wise breakdown; other users get the single total-vehicles
                // status screen.
                if (tag.equalsIgnoreCase("ad")) {
                    Intent intent2 = new Intent(getActivity(), AdminTotalVehicles.class);
                    intent2.putExtra("title", "Vehicles Breakup : Depotwise");
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), MainStatusActivity.class);
                    intent2.putExtra("title", "Total Vehicles");
                    startActivity(intent2);
                }
                break;
        }
    }

}
