/*
 * A Fragment that shows a depot's monthly alert dashboard. It reads the logged-in user's values
 * from shared preferences and builds a date header. It then starts two independent Retrofit
 * requests: admin_alerts fills the trip-timing, driving-alert, expiry and score views, and
 * main_dashboard fills the idle-bus count. The alertsDetails list that getData stores is read
 * later by the card click listeners, which open detail activities only for the "o" tag. Both
 * requests share the single pDialog field, so getData must run before getDashboardDetail for the
 * second call to reuse the dialog the first one created.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.Driver.DriverActivities.DashboardDetailActivity;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.DepoIdleDetainActivity;
import drarolia.punbus.staff.admin.PermitDetail;
import drarolia.punbus.staff.admin.RCDetail;
import drarolia.punbus.staff.response.Alerts;
import drarolia.punbus.staff.response.AlertsData;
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

public class AdminAlertsFragment extends Fragment {

    View v;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;

    /**
     * tag comes from preferences and decides whether cards navigate and whether the ten arrow
     * icons are drawn; disttid is read from preferences alongside it.
     */
    String disttid, tag;
    String conductor_id, id_no, depot_id;
    /**
     * One CheckConnection is built in onCreateView and consulted both before the initial requests
     * and again on every card click.
     */
    CheckConnection chk;
   /**
    * Counters and labels bound once in onCreateView and written only from the two request
    * callbacks; until a callback succeeds they show whatever text the layout defines.
    */
   TextView total_schedule, rc, permit ,early, on_time, delayed, missed, tvPercent, harsh_acc, harsh_brake, rash_turn,over_speed, route_deviation, fly_over,byepass, idle_buses;
   /**
    * Cards whose click listeners open the detail screens; each re-checks connectivity at click
    * time.
    */
   CardView cv_harsh_acc, cv_harsh_brake, cv_rash_turn, cv_over_speed, cv_route_deviation, cv_fly_over, cv_byepass,  cv_idle, cv_rc, cv_permit;
  /**
   * Shared by getData and getDashboardDetail: getData always replaces it with a new dialog, and
   * getDashboardDetail reuses whatever is stored, so both callbacks act on the same object.
   */
  ProgressDialog pDialog;
  /**
   * Shows the score from the alerts response after it is parsed to a float.
   */
  CircularProgressBar crpv;

    /**
     * contact and code start as empty strings but are overwritten from preferences in
     * onCreateView; alertt defaults to "no" when the key is absent.
     */
    String alertt,  fullname,  username,   contact="", code="";
    /**
     * Starts empty and is replaced wholesale by the server list in getData; the guarded click
     * listeners test isEmpty so clicks before a successful load do nothing.
     */
    ArrayList<Alerts> alertsDetails = new ArrayList<>();
    /**
     * Replaced by the main_dashboard response; only the idle value of its first entry is shown.
     */
    ArrayList<LoginData> data = new ArrayList<>();

    /**
     * year, month and day describe the device date shown in the header; mont holds the month
     * number parsed from the alerts response.
     */
    int year, month, day, mont;
    Calendar calen = Calendar.getInstance();
    String s_time, months;
    String current_date;
    TextView date, monthyear;
    /**
     * Arrow icons that get the ic_next background only when tag is "o", the same condition the
     * card listeners check before navigating.
     */
    ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.adminalertsfragment, container, false);


        // Every key falls back to an empty string when missing, except alert, which falls back to
        // "no"; empty id or depot values are still sent to the server as they are.
        sharedprefs = getActivity().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
         disttid = sharedprefs.getString("s_distt", "");
        username = sharedprefs.getString("s_uuser", "");
        fullname = sharedprefs.getString("fullname", "");
        alertt = sharedprefs.getString("alert", "no");

        contact = sharedprefs.getString("contact", "");
        code = sharedprefs.getString("code", "");
        id_no = sharedprefs.getString("id", "");
        depot_id = sharedprefs.getString("depot_id","");
        tag = sharedprefs.getString("tag","");
        cv_harsh_acc = (CardView)v.findViewById(R.id.cv_harsh_acc);
        cv_harsh_brake = (CardView)v.findViewById(R.id.cv_harsh_brake);
        cv_rash_turn = (CardView)v.findViewById(R.id.cv_rash_turn);
        cv_over_speed = (CardView)v.findViewById(R.id.cv_over_speed);
        cv_route_deviation = (CardView)v.findViewById(R.id.cv_route_deviation);
        cv_fly_over = (CardView)v.findViewById(R.id.cv_fly_over);
        cv_byepass = (CardView)v.findViewById(R.id.cv_byepass);
        cv_rc = (CardView)v.findViewById(R.id.cv_rc);
        cv_permit = (CardView)v.findViewById(R.id.cv_permit);
        idle_buses = (TextView)v.findViewById(R.id.idle_buses);
        cv_idle = (CardView)v.findViewById(R.id.cv_idle);

        total_schedule = (TextView)v.findViewById(R.id.total_schedule);
        rc = (TextView)v.findViewById(R.id.rc);
        permit = (TextView)v.findViewById(R.id.permit);
        early = (TextView)v.findViewById(R.id.early);
        on_time = (TextView)v.findViewById(R.id.on_time);
        delayed = (TextView)v.findViewById(R.id.delayed);
        missed = (TextView)v.findViewById(R.id.missed);
        tvPercent = (TextView)v.findViewById(R.id.tvPercent);
        monthyear = (TextView)v.findViewById(R.id.monthyear);
        crpv = (CircularProgressBar) v.findViewById(R.id.score_spv);
        date = (TextView)v.findViewById(R.id.date);
        img1 = (ImageView) v.findViewById(R.id.img1);
        img2 = (ImageView) v.findViewById(R.id.img2);
        img3 = (ImageView) v.findViewById(R.id.img3);
        img4 = (ImageView) v.findViewById(R.id.img4);
        img5 = (ImageView) v.findViewById(R.id.img5);
        img6 = (ImageView) v.findViewById(R.id.img6);
        img7 = (ImageView) v.findViewById(R.id.img7);
        img8 = (ImageView) v.findViewById(R.id.img8);
        img9 = (ImageView) v.findViewById(R.id.img9);
        img10 = (ImageView) v.findViewById(R.id.img10);

        harsh_acc = (TextView)v.findViewById(R.id.harsh_acc);
        harsh_brake = (TextView)v.findViewById(R.id.harsh_brake);
        rash_turn = (TextView)v.findViewById(R.id.rash_turn);
        over_speed = (TextView)v.findViewById(R.id.over_speed);
        route_deviation = (TextView)v.findViewById(R.id.route_deviation);
        fly_over = (TextView)v.findViewById(R.id.fly_over);
        byepass = (TextView)v.findViewById(R.id.byepass);

        // Built with the host activity as context, so it must be created after the fragment is
        // attached, which holds inside onCreateView.
        chk = new CheckConnection(getActivity());
