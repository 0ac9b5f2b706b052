/*
 * Shows estimated departures between two stations. onCreate reads the source and destination ids
 * and names, vehicle type and time from the launching intent, builds a "source - destination"
 * title and, when CheckConnection reports a network, calls getEtdList. getEtdList shows a blocking
 * progress dialog and queues a Retrofit selectEtd request with those values. Its callback either
 * swaps the returned rows into etd_list and the EDTStationAdapter, or shows a dialog whose OK
 * returns to ETDSelectSourceStation. The refresh menu item repeats the request, and back and up
 * both lead to ETDSelectSourceStation.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Base64;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.adapter.EDTStationAdapter;
import drarolia.punbus.staff.model.Marker;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.Station;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ETDDestinationStationInformation extends AppCompatActivity {
    TextView textView;
    TextView textView_adv;
    ListView listView;
    ProgressDialog progressDialog;
    EDTStationAdapter adapters;
    CheckConnection chk;
    Context context;
    String url = Marker.Url.edt_destin_station_info;
    ArrayList<String> name = new ArrayList<String>();
    Station station = new Station();
    ImageView imageView;

    String source_id, destination_id, route_name, source_name, destination_name, vichletype, time_interval;
    /**
     * Rows behind the list. It is reassigned together with adapters.setStation in getEtdList, so
     * both hold the same data after each successful reply.
     */
    ArrayList<Station> etd_list = new ArrayList<Station>();
    String adv_Text="";
    StringBuilder imgbuilder = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etd_businformation);
        listView = (ListView) findViewById(R.id.etd_route_list);
        textView = (TextView) findViewById(R.id.etd_route_info);
        textView_adv = (TextView) findViewById(R.id.adv_text);
        imageView = (ImageView) findViewById(R.id.adv_logo);
        // All six values come from extras. A missing key yields null, which is passed on as is to
        // the log, the title and the request.
        source_id = getIntent().getStringExtra("SOURCE_ID");
        destination_id = getIntent().getStringExtra("DESTINATION_ID");
        source_name = getIntent().getStringExtra("SOURCE_NAME");
        destination_name = getIntent().getStringExtra("DESTINATION_NAME");
        vichletype = getIntent().getStringExtra("TYPE");
        time_interval = getIntent().getStringExtra("TIME");
        // Joins the two names with " - ", e.g. "A" and "B" give "A - B". The text is used both as
        // the header and in the no-data dialog title.
        route_name = source_name + " - " + destination_name;
        textView.setText(route_name);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Estimated Time of Departure");
        chk = new CheckConnection(this);
        Log.i("","------------------------------------------");
        // Logs every extra in one line at error level, so it shows up under default logcat
        // filtering.
        Log.e("ETD DESTINATION INFO ","Source name " + source_name + "Source user_id" + source_id + "Destination name " + destination_name + "Destination user_id" + destination_id + "Vichle Type  " + vichletype + " TIme " + time_interval);
        Log.i("","------------------------------------------");
        // A TextView set to marquee ellipsizing only scrolls while selected, so selection is set
        // once the view is found.
        textView_adv.setSelected(true);


        // The adapter starts over the still-empty etd_list; rows appear only when the callback
        // calls setStation.
        adapters = new EDTStationAdapter(this, etd_list);


        // With no connection no request is made, and the list stays empty until refresh is tapped
        // with a network present.
        if (chk.isConnected()) {
            getEtdList();
        } else {
            chk.showConnectionErrorDialog(1);
        }
        listView.setAdapter(adapters);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. ETDSelectSourceStation is then always started,
        // unlike the ETA screen, which checks a flag first.
        super.onBackPressed();
            Intent intent = new Intent(this, ETDSelectSourceStation.class);
            startActivity(intent);
            finish();


    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // Returning true makes the inflated refresh menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        // The up arrow leads to the same place as back: ETDSelectSourceStation, then finish.
        if (id == android.R.id.home) {

                Intent intent = new Intent(ETDDestinationStationInformation.this, ETDSelectSourceStation.class);
                startActivity(intent);
                finish();

        } else if (id == R.id.action_refresh) {
            if (chk.isConnected()) {
                getEtdList();
            } else {
                chk.showConnectionErrorDialog(1);
            }
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a warning dialog that back and outside taps cannot dismiss. For labl 0 it adds an OK
     * button that opens ETDSelectSourceStation and finishes this screen. Any other labl gets no
     * button.
     */
    void showDialog(String msg, int labl, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setCancelable(false);

        builder.setTitle(title);
        builder.setMessage(msg);


        if (labl == 0) {
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(ETDDestinationStationInformation.this, ETDSelectSourceStation.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void getEtdList() {
        try {
            // A new ProgressDialog is made on each call, refresh included. The try keeps a failure
            // to show it from stopping the request.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // Sends the fixed "punbus" value, then source id, destination id, vehicle type and time,
        // in the order selectEtd declares them.
        Call<MainResponse> call = log_att.selectEtd("punbus", source_id, destination_id, vichletype, time_interval);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // A null body, as on an HTTP error, throws here; the catch shows a "No data"
                    // toast and the dialog is still dismissed below.
                    if (response.body().getType() == 1) {
                        etd_list = response.body().getGet_etd();


                        // A type 1 reply with no rows gets the same dialog as a type 0 reply.
                        if(etd_list.size()==0){
                           showDialog("No information is available correspond to this station.", 0, "No Information available for this '" + route_name + "' Route!");

                        }else{
                            Log.i("", "the size of etd_list is "+etd_list.size());
                            textView_adv.setText(adv_Text);

                            // An empty builder hides the logo. Otherwise its trimmed text is
                            // decoded from Base64 into a bitmap, and a decode IOException only
                            // logs.
                            if (imgbuilder.toString().equals("")) {
                                imageView.setVisibility(View.GONE);
                            }
                            else {
                                try {
                                    byte[] decodedString = Base64.decode(imgbuilder.toString().trim());
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                    imageView.setImageBitmap(bitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapters.setStation(etd_list);
                        }

                    } else if (response.body().getType() == 0) {
                        showDialog("No information is available correspond to this station.", 0, "No Information available for this '" + route_name + "' Route!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(ETDDestinationStationInformation.this, "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                // Placed after the outer try, so the progress dialog closes on success, on an
                // empty reply and after an exception.
                try {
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
                    // getCurrentFocus can be null, and Snackbar.make then throws; the catch falls
                    // back to a toast with the same text.
                    Snackbar snackbar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(ETDDestinationStationInformation.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

}
