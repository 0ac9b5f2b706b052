/*
 * Shows the estimated arrivals for one station. onCreate reads the station id and name from the
 * launching intent, binds the list to a StationAdapter and, when CheckConnection reports a
 * network, calls getEtaList. getEtaList shows a blocking progress dialog and queues a Retrofit
 * selectEta request. Its callback either swaps the server's rows into etalist and the adapter, or
 * shows a dialog whose OK returns to ETASelectStation. Tapping a row opens
 * ActivityEtaStopsDetailList with that row's bus, route and start details, and the refresh menu
 * item repeats the same request.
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
import android.widget.AdapterView;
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
import drarolia.punbus.staff.adapter.StationAdapter;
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

public class ETASourceStationInformation extends AppCompatActivity {
    TextView textView;
    TextView textView_adv;
    ListView listView;
    ProgressDialog progressDialog;
    StationAdapter adapters;
    CheckConnection chk;
    Context context;
    String url = Marker.Url.eta_source_station_info;
    ArrayList<String> name = new ArrayList<String>();
    Station station = new Station();
    String route_id, bus_id;
    ImageView imageView;
    String adv_Text="";
    StringBuilder imgbuilder = new StringBuilder();
    /**
     * Rows behind the list. The click listener indexes into this field, so it must be the same
     * list last given to the adapter; getEtaList keeps them in step by reassigning it and calling
     * setStation in the same branch.
     */
    ArrayList<Station> etalist = new ArrayList<Station>();
    /**
     * Filled from the CLASSNAME extra. onBackPressed opens ETASelectStation only when it equals
     * "eta".
     */
    String intentvalue="";
    String st_id="", st_name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eta_businformation);
        // getStringExtra returns null for a missing key, and onBackPressed calls equals on
        // intentvalue, so callers are expected to pass CLASSNAME.
        intentvalue = getIntent().getStringExtra("CLASSNAME");
        st_id = getIntent().getStringExtra("ST_ID");
        st_name = getIntent().getStringExtra("ST_NAME");
        listView = (ListView) findViewById(R.id.eta_route_list);
        textView = (TextView) findViewById(R.id.eta_route_info);
        textView_adv = (TextView) findViewById(R.id.eta_adv_text);
        imageView = (ImageView) findViewById(R.id.eta_adv_logo);
        // A TextView set to marquee ellipsizing only scrolls while selected, so selection is set
        // once the view is found.
        textView_adv.setSelected(true);

        textView.setText(st_name);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Estimated Time of Arrival");
        chk = new CheckConnection(this);

        // The adapter starts over the still-empty etalist; rows appear only when the request
        // callback calls setStation.
        adapters = new StationAdapter(this, etalist);
        // With no connection no request is made, and the list stays empty until refresh is tapped
        // with a network present.
        if (chk.isConnected()) {
            getEtaList();
        } else {
            chk.showConnectionErrorDialog(1);
        }
        // Attaching the adapter after queuing the request is fine: Retrofit on Android delivers
        // the callback later on the main thread, after onCreate returns.
        listView.setAdapter(adapters);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 // Position i maps straight into etalist because the adapter was last given this
                 // same list.
                 bus_id = etalist.get(i).getBus_id();
                route_id = etalist.get(i).getRoute_id();

                Intent intee = new Intent(ETASourceStationInformation.this, ActivityEtaStopsDetailList.class);
                intee.putExtra("bus_id", bus_id);
                intee.putExtra("route_id", route_id);
                intee.putExtra("route_name", etalist.get(i).getRoute());
                intee.putExtra("reg_no", etalist.get(i).getBus());
                intee.putExtra("s_start", etalist.get(i).getS_start());
                startActivity(intee);
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this screen by default; only when opened with CLASSNAME
        // "eta" does it also start ETASelectStation.
        if(intentvalue.equals("eta")){
            Intent intent = new Intent(this, ETASelectStation.class);
            startActivity(intent);
            finish();
        }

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

        // The up arrow always returns to ETASelectStation and finishes, whatever intentvalue
        // holds.
        if (id == android.R.id.home) {
            Intent intent = new Intent(ETASourceStationInformation.this, ETASelectStation.class);
            startActivity(intent);
            finish();

        }else if (id == R.id.action_refresh) {
            if (chk.isConnected()) {
                getEtaList();
            } else {
                chk.showConnectionErrorDialog(1);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a warning dialog that back and outside taps cannot dismiss. For labl 0 it adds an OK
     * button that opens ETASelectStation and finishes this screen. Any other labl gets no button.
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
                            Intent inteer = new Intent(ETASourceStationInformation.this, ETASelectStation.class);
                            startActivity(inteer);
                            finish();
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void getEtaList() {
        try {
            // A new ProgressDialog is made on each call, including each refresh. The try keeps a
            // failure to show it from stopping the request.
            progressDialog = new ProgressDialog(ETASourceStationInformation.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);

            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // Sends the fixed "punbus" value with the station id taken from the ST_ID extra.
        Call<MainResponse> call = log_att.selectEta("punbus",st_id);
        // enqueue runs the request off the main thread. Both callbacks come back on the main
        // thread, so they may touch views directly.
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {

                    // If body() is null, as on an HTTP error, the call throws here; the catch
                    // below shows a "No data" toast and the dialog is still dismissed.
                    if (response.body().getType() == 1) {
                        // Replaces the field's reference, so later row clicks read the new rows.
                        etalist = response.body().getGet_eta();


                        // A type 1 reply with no rows gets the same dialog as a type 0 reply.
                        if(etalist.size()==0){
                            showDialog("No Information is available correspond to this station.", 0, "No Information available for this '" + st_name + "' stop!");

                        }else{
                            Log.i("", "the size of etd_list is "+etalist.size());
                            Log.i("", "the size of etd_list is "+etalist.size());
                            textView_adv.setText(adv_Text);

                            // An empty builder hides the logo. Otherwise its trimmed text is
                            // decoded from Base64 into a bitmap, and a decode IOException only
                            // logs, leaving the image as it was.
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
                            adapters.setStation(etalist);
                        }

                    } else if (response.body().getType() == 0) {
                        showDialog("No Information is available correspond to this station.", 0, "No Information available for this '" + st_name + "' stop!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(ETASourceStationInformation.this, "No data", Toast.LENGTH_LONG).show();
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
                // Called for network errors and timeouts, where no response exists.
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // getCurrentFocus can be null, and Snackbar.make then throws; the catch shows
                    // the same message as a toast instead.
                    Snackbar snackbar = Snackbar.make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(ETASourceStationInformation.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }




}
