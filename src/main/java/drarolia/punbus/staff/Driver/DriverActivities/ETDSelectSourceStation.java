/*
 * Collects the four parts of a departure query and passes them to ETDDestinationStationInformation
 * as extras. On start, a single request fetches every stop and the vehicle types. Picking a source
 * in SourceDialog calls onSourceChange, which clears the destination and fetches the stops
 * reachable from that source. Both requests go through load, whose boolean sends the answer to
 * sourceResponse or destinationResponse. The screen is the SourceListener of all three dialogs, so
 * their picks fill the source, destination and type fields that submit checks.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Dialog.DestinationDialog;
import drarolia.punbus.staff.Dialog.SourceDialog;
import drarolia.punbus.staff.Dialog.VehicleTypeDialog;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.Listener.SourceListener;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.LoadVehicleData;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.StopsDetails;
import drarolia.punbus.staff.response.VehicleType;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets a driver or conductor pick a source stop, a destination reachable from it, a vehicle type
 * and a time, then opens the departure (ETD) information for that choice.
 */
public class ETDSelectSourceStation extends AppCompatActivity implements SourceListener {

    /**
     * Read from the login prefs and used only by Back to choose which dashboard to start.
     */
    String tag;
    EditText et_source, et_destination, et_type, et_time;
    Button submit;
    SourceDialog sourceDialog;
    DestinationDialog destinationDialog;
    VehicleTypeDialog vehicleTypeDialog;
    ProgressDialog progressDialog;
    /**
     * These lists start empty until the server answers. Each dialog gets whichever list the field
     * holds when it is clicked.
     */
    ArrayList<StopsDetails> stopsDetails = new ArrayList<>();
    ArrayList<StopsDetails> destinations = new ArrayList<>();
    ArrayList<VehicleType> vehicleTypes = new ArrayList<>();
    /**
     * Both stay null until picked; submit treats null as not chosen.
     */
    StopsDetails source, destination;
    /**
     * type holds the vehicle type's name, and time holds the picked time as H:mm.
     */
    String type, time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etd_select_station);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Departure (ETD)");
        tag = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE).getString("tag", "");
        et_source = findViewById(R.id.et_source);
        et_destination = findViewById(R.id.et_destination);
        et_type = findViewById(R.id.et_type);
        et_time = findViewById(R.id.et_time);
        submit = findViewById(R.id.submit);

        sourceDialog = new SourceDialog(this, this);
        destinationDialog = new DestinationDialog(this, this);
        vehicleTypeDialog = new VehicleTypeDialog(this, this);

        // The lambda reads the field at click time, so once sourceResponse replaces the list, the
        // next open shows the loaded stops.
        et_source.setOnClickListener(v -> sourceDialog.show(stopsDetails));
        // Destinations depend on the source, so this dialog opens only after a source is picked.
        et_destination.setOnClickListener(v -> {
            if (source == null) {
                Toast.makeText(this, "Please Select Source", Toast.LENGTH_SHORT).show();
            } else {
                destinationDialog.show(destinations);
            }
        });
        et_type.setOnClickListener(v -> vehicleTypeDialog.show(vehicleTypes));
        et_time.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(this, (view, hourOfDay, minute) -> {
                // The minute is zero-padded but the hour is not: 9:05 gives "9:05" and 14:30 gives
                // "14:30". The true argument asks for a 24-hour picker.
                time = hourOfDay + ":" + (minute > 9 ? minute : "0" + minute);
                et_time.setText(time);
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        });
        submit.setOnClickListener(v -> submit());

        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // The first load passes true, so its answer fills the stops and vehicle types.
        load(log_att.getStops_Etd("punbus"), true);
    }

    /** Sends a stop request; the answer goes to sourceResponse or destinationResponse. */
    void load(Call<MainResponse> call, final boolean sources) {
        // Each call builds a fresh dialog that blocks input until that call's answer or failure.
        progressDialog = K.createProgressDialog(this);
        progressDialog.show();
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                progressDialog.dismiss();
                try {
                    // Only type 1 carries data. Any other type, or an exception while reading the
                    // body (such as a null body on an HTTP error), gives the same "No data" toast.
                    if (response.body().getType() == 1) {
                        if (sources) {
                            sourceResponse(response.body());
                        } else {
                            destinationResponse(response.body());
                        }
                    } else {
                        Toast.makeText(ETDSelectSourceStation.this, "No data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ETDSelectSourceStation.this, "No data", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ETDSelectSourceStation.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    void submit() {
        if (source == null) {
            Toast.makeText(this, "Please Select Source", Toast.LENGTH_SHORT).show();
        } else if (destination == null) {
            Toast.makeText(this, "Please Select Destination", Toast.LENGTH_SHORT).show();
        } else if (type == null) {
            Toast.makeText(this, "Please Select Vehicle Type", Toast.LENGTH_SHORT).show();
        } else if (time == null) {
            Toast.makeText(this, "Please Select Time", Toast.LENGTH_SHORT).show();
        } else {
            // The IDs are sent for the query and the names for display, together with the vehicle
            // type name and the H:mm time.
            Intent intent = new Intent(this, ETDDestinationStationInformation.class);
            intent.putExtra("SOURCE_ID", source.getId());
            intent.putExtra("DESTINATION_ID", destination.getId());
            intent.putExtra("SOURCE_NAME", source.getName());
            intent.putExtra("DESTINATION_NAME", destination.getName());
            intent.putExtra("TYPE", type);
            intent.putExtra("TIME", time);
            startActivity(intent);
            // This screen closes, so it is not left on the back stack behind the information
            // screen.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The dashboard finished itself when it opened this screen, so a new one is started.
        startActivity(new Intent(this, tag.equalsIgnoreCase("c") ? ConductorDashboardActivity.class : DriverDashboardActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSourceChange(StopsDetails stopsDetails) {
        source = stopsDetails;
        et_source.setText(stopsDetails.getName());
        // A new source has its own destinations, so the old choice is dropped.
        destination = null;
        // A fresh empty list means that a destination dialog opened before the new answer arrives
        // shows nothing from the previous source.
        destinations = new ArrayList<>();
        et_destination.setText("Select Destination");
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // Passing false sends this answer to destinationResponse.
        load(log_att.getStops_Etd_Dest("punbus", stopsDetails.getId()), false);
    }

    @Override
    public void onDestinationChange(StopsDetails stopsDetails) {
        destination = stopsDetails;
        et_destination.setText(stopsDetails.getName());
    }

    @Override
    public void sourceResponse(MainResponse mainResponse) {
        // One answer fills both the stop list and the vehicle type list.
        stopsDetails = mainResponse.getStop_details();
        vehicleTypes = mainResponse.getVeh_types();
    }

    @Override
    public void destinationResponse(MainResponse mainResponse) {
        destinations = mainResponse.getStop_details();
    }

    @Override
    public void onVehicleChange(VehicleType vehicleType) {
        type = vehicleType.getName();
        et_type.setText(type);
    }

    /**
     * The interface requires this method, but nothing on this screen requests vehicle data.
     */
    @Override
    public void onVehicleResponse(LoadVehicleData vehicleData) {

    }
}
