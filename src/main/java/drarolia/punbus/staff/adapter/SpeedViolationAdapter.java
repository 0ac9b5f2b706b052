/*
 * Shows speed violation records in a RecyclerView. The constructor keeps the caller's list,
 * onCreateViewHolder inflates speed_violation_item and caches its five TextViews in MyViewHolder,
 * and onBindViewHolder fills them from the record at each position. The row count is read from the
 * same list, so its size decides how many rows exist.
 */
package drarolia.punbus.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.SpeedViolationDetail;

import java.util.ArrayList;

/**
 * One row a speed violation: vehicle, driver, speed, place and time.
 */
public class SpeedViolationAdapter extends RecyclerView.Adapter<SpeedViolationAdapter.MyViewHolder> {
    Context context;
    ArrayList<SpeedViolationDetail> speedViolationDetails;

    /**
     * Both arguments are stored as given. The list is the caller's own, not a copy, and rows are
     * inflated from this context.
     */
    public SpeedViolationAdapter(Context context, ArrayList<SpeedViolationDetail> speedViolationDetails) {
        this.context = context;
        this.speedViolationDetails = speedViolationDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row takes its layout parameters from it.
        View view = LayoutInflater.from(context).inflate(R.layout.speed_violation_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        SpeedViolationDetail violation = speedViolationDetails.get(i);
        myViewHolder.reg_no.setText(violation.getReg_no());
        myViewHolder.d_name.setText("Driver : " + violation.getD_name());
        // The speed is shown as received with a fixed unit, so a value of 72 reads "Speed : 72
        // km/h".
        myViewHolder.speed.setText("Speed : " + violation.getSpeed() + " km/h");
        myViewHolder.location.setText("Location : " + violation.getLocation());
        myViewHolder.alert_time.setText("Time : " + violation.getAlert_time());
    }

    @Override
    public int getItemCount() {
        return speedViolationDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView reg_no, d_name, speed, location, alert_time;

        public MyViewHolder(View view) {
            super(view);
            reg_no = (TextView) view.findViewById(R.id.reg_no);
            d_name = (TextView) view.findViewById(R.id.d_name);
            speed = (TextView) view.findViewById(R.id.speed);
            location = (TextView) view.findViewById(R.id.location);
            alert_time = (TextView) view.findViewById(R.id.alert_time);
        }
    }
}