////////////////////////////////   For     time     //////////////////////////////////////////////////////

        Calendar calendar = Calendar.getInstance();
        Date mdate = calendar.getTime();
        String day_of= null;
        // Locale.ENGLISH fixes the weekday as a three-letter English name such as "Mon" whatever
        // the device language; the time format below uses the default locale.
        SimpleDateFormat dayFormate = new SimpleDateFormat("EEE", Locale.ENGLISH);
        day_of = dayFormate.format(mdate.getTime());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        // The time, year, month and day come from calen, which was fixed when the fragment
        // instance was created. The weekday above comes from a separate Calendar taken in this
        // method. HH gives a 24-hour clock.
        s_time = simpleDateFormat.format(calen.getTime());
        year = calen.get(Calendar.YEAR);
        month = calen.get(Calendar.MONTH);
        day = calen.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the +1 gives 1 to 12 and the chain below always matches
        // one branch; for example a raw value of 2 becomes 3 and yields "Mar".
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

        // day and year are ints joined straight into the string, so a fifth day appears as "5",
        // not "05", giving a shape like "Fri , Mar 5 , " followed by the four-digit year.
        current_date = day_of + " , " + months + " " + day + " , " + year;
        date.setText(current_date);
        // equalsIgnoreCase makes "O" and "o" both enable the arrows; with the empty default tag no
        // arrows are set.
        if(tag.equalsIgnoreCase("o")){
            img1.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img2.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img3.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img4.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img5.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img6.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img7.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img8.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img9.setBackground(getResources().getDrawable(R.drawable.ic_next));
            img10.setBackground(getResources().getDrawable(R.drawable.ic_next));
        }

        // Without a connection neither request is sent and the views keep their layout text.
        // getData runs first so that it creates pDialog, which getDashboardDetail then finds
        // non-null and simply shows again.
        if (chk.isConnected()) {
            getData();
            getDashboardDetail();
        } else {
            chk.showConnectionErrorDialog(0);
        }

        cv_harsh_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    // Cards only navigate when the stored tag is "o", in any case, and the alerts
                    // have loaded. For every other tag, including the empty default, and before
                    // getData has filled alertsDetails, a click does nothing.
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                    // If the harsh_acceleration list is null or empty the get throws, and the
                    // catch opens the same screen with code "HA" and value "0"; the dates are
                    // still read from the first alert entry, which the isEmpty guard ensures
                    // exists.
                    try {
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Harsh Acceleration Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getHarsh_acceleration().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getHarsh_acceleration().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        // Finishing the host activity right after starting the detail screen means
                        // Back from that screen does not return to this dashboard.
                        startActivity(ii);
                        getActivity().finish();
                        }catch(Exception e){
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Harsh Acceleration Alert");
                        ii.putExtra("alert_code", "HA");
                        ii.putExtra("value","0");
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                        }
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_harsh_brake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                    // Same fallback shape as harsh acceleration: a missing or empty harsh_braking
                    // list sends code "HB" with value "0".
                    try {
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Harsh Braking Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getHarsh_braking().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getHarsh_braking().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                        }catch (Exception e){
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Harsh Braking Alert");
                        ii.putExtra("alert_code", "HB");
                        ii.putExtra("value", "0");
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                        }
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_rash_turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                        // This card has no fallback branch; it reads the first rash_turning entry
                        // directly, so it only goes through when that list has at least one item.
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Rash Turning Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getRash_turning().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getRash_turning().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_over_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                        // Like rash turning, the over-speed card reads the first over_speed entry
                        // directly with no substitute code.
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Over Speeding Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getOver_speed().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getOver_speed().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_route_deviation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                    // A missing or empty route_deviation list falls back to code "RD" and value
                    // "0", keeping the from and to dates of the first alert entry.
                    try {
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Route Deviation Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getRoute_deviation().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getRoute_deviation().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                        }catch (Exception e){
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Route Deviation Alert");
                        ii.putExtra("alert_code", "RD");
                        ii.putExtra("value", "0");
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                        }
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_fly_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                        // Reads the first flyover entry directly; there is no substitute code for
                        // this alert type.
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Flyover Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getFlyover().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getFlyover().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_byepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                        // Reads the first bypass entry directly; there is no substitute code for
                        // this alert type.
                        Intent ii = new Intent(getActivity(), DashboardDetailActivity.class);

                        ii.putExtra("type", "Bypass Alert");
                        ii.putExtra("alert_code", alertsDetails.get(0).getBypass().get(0).getCode());
                        ii.putExtra("value", alertsDetails.get(0).getBypass().get(0).getValue());
                        ii.putExtra("frm_date", alertsDetails.get(0).getFrom_date());
                        ii.putExtra("to_date", alertsDetails.get(0).getTo_date());
                        startActivity(ii);
                        getActivity().finish();
                    }
                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_idle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    // Only the tag is checked here, not alertsDetails, because the idle screen is
                    // opened with fixed extras and needs no alert data.
                    if(tag.equalsIgnoreCase("o")){
                        Intent ii4 = new Intent(getActivity(), DepoIdleDetainActivity.class);
                        ii4.putExtra("status", "idle");
                        ii4.putExtra("title", "Idle Vehicles");
                        startActivity(ii4);
                        getActivity().finish();
                    }

                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });

        cv_rc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    // Guarded the same way as the alert cards, since the value extra comes from
                    // the first alert entry.
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                    Intent ii4 = new Intent(getActivity(), RCDetail.class);
                    ii4.putExtra("type", "Buses (RC Expired)");
                    // The RC and permit cards pass the expired counts as the raw strings from the
                    // first alert entry, which getData has filled.
                    ii4.putExtra("value", alertsDetails.get(0).getRc_exp());
                    startActivity(ii4);
                    getActivity().finish();
                    }

                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });
        cv_permit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk.isConnected()) {
                    // Passes the permit-expired string from the first alert entry to PermitDetail,
                    // under the same tag and loaded-data guard.
                    if(tag.equalsIgnoreCase("o") && !alertsDetails.isEmpty()){
                    Intent ii4 = new Intent(getActivity(), PermitDetail.class);
                    ii4.putExtra("type", "Permit Expired Trips");
                    ii4.putExtra("value", alertsDetails.get(0).getPermit_exp());
                    startActivity(ii4);
                    getActivity().finish();
                    }

                } else {
                    chk.showConnectionErrorDialog(0);
                }
            }
        });

        return v;
    }

    /**
     * Fetches the main dashboard for the stored username and depot and shows the first entry's
     * idle-bus value; it reuses pDialog and dismisses it when the call ends, whatever the outcome.
     */
    void getDashboardDetail(){


        // On the normal path getData has already set pDialog, so the else branch shows that same
        // dialog; the null branch covers calls made without getData running first.
        if (pDialog == null) {
            pDialog = K.createProgressDialog(getActivity());
            pDialog.show();
        } else {
            pDialog.show();
        }
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.main_dashboard(username, depot_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // A null body, for example on a non-success HTTP status, throws here and lands
                    // in the catch, so idle_buses keeps its old text; an empty login_data list
                    // fails the same way on get(0).
                    if (response.body().getType() == 1) {
                        data = response.body().getLogin_data();
                        idle_buses.setText(data.get(0).getIdle());
                    } else {
                        // Any type other than 1 is reported only as a toast; idle_buses is left
                        // unchanged.
                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept in its own try so the dialog is dismissed even when parsing the body failed
                // above.
                try {
                    pDialog.dismiss();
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
                    // The Snackbar is anchored to the root view kept in v, with a red background
                    // and white text.
                    Snackbar snackbar = Snackbar.make(v, "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    // R.id.snackbar_text is the Material library's own text view inside the
                    // Snackbar layout, so only its colour changes here.
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    // Falls back to a toast if building the Snackbar throws; that toast is guarded
                    // as well, since getActivity can be null once the fragment is detached.
                    try {
                        Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests the admin alerts for the stored id and depot, stores the returned list in
     * alertsDetails and fills every counter, the month label and the score from its first entry.
     * It always assigns a fresh progress dialog to pDialog before sending the request.
     */
    private void getData() {
        pDialog = K.createProgressDialog(getActivity());
        pDialog.show();
       ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.admin_alerts(id_no, depot_id, conductor_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    if (response.body().getType()==1) {
                        // From this assignment on, the guarded card listeners see loaded data,
                        // even if a later line in this block throws.
                        alertsDetails = response.body().getGetAlerts();
                         // Each counter shows the value of the first item in its own list; a null
                         // or empty list throws, skips every later line and goes to the catch,
                         // leaving those views at their layout text.
                         early.setText(alertsDetails.get(0).getEarly().get(0).getValue());
                         on_time.setText(alertsDetails.get(0).getOn_time().get(0).getValue());
                         delayed.setText(alertsDetails.get(0).getDelayed().get(0).getValue());
                         missed.setText(alertsDetails.get(0).getMissed().get(0).getValue());
                         harsh_acc.setText(alertsDetails.get(0).getHarsh_acceleration().get(0).getValue());
                         harsh_brake.setText(alertsDetails.get(0).getHarsh_braking().get(0).getValue());
                         rash_turn.setText(alertsDetails.get(0).getRash_turning().get(0).getValue());
                         over_speed.setText(alertsDetails.get(0).getOver_speed().get(0).getValue());
                         route_deviation.setText(alertsDetails.get(0).getRoute_deviation().get(0).getValue());
                         fly_over.setText(alertsDetails.get(0).getFlyover().get(0).getValue());
                         byepass.setText(alertsDetails.get(0).getBypass().get(0).getValue());
                         rc.setText(alertsDetails.get(0).getRc_exp());
                         permit.setText(alertsDetails.get(0).getPermit_exp());
                         // tot_sch is joined as returned, so a null value would appear as the text
                         // "null".
                         total_schedule.setText("Total Vehicles Scheduled : " + alertsDetails.get(0).getTot_sch());

                        // A null month becomes 0, which matches no branch below, so months keeps
                        // the device-month abbreviation set in onCreateView; a non-numeric string
                        // throws NumberFormatException and goes to the catch.
                        if(alertsDetails.get(0).getMonth() == null){
                            mont = 0;
                        }else {
                            mont = Integer.parseInt(alertsDetails.get(0).getMonth());
                        }
                        // Server months are one-based: "7" parses to 7 and yields "Jul", so unlike
                        // the device month no +1 is applied.
                        if (mont == 1) {
                            months = "Jan";
                        } else if (mont == 2) {
                            months = "Feb";
                        } else if (mont == 3) {
                            months = "Mar";
                        } else if (mont == 4) {
                            months = "Apr";
                        } else if (mont == 5) {
                            months = "May";
                        } else if (mont == 6) {
                            months = "Jun";
                        } else if (mont == 7) {
                            months = "Jul";
                        } else if (mont == 8) {
                            months = "Aug";
                        } else if (mont == 9) {
                            months = "Sep";
                        } else if (mont == 10) {
                            months = "Oct";
                        } else if (mont == 11) {
                            months = "Nov";
                        } else if (mont == 12) {
                            months = "Dec";
                        }
                        // The year is taken from the response as a string, giving text such as
                        // "For the Month of Jul , " followed by that year.
                        monthyear.setText("For the Month of " + months + " , " + alertsDetails.get(0).getYear());
                        // The score string is parsed to a float, so "82.5" sets progress 82.5f; a
                        // null or non-numeric score throws and is caught below.
                        crpv.setProgress(Float.parseFloat(alertsDetails.get(0).getScore()));

                        // hide keeps the dialog object attached so it can be shown again, and
                        // dismiss in getDashboardDetail's callback acts on the same field. When
                        // type is not 1, this method neither updates the views nor hides the
                        // dialog.
                        pDialog.hide();
                    }
                } catch (Exception e) {
                    // Hides the dialog when any step above threw, so a partly filled screen is not
                    // left behind a spinner from this request.
                    pDialog.hide();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
            }
        });
    }
}
