/*
 * Binds each RouteDetail from the list that RCDetail passes in to one row of the
 * mark_attendance_adapter layout. Each row shows the registration number in one text view and the
 * formatted date in the other, read by adapter position.
 */
package drarolia.punbus.staff.admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.RouteDetail;

import java.util.ArrayList;

public class RcDetailAdapter extends RecyclerView.Adapter<RcDetailAdapter.MyViewHolder> {
    ArrayList<RouteDetail> routeDetails;

    public RcDetailAdapter(RCDetail context, ArrayList<RouteDetail> routeDetails) {
        this.routeDetails = routeDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row layout is mark_attendance_adapter, whose tvname and status views hold the
        // registration number and the date.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mark_attendance_adapter,
                viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.tvname.setText(routeDetails.get(i).getReg_no());
        String date_time = routeDetails.get(i).getDate();
        // The date string from getDate is passed through K.getDateFormatWithMonthName before it is
        // shown.
        myViewHolder.status.setText(K.getDateFormatWithMonthName(date_time));
    }

    @Override
    public int getItemCount() {
        // The list must not be null; the item count equals its size.
        return routeDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvname, status;
        public MyViewHolder( View view) {
            super(view);
            tvname = (TextView) view.findViewById(R.id.tvname);
            status = (TextView) view.findViewById(R.id.status);
        }
    }
}
