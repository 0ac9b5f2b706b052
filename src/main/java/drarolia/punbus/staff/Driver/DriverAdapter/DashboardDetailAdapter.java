/*
 * Binds a list of AlertDetail to alert_detail_item rows. The registration number is shown bare,
 * and every other field gets a label prefix. The list is held by reference, so getItemCount
 * follows its current size. A change to the list shows only after the adapter is notified.
 */
package drarolia.punbus.staff.Driver.DriverAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.AlertDetail;

import java.util.ArrayList;

/**
 * One row an alert: vehicle, driver, route, place and time.
 */
public class DashboardDetailAdapter extends RecyclerView.Adapter<DashboardDetailAdapter.MyViewHolder> {
    Context context;
    ArrayList<AlertDetail> alertDetails;

    public DashboardDetailAdapter(Context context, ArrayList<AlertDetail> alertDetails) {
        this.context = context;
        this.alertDetails = alertDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_detail_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        AlertDetail alert = alertDetails.get(i);
        myViewHolder.reg_no.setText(alert.getReg_no());
        // Plain concatenation, so a driver named "Ram" shows as "Driver : Ram".
        myViewHolder.d_name.setText("Driver : " + alert.getD_name());
        myViewHolder.route_name.setText("Route : " + alert.getRoute_name());
        myViewHolder.location.setText("Location : " + alert.getLocation());
        myViewHolder.alert_time.setText("Time : " + alert.getAlert_time());
    }

    @Override
    public int getItemCount() {
        return alertDetails.size();
    }

    /**
     * Looks up the five text views once per row view, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView reg_no, d_name, route_name, location, alert_time;

        public MyViewHolder(View view) {
            super(view);
            reg_no = (TextView) view.findViewById(R.id.reg_no);
            d_name = (TextView) view.findViewById(R.id.d_name);
            route_name = (TextView) view.findViewById(R.id.route_name);
            location = (TextView) view.findViewById(R.id.location);
            alert_time = (TextView) view.findViewById(R.id.alert_time);
        }
    }
}
