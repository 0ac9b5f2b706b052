/*
 * Lets a driver or conductor choose a stop before opening its arrival (ETA) information. When the
 * screen opens, the stop list is fetched asynchronously through the Retrofit ApiHolder and held in
 * stopsDetails behind a blocking progress dialog. Tapping the text field opens SourceDialog with
 * that list, and the dialog reports the chosen stop back through the SourceListener callbacks,
 * which write its name into the field. On submit the name is mapped back to its id and both are
 * passed to ETASourceStationInformation. Back and Up return to the driver or conductor dashboard
 * depending on the stored tag.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Dialog.SourceDialog;
import drarolia.punbus.staff.Listener.SourceListener;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.LoadVehicleData;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.StopsDetails;
import drarolia.punbus.staff.response.VehicleType;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ETASelectStation extends AppCompatActivity implements SourceListener {

    String user_id,username;
    String tag,depo_id,code;
    private Spinner sourcestation;
    private Spinner destinations;
    private Button btnSubmit;
    ImageView submit;
    EditText et_source;
    private SourceDialog sourceDialog;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    /**
     * Starts empty and is replaced by the server's list when the fetch succeeds; SourceDialog and
     * getId both read it, so a tap before the response arrives sees an empty list.
     */
    ArrayList<StopsDetails> stopsDetails = new ArrayList<>();
    ArrayAdapter<String> stopsAdp;
    ArrayList<String> arr_stops = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eta_select_station);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Arrival (ETA)");
        // Fixed value sent as the parameter of the stops request rather than the logged-in user's
        // name.
        username = "punbus";
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        user_id = sharedprefs.getString("id","");
        depo_id = sharedprefs.getString("depot_id","");
        code = sharedprefs.getString("code", "");
        // Role marker used by onBackPressed and the Up button: "D" returns to the driver dashboard
        // and "C" to the conductor dashboard.
        tag = sharedprefs.getString("tag","");
        et_source = findViewById(R.id.et_source);
        submit = findViewById(R.id.submit);

        sourceDialog = new SourceDialog(this, this);

        // The fetch starts before the submit listener is attached, but its result only arrives
        // later on the callback, so submit may run while stopsDetails is still empty.
        addSourceStation();
        addListenerOnButton();

        et_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.show(stopsDetails);
            }
        });
    }

    public void addSourceStation() {
        try {
            // The dialog is not cancelable, so the screen stays blocked until onResponse or
            // onFailure dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);

        Call<MainResponse> call = log_att.getStops_Eta(username);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, final Response<MainResponse> response) {
                try {
                    // Only a response whose type field is 1 replaces the stop list; a null body or
                    // missing type throws here and is handled in the catch, which shows "No data".
                    if (response.body().getType().intValue() == 1) {

                        stopsDetails = response.body().getStop_details();

                        try {
                            progressDialog.hide();
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(ETASelectStation.this, "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
                try {
                    // Dismiss runs on every onResponse path, including non-1 types that neither
                    // store data nor show a message.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Snackbar.make needs a view, and getCurrentFocus can be null; any exception
                    // here falls back to a Toast with the same text.
                    Snackbar snackbar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(ETASelectStation.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Any tag other than "D" or "C" leaves the back press doing nothing, so the screen stays
        // open.
        if(tag.equalsIgnoreCase("D"))
        {
            Intent intent = new Intent(this,DriverDashboardActivity.class);
            startActivity(intent);
            finish();
        }
        else if(tag.equalsIgnoreCase("C"))
        {
            Intent intent = new Intent(this,ConductorDashboardActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // After starting the dashboard, control falls through to the superclass handler, whose
            // result is returned.
            case android.R.id.home:
                if(tag.equalsIgnoreCase("D"))
                {
                    Intent intent = new Intent(this,DriverDashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(tag.equalsIgnoreCase("C"))
                {
                    Intent intent = new Intent(this,ConductorDashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
        }
        return super.onOptionsItemSelected(item);
    }
    public void addListenerOnButton() {

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String st_name = et_source.getText().toString();
                // The id is looked up before the placeholder check; for an unknown name getId
                // returns an empty string, which is still sent when the text is not the
                // placeholder.
                String st_id = getId(st_name);
                // "Select Source" is compared case-insensitively; any other text, even if it
                // matches no stop, is accepted.
                if (st_name.equalsIgnoreCase("Select Source")) {
                    Toast.makeText(ETASelectStation.this, "Please Select Stop", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ETASelectStation.this, ETASourceStationInformation.class);
                    // "eta" tells the next screen it was opened from the arrival flow.
                    intent.putExtra("CLASSNAME","eta");
                    intent.putExtra("ST_ID",st_id);
                    intent.putExtra("ST_NAME",st_name);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
 /**
  * Linear, case-insensitive search by stop name; returns the first match's id, so with duplicate
  * names the earlier stop wins, and "" when nothing matches.
  */
 String getId(String name) {
        for (int i = 0; i < stopsDetails.size(); i++) {
            if (stopsDetails.get(i).getName().equalsIgnoreCase(name)) {
                return stopsDetails.get(i).getId();
            }
        }
        return "";
    }

    @Override
    public void onSourceChange(StopsDetails stopsDetails) {
        // Only the name is kept in the field; the id is recovered later through getId.
        et_source.setText(stopsDetails.getName());

    }

    @Override
    public void onDestinationChange(StopsDetails stopsDetails) {

    }

    @Override
    public void sourceResponse(MainResponse mainResponse) {
        // An empty local list is filled from the dialog's response without showing it; when a list
        // is already held, that list is shown again instead.
        if (stopsDetails.isEmpty()) {
            stopsDetails = mainResponse.getStop_details();
        } else {
            sourceDialog.show(stopsDetails);
        }
    }

    @Override
    public void destinationResponse(MainResponse mainResponse) {

    }

    @Override
    public void onVehicleChange(VehicleType vehicleType) {

    }

    @Override
    public void onVehicleResponse(LoadVehicleData vehicleData) {

    }

}
