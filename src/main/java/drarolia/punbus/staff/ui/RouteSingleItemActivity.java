/*
 * Lets depot staff assign, change or remove the driver, conductor and vehicle for one trip of a
 * route. onCreate reads the trip from the launching intent and starts three parallel requests for
 * the depot's conductors, drivers and vehicles, keyed by the saved depot id. It then picks a mode
 * from the status and clickedButton extras. Each list callback fills its spinner behind a
 * placeholder at position 0 and, for a trip that is already assigned, preselects the current
 * entry. The button checks all three selections, fills the shared RouteAssignDetail and sends it
 * through updateRouteDetails, whose success dialog returns to MainDashboardTrackActivity with the
 * route context, as the home and back actions do.
 */
package drarolia.punbus.staff.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.ConductorDetail;
import drarolia.punbus.staff.response.DriverDetail;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.RouteAssignDetail;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.DetailVehicleResponse;
import drarolia.punbus.staff.webservice.DetailedVehicles;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteSingleItemActivity extends AppCompatActivity {

    String route_name, upto, route_id;
    Button update;
    Spinner driver, conductor, vehicleNo;
    String s_no;
    String dist_id, depo_id;
    /**
     * d_id and c_id hold the current driver and conductor ids read from the intent by the list
     * callbacks, which use them for preselection.
     */
    String d_id, c_id, trip_id, s_remarks;

    ArrayAdapter<String> adapter;
    ArrayAdapter<String> driveradp, condadp;

    ListView reg_list;
    String d_time,s_time , s_date;
    TextView tv_src_dest , tv_dest_dep , driver_name , tripid , conductor_name , date_of_trip;
    EditText e_remarks;
    TextView tx_route_name;
    /**
     * status "1" marks a trip that already has an assignment; with it, clickedButton "edit" means
     * update and "delete" means removal. Any other combination is a fresh assignment.
     */
    String clickedButton, status , reg_no;
    ProgressDialog pDialog;

    String login_distt, domain, username, version;
    String dis_date;
    CheckConnection chk;
    final Handler handler = new Handler();
    Timer timer;
    TimerTask timerTask;
    SharedPreferences.Editor editor;
    SharedPreferences sharedprefs;
    /**
     * Vehicles from the last successful vehicle response; spinner position p shows the
     * registration at index p - 1 of this list.
     */
    ArrayList<DetailedVehicles> list_vehidetai = new ArrayList<>();
    ArrayList<String> arr_reg_no = new ArrayList<String>();
    ArrayAdapter<String> adp;
    ArrayList<String> veh_arr = new ArrayList<String>();
    /**
     * A single request object, built up across onCreate and the button handler and then passed to
     * updateRouteDetails. Its serial number is set only when the intent supplies a value other
     * than "false".
     */
    RouteAssignDetail routeAssignDetail = new RouteAssignDetail();
    ArrayList<String> arr_driver = new ArrayList<>();
    ArrayList<String> arr_conductor = new ArrayList<>();
    /**
     * Both lists are replaced by the response lists; spinner position p maps to index p - 1
     * because position 0 holds the placeholder.
     */
    ArrayList<DriverDetail> driver_detail = new ArrayList<>();
    ArrayList<ConductorDetail> conductor_detail = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_single_item);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Route Assignment");
        // Login data saved under "login_user_pass"; of these values, only the depot id is sent
        // with the requests in this class.
        sharedprefs = getSharedPreferences("login_user_pass", MODE_PRIVATE);
        editor = sharedprefs.edit();
        login_distt = sharedprefs.getString("login_distt", "");
        dist_id = sharedprefs.getString("s_distt", "");
        username = sharedprefs.getString("s_uuser", "");
        depo_id = sharedprefs.getString("depot_id", "");
        domain = sharedprefs.getString("domain","");
        version = sharedprefs.getString("version", "");

        tripid = findViewById(R.id.trip_id);
        update = findViewById(R.id.update);
        driver = findViewById(R.id.s_driver);
        conductor = findViewById(R.id.s_conductor);
        vehicleNo = findViewById(R.id.s_vehicle_no);
        tv_src_dest = findViewById(R.id.tv_src_dest);
        tv_dest_dep = findViewById(R.id.tv_dest_dep);
        driver_name = findViewById(R.id.driver_name);
        e_remarks = findViewById(R.id.new_in_remarks);
        tx_route_name = findViewById(R.id.route_name);
        date_of_trip = findViewById(R.id.date_of_trip);
        conductor_name = findViewById(R.id.conductor_name);

        // getVehicles shows this dialog and hides it once the vehicle list arrives;
        // updateRouteDetails later replaces it with a new one.
        pDialog = K.createProgressDialog(this);
        hideKeyboard();

        chk = new CheckConnection(getApplicationContext());

        // The three list requests run at the same time and may finish in any order. Each callback
        // does its own preselection, so none waits on another. With no connection only an error
        // dialog is shown, and the intent extras below are never read.
        if (chk.isConnected()) {
            getConductor();
            getDriver();
            getVehicles();

        try{
            // A missing extra makes equalsIgnoreCase throw, and the catch absorbs it; the value
            // "false" leaves the serial number unset.
            s_no = getIntent().getStringExtra("s_no");
            if (!s_no.equalsIgnoreCase("false")) {
                routeAssignDetail.setS_no(s_no);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            s_date = getIntent().getStringExtra("date_s");
            route_id = getIntent().getStringExtra("route_id");
            trip_id = getIntent().getStringExtra("trip_id");
            s_time = getIntent().getStringExtra("s_time");
            d_time = getIntent().getStringExtra("d_time");
            route_name = getIntent().getStringExtra("route_name");
            dis_date = getIntent().getStringExtra("dis_date");
            upto = getIntent().getStringExtra("upto");

            status = getIntent().getStringExtra("status");
            clickedButton = getIntent().getStringExtra("clickedButton");

            // Status "1" with "edit" relabels the button and prefills the remarks. Status "1" with
            // "delete" disables every input, so only removal can be sent. Anything else is a new
            // assignment. A null status or clickedButton throws here, and every label change is
            // skipped.
            if (status.equalsIgnoreCase("1") && clickedButton.equalsIgnoreCase("edit")) {

                reg_no = getIntent().getStringExtra("reg_no");
                vehicleNo.setSelection(getRegIndex(reg_no));

                update.setText("Update Assignment");
                try {
                    s_remarks = getIntent().getStringExtra("e_remarks");
                    e_remarks.setText(s_remarks);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (status.equalsIgnoreCase("1") && clickedButton.equalsIgnoreCase("delete")) {

                update.setText("Remove Assignment");

                // The disabled spinners keep the selections made by the list callbacks, and the
                // button's checks still require those selections in this mode.
                driver.setEnabled(false);
                conductor.setEnabled(false);
                vehicleNo.setEnabled(false);
                e_remarks.setEnabled(false);

            }  else {
                update.setText("Assign");

            }

        }catch (Exception e){
            e.printStackTrace();
        }

        } else {
            // Only the error dialog is shown; the rest of onCreate still runs, with the trip
            // fields left null.
            chk.showConnectionErrorDialog(0);
        }

        // Makes the remarks field focusable on touch. Returning false lets the same touch still
        // reach the field, so it can take focus as usual.
        e_remarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // These run whether or not the device was online, so without a connection the labels and
        // request fields receive null.
        tv_src_dest.setText(s_time);
        tv_dest_dep.setText(d_time);
        tx_route_name.setText(route_name);
        date_of_trip.setText(dis_date);
        // The trip id and departure times are copied once here; the button handler adds the
        // people, vehicle and remarks before each send.
        routeAssignDetail.setTrip_id(trip_id);
        routeAssignDetail.setSrc_dep_timings(s_time);
        routeAssignDetail.setDest_dep_timings(d_time);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A list that has not loaded has no selected item and counts as not chosen.
                if (driver.getSelectedItem() == null || driver.getSelectedItem().toString().equalsIgnoreCase("SELECT DRIVER")) {
                    Toast.makeText(RouteSingleItemActivity.this, "Select Driver", Toast.LENGTH_SHORT).show();
                } else if (conductor.getSelectedItem() == null || conductor.getSelectedItem().toString().equalsIgnoreCase("SELECT CONDUCTOR")) {
                    Toast.makeText(RouteSingleItemActivity.this, "Select Conductor", Toast.LENGTH_SHORT).show();
                } else if (vehicleNo.getSelectedItem() == null || vehicleNo.getSelectedItem().toString().equalsIgnoreCase("SELECT VEHICLE NO.")) {
                    Toast.makeText(RouteSingleItemActivity.this, "Select Vehicle No", Toast.LENGTH_SHORT).show();
                } else if (status.equalsIgnoreCase("1") && clickedButton.equalsIgnoreCase("delete")) {

                    // Removal sends the driver and conductor ids as "0", with an empty
                    // registration and empty remarks, whatever the spinners show.
                    routeAssignDetail.setD_id("0");
                    routeAssignDetail.setC_id("0");
                    routeAssignDetail.setReg_no("");
                    routeAssignDetail.setRemarks("");

                    updateRouteDetails(routeAssignDetail);

                }else {
                    try{

                        // Spinner position minus one indexes the detail lists past the
                        // placeholder; for example, driver position 3 sends
                        // driver_detail.get(2).getId_no(). The vehicle is sent as the registration
                        // text shown in its spinner.
                        routeAssignDetail.setD_id(driver_detail.get(driver.getSelectedItemPosition() - 1).getId_no());
                        routeAssignDetail.setC_id(conductor_detail.get(conductor.getSelectedItemPosition() - 1).getId_no());
                        routeAssignDetail.setRemarks(e_remarks.getText().toString());

                        routeAssignDetail.setReg_no(vehicleNo.getSelectedItem().toString());

                        updateRouteDetails(routeAssignDetail);

                    }catch (Exception e){

                    }
                }

            }
        });

    }

    private void updateRouteDetails(final RouteAssignDetail rsd) {
        // A new progress dialog replaces the field's earlier one, so the dismiss calls in the
        // callbacks below act on this one.
        pDialog = K.createProgressDialog(RouteSingleItemActivity.this);
        pDialog.show();

        // The client comes from ServiceConnection, and ApiHolder defines the endpoint that
        // receives the assignment.
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // The depot, trip date and route id come from this activity's fields; every other value
        // comes from rsd.
        Call<MainResponse> call = log_att.update_route_assignment(depo_id , s_date , route_id,
                rsd.getS_no(), rsd.getReg_no(), rsd.getD_id(), rsd.getC_id(),
                rsd.getSrc_dep_timings(), rsd.getDest_dep_timings(), rsd.getTrip_id() , rsd.getRemarks());
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                // Type 1 means success; any other type, or no body (an HTTP error), gets the same
                // timeout message as a network failure.
                if (response.body() != null && response.body().getType() == 1) {
                    pDialog.dismiss();

                    // The image in the done layout must hold an Animatable drawable, because it is
                    // cast and started before the dialog is shown.
                    View assign_done = LayoutInflater.from(RouteSingleItemActivity.this).inflate(R.layout.assign_done_dialog, null);
                    AlertDialog.Builder builderInner = new AlertDialog.Builder(RouteSingleItemActivity.this);
                    builderInner.setView(assign_done);
                    ImageView img_done = assign_done.findViewById(R.id.animation_view);
                    Animatable anim = (Animatable) img_done.getDrawable();
                    anim.start();

                    String msg = "";
                    // The title follows the same mode test as onCreate: removal first, then
                    // update, and otherwise assignment.
                    if (status.equalsIgnoreCase("1") && clickedButton.equalsIgnoreCase("delete")) {
                        msg = "Removed Successfully!";
                        builderInner.setTitle(msg);
                    } else {
                        if (status.equalsIgnoreCase("1") && clickedButton.equalsIgnoreCase("edit")) {
                            msg = "Updated Successfully!";
                            builderInner.setTitle(msg);
                        } else {
                            msg = "Assigned Successfully!";
                            builderInner.setTitle(msg);

                        }
                    }

                    builderInner.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK reopens the dashboard on its route view with the route context
                            // and the trip date shown on screen. It then finishes this activity so
                            // it does not stay on the back stack.
                            Intent inteer = new Intent(RouteSingleItemActivity.this, MainDashboardTrackActivity.class);
                            inteer.putExtra("notify", "route");
                            inteer.putExtra("route_name", route_name);
                            inteer.putExtra("upto", upto);
                            inteer.putExtra("route_id", route_id);
                            inteer.putExtra("date_s", s_date);
                            inteer.putExtra("dis_date", date_of_trip.getText().toString());
                            startActivity(inteer);
                            finish();
                        }
                    });
                    builderInner.show();
                } else {
                    try {
                        pDialog.dismiss();
                        // The snackbar is anchored to the focused view. If building it throws, for
                        // example when no view has focus, the catch shows a toast instead.
                        Snackbar mSnackBar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                        View snackbarView = mSnackBar.getView();
                        snackbarView.setBackgroundColor(Color.RED);
                        TextView tvSnackbar = snackbarView.findViewById(R.id.snackbar_text);
                        tvSnackbar.setTextColor(Color.WHITE);
                        mSnackBar.show();
                    } catch (Exception e) {
                        try {
                            Toast.makeText(RouteSingleItemActivity.this, "Unable to Assign", Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                // Retrofit calls this for network errors and for bodies it cannot convert; the
                // same snackbar-then-toast fallback applies.
                t.printStackTrace();
                try {
                    pDialog.dismiss();
                    Snackbar mSnackBar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = mSnackBar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView tvSnackbar = snackbarView.findViewById(R.id.snackbar_text);
                    tvSnackbar.setTextColor(Color.WHITE);
                    mSnackBar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


        });
    }

    /**
     * Fetches the depot's conductors and fills the conductor spinner. A null body throws and ends
     * in a "No data" toast, while a type other than 1 leaves the spinner unchanged.
     */
    private void getConductor() {
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.get_conductor_list(depo_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    if (response.body().getType() == 1) {
                        conductor_detail = response.body().getConductor_data();

                        try {
                            try {
                                // Clearing first means the list holds only this response's entries
                                // plus the placeholder.
                                arr_conductor.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            arr_conductor.add("SELECT CONDUCTOR");

                            for (int i = 0; i < conductor_detail.size(); i++) {

                                // Longer codes get less padding, so the names line up in roughly
                                // one column.
                                if (conductor_detail.get(i).getC_code().length() == 3) {
                                    arr_conductor.add(conductor_detail.get(i).getC_code().toUpperCase() + "         " + conductor_detail.get(i).getC_name().toUpperCase());
                                } else if (conductor_detail.get(i).getC_code().length() == 4) {
                                    arr_conductor.add(conductor_detail.get(i).getC_code().toUpperCase() + "       " + conductor_detail.get(i).getC_name().toUpperCase());
                                } else {
                                    arr_conductor.add(conductor_detail.get(i).getC_code().toUpperCase() + "     " + conductor_detail.get(i).getC_name().toUpperCase());
                                }
                            }

                            condadp = new ArrayAdapter<String>(RouteSingleItemActivity.this, android.R.layout.simple_list_item_1, arr_conductor);
                            conductor.setAdapter(condadp);

                            // For an assigned trip, the current conductor id from the intent is
                            // looked up and preselected; getConducIndex returns 1 when nothing
                            // matches.
                            if (status.equalsIgnoreCase("1")) {
                                c_id = getIntent().getStringExtra("c_id");
                                conductor.setSelection(getConducIndex(c_id));
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    // Any exception here, including a null body, shows "No data" and dismisses
                    // pDialog, which can also close the dialog opened by getVehicles.
                    e.printStackTrace();
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "No data", Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                // Failure only shows a message and leaves pDialog to the vehicle request.
                t.printStackTrace();

                try {
                    Snackbar mSnackBar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = mSnackBar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView tvSnackbar = snackbarView.findViewById(R.id.snackbar_text);
                    tvSnackbar.setTextColor(Color.WHITE);
                    mSnackBar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same flow as getConductor, but for drivers, with padding steps for codes from one to four
     * characters long.
     */
    private void getDriver() {
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.get_driver_list(depo_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    if (response.body().getType() == 1) {
                        // Replacing driver_detail means getDriverIndex and the button's position
                        // lookup both read this response's list.
                        driver_detail = response.body().getDriver_data();

                        try {
                            try {
                                arr_driver.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            arr_driver.add("SELECT DRIVER");

                            for (int i = 0; i < driver_detail.size(); i++) {

                                // The padding shrinks step by step as the code grows, so the
                                // driver names line up.
                                if (driver_detail.get(i).getD_code().length() == 1) {
                                    arr_driver.add(driver_detail.get(i).getD_code().toUpperCase() + "             " + driver_detail.get(i).getD_name().toUpperCase());
                                } else if (driver_detail.get(i).getD_code().length() == 2) {
                                    arr_driver.add(driver_detail.get(i).getD_code().toUpperCase() + "           " + driver_detail.get(i).getD_name().toUpperCase());
                                } else if (driver_detail.get(i).getD_code().length() == 3) {
                                    arr_driver.add(driver_detail.get(i).getD_code().toUpperCase() + "         " + driver_detail.get(i).getD_name().toUpperCase());
                                } else if (driver_detail.get(i).getD_code().length() == 4) {
                                    arr_driver.add(driver_detail.get(i).getD_code().toUpperCase() + "       " + driver_detail.get(i).getD_name().toUpperCase());
                                } else {
                                    arr_driver.add(driver_detail.get(i).getD_code().toUpperCase() + "     " + driver_detail.get(i).getD_name().toUpperCase());
                                }
                            }

                            driveradp = new ArrayAdapter<String>(RouteSingleItemActivity.this, android.R.layout.simple_list_item_1, arr_driver);
                            driver.setAdapter(driveradp);

                            // For an assigned trip, the current driver id from the intent is
                            // preselected; getDriverIndex returns 1 when nothing matches.
                            if (status.equalsIgnoreCase("1")) {
                                d_id = getIntent().getStringExtra("d_id");
                                driver.setSelection(getDriverIndex(d_id));
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "No data", Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();

                try {
                    Snackbar mSnackBar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = mSnackBar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView tvSnackbar = snackbarView.findViewById(R.id.snackbar_text);
                    tvSnackbar.setTextColor(Color.WHITE);
                    mSnackBar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unlike the other two lists, this request shows pDialog and hides it once the spinner is
     * filled. Its type is compared as the string "1", not as a number.
     */
    void getVehicles() {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<DetailVehicleResponse> call = get_list.get_vehicle_detail(depo_id);
        call.enqueue(new Callback<DetailVehicleResponse>() {
            @Override
            public void onResponse(Call<DetailVehicleResponse> call, Response<DetailVehicleResponse> response) {
                try {
                    if (response.body().getType().equalsIgnoreCase("1")) {
                        list_vehidetai = response.body().getVehiclesDetails();

                        try {
                            try {
                                veh_arr.clear();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Position 0 is the placeholder that the button treats as no choice;
                            // registrations follow in response order.
                            veh_arr.add("SELECT VEHICLE NO.");

                            for (int i = 0; i < list_vehidetai.size(); i++) {
                                veh_arr.add(list_vehidetai.get(i).getReg_no());
                            }

                            adp = new ArrayAdapter<String>(RouteSingleItemActivity.this, android.R.layout.simple_list_item_1, veh_arr);
                            vehicleNo.setAdapter(adp);

                            // For an assigned trip, the current registration from the intent is
                            // preselected; getRegIndex returns 1 when nothing matches.
                            if (status.equalsIgnoreCase("1")) {
                                reg_no = getIntent().getStringExtra("reg_no");
                                vehicleNo.setSelection(getRegIndex(reg_no));
                            }

                            pDialog.hide();

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A type other than "1" shows "No data" and closes the dialog, leaving the
                        // vehicle spinner empty.
                        Toast.makeText(RouteSingleItemActivity.this, "No data", Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "No data", Toast.LENGTH_LONG).show();
                        pDialog.hide();
                        pDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<DetailVehicleResponse> call, Throwable t) {
                t.printStackTrace();

                try {
                    // The dialog is dismissed before the message, so a failed vehicle request
                    // never leaves the screen blocked.
                    pDialog.dismiss();
                    Snackbar mSnackBar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = mSnackBar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView tvSnackbar = snackbarView.findViewById(R.id.snackbar_text);
                    tvSnackbar.setTextColor(Color.WHITE);
                    mSnackBar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(RouteSingleItemActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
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

            Intent inteer = new Intent(RouteSingleItemActivity.this, MainDashboardTrackActivity.class);
            inteer.putExtra("notify", "route");
            inteer.putExtra("route_name", route_name);
            inteer.putExtra("upto", upto);
            inteer.putExtra("route_id", route_id);
            inteer.putExtra("date_s", s_date);
            inteer.putExtra("dis_date", date_of_trip.getText().toString());
            startActivity(inteer);

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; then the dashboard is started with the same route
        // context as the up arrow sends.
        super.onBackPressed();

        Intent inteer = new Intent(RouteSingleItemActivity.this, MainDashboardTrackActivity.class);
        inteer.putExtra("notify", "route");
        inteer.putExtra("route_name", route_name);
        inteer.putExtra("upto", upto);
        inteer.putExtra("route_id", route_id);
        inteer.putExtra("date_s", s_date);
        inteer.putExtra("dis_date", date_of_trip.getText().toString());
        startActivity(inteer);

        finish();
    }

    /**
     * Maps a registration to a spinner position. A match at list index i gives position i + 1,
     * since position 0 is the placeholder; for example, index 2 gives position 3. Comparison
     * begins at list index 1. With no match, or with a list of at most one entry, it returns 1,
     * the first real entry.
     */
    int getRegIndex(String regNo) {

        // Logs the list size and each compared entry, for tracing the preselection.
        Log.i("****Size" , String.valueOf(list_vehidetai.size()));

        for (int i = 1; i < list_vehidetai.size(); i++) {
            Log.i("****" , regNo +" - "+String.valueOf(list_vehidetai.get(i)));
            if (list_vehidetai.get(i).getReg_no().equalsIgnoreCase(regNo)) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * Same mapping by driver id: a match at driver_detail index i gives position i + 1, and no
     * match gives 1.
     */
    int getDriverIndex(String driverId) {

        Log.i("****Size" , String.valueOf(driver_detail.size()));

        for (int i = 1; i < driver_detail.size(); i++) {
            Log.i("****" , driverId +" - "+driver_detail.get(i).getId_no());
            if (driver_detail.get(i).getId_no().equalsIgnoreCase(driverId)) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * Same mapping by conductor id: a match at conductor_detail index i gives position i + 1, and
     * no match gives 1.
     */
    int getConducIndex(String conductorId) {

        Log.i("****Size" , String.valueOf(conductor_detail.size()));

        for (int i = 1; i < conductor_detail.size(); i++) {
            Log.i("****" , conductorId +" - "+conductor_detail.get(i).getId_no());
            if (conductor_detail.get(i).getId_no().equalsIgnoreCase(conductorId)) {
                return i + 1;
            }
        }
        return 1;
    }


    /**
     * Hides the soft keyboard using the focused view's window. When nothing has focus, the call
     * throws and the catch leaves the keyboard as it was.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
