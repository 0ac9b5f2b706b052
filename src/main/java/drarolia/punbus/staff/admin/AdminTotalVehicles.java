/*
 * Fetches every vehicle in one vehicles.php call and turns the list into one summary row per
 * depot. getVehicles runs only when CheckConnection reports a connection. The response handler
 * counts vehicles per depot name in first-seen order, writes the grand total, and binds the rows
 * with a click listener that maps a row position back to its depot name. The progress dialog shown
 * before the call is dismissed after a response or a failure.
 */
package drarolia.punbus.staff.admin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.DetailVehicleResponse;
import drarolia.punbus.staff.webservice.DetailedVehicles;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The admin's vehicles of all depots, one row a depot with its number of vehicles, under the
 * "title" extra. A tapped row opens that depot's vehicles in MainStatusActivity.
 */
public class AdminTotalVehicles extends AppCompatActivity {

    ListView lv;
    TextView count, txt_content_unavailable;
    ProgressDialog pDialog;
    CheckConnection chk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("title"));

        lv = (ListView) findViewById(R.id.list_vehicles);
        count = (TextView) findViewById(R.id.count);
        txt_content_unavailable = (TextView) findViewById(R.id.txt_content_unavailable);
        chk = new CheckConnection(this);
        pDialog = K.createProgressDialog(this);
        // Without a connection no request is made and the list stays empty; only the connection
        // dialog appears.
        if (chk.isConnected()) {
            getVehicles();
        } else {
            chk.showConnectionErrorDialog(1);
        }
    }

    /** vehicles.php with an empty depot answers every depot's vehicles. */
    void getVehicles() {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<DetailVehicleResponse> call = get_list.get_vehicle_detail("");
        call.enqueue(new Callback<DetailVehicleResponse>() {
            @Override
            public void onResponse(Call<DetailVehicleResponse> call, Response<DetailVehicleResponse> response) {
                try {
                    // The type is compared as the string "1", ignoring case. A null body or type
                    // throws and lands in the catch, which shows "No data".
                    if (response.body().getType().equalsIgnoreCase("1")) {
                        ArrayList<DetailedVehicles> vehicles = response.body().getVehiclesDetails();
                        // LinkedHashMap keeps depots in the order first seen. Depots X, Y, X give
                        // X=2 then Y=1, so the rows read "X : 2" and "Y : 1" and the total is 3.
                        Map<String, Integer> depots = new LinkedHashMap<>();
                        for (DetailedVehicles vehicle : vehicles) {
                            Integer n = depots.get(vehicle.getDepo_name());
                            depots.put(vehicle.getDepo_name(), n == null ? 1 : n + 1);
                        }
                        ArrayList<String> rows = new ArrayList<>();
                        for (Map.Entry<String, Integer> depot : depots.entrySet()) {
                            rows.add(depot.getKey() + " : " + depot.getValue());
                        }
                        count.setText("Total Vehicles : " + vehicles.size());
                        lv.setAdapter(new ArrayAdapter<String>(AdminTotalVehicles.this, android.R.layout.simple_list_item_1, rows));
                        // Built from the same map's keys, so names.get(position) is the depot of
                        // the tapped row. The list is fixed when this response arrives.
                        final ArrayList<String> names = new ArrayList<>(depots.keySet());
                        lv.setOnItemClickListener((parent, view, position, id) -> {
                            Intent intent = new Intent(AdminTotalVehicles.this, MainStatusActivity.class);
                            // MainStatusActivity gets a fixed title and the depot's name, which it
                            // receives as "depo_name".
                            intent.putExtra("title", "Total Vehicles");
                            intent.putExtra("depo_name", names.get(position));
                            startActivity(intent);
                        });
                    } else {
                        // Any other type hides the list and shows the unavailable text; the count
                        // is left unchanged.
                        txt_content_unavailable.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AdminTotalVehicles.this, "No data", Toast.LENGTH_LONG).show();
                }
                // Runs after both the success branch and the catch, so the dialog does not stay up
                // once a response arrives.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DetailVehicleResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(AdminTotalVehicles.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The dashboard stays open under this screen, so up simply returns to it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
