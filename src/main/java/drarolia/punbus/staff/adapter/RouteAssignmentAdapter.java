/*
 * Shows the trips of a route, with the buttons in each row chosen by its entry status. Clicks are
 * forwarded as positions to a MessageAdapterListener, which performs the actual add, edit or
 * remove. The adapter never changes its list, so whatever the listener changes shows only after
 * the adapter is notified.
 */
package drarolia.punbus.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.RouteAssignDetail;

import java.util.ArrayList;

/**
 * The trips of a route on a day: times, bus, driver, conductor and whether the trip is assigned.
 * An assigned trip (entry status "1") offers Edit and Remove, any other trip offers Assign; each
 * button reports the row's position to the listener.
 */
public class RouteAssignmentAdapter extends RecyclerView.Adapter<RouteAssignmentAdapter.TripHolder> {
    Context context;
    ArrayList<RouteAssignDetail> routeAssignDetails;
    MessageAdapterListener listener;

    public RouteAssignmentAdapter(Context context, ArrayList<RouteAssignDetail> routeAssignDetails, MessageAdapterListener listener) {
        this.context = context;
        this.routeAssignDetails = routeAssignDetails;
        this.listener = listener;
    }

    /**
     * Each position indexes the list given to the constructor.
     */
    public interface MessageAdapterListener {
        void onEditClicked(int position);

        void onDeleteClicked(int position);

        void onAddClicked(int position);
    }

    @NonNull
    @Override
    public TripHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TripHolder(LayoutInflater.from(context).inflate(R.layout.route_assignment_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TripHolder holder, int i) {
        RouteAssignDetail detail = routeAssignDetails.get(i);
        // The source and destination departure times are joined with a dash, for example "06:30 -
        // 09:15".
        holder.time.setText(detail.getSrc_dep_timings() + " - " + detail.getDest_dep_timings());
        holder.bus.setText(detail.getReg_no());
        holder.driver.setText(detail.getD_name());
        holder.conductor.setText(detail.getC_name());

        // Only the exact string "1" counts as assigned. Putting the literal first means a null
        // status reads as not assigned instead of throwing, and "01" also reads as not assigned.
        boolean assigned = "1".equals(detail.getEntry_status());
        holder.status.setText(assigned ? "Assigned" : "Not Assigned");
        // Every bind sets both states, because holders are reused and a recycled row would
        // otherwise keep the previous trip's look.
        holder.status.setBackgroundResource(assigned ? R.drawable.status_green_background : R.drawable.status_grey_background);
        // GONE frees the space, and exactly one state shows: either Assign alone, or Edit together
        // with Remove.
        holder.add.setVisibility(assigned ? View.GONE : View.VISIBLE);
        holder.edit.setVisibility(assigned ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(assigned ? View.VISIBLE : View.GONE);

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using i, so a row that moved after
                // binding reports its current place. It can be RecyclerView.NO_POSITION (-1) while
                // the row is being removed, so the listener should check it before indexing.
                listener.onAddClicked(holder.getAdapterPosition());
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEditClicked(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return routeAssignDetails.size();
    }

    /**
     * Finds the five text views and three buttons once per row view, so binding only sets values.
     */
    public class TripHolder extends RecyclerView.ViewHolder {
        TextView time, status, bus, driver, conductor;
        Button add, edit, delete;

        public TripHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.ra_time);
            status = itemView.findViewById(R.id.ra_status);
            bus = itemView.findViewById(R.id.ra_bus);
            driver = itemView.findViewById(R.id.ra_driver);
            conductor = itemView.findViewById(R.id.ra_conductor);
            add = itemView.findViewById(R.id.ra_add);
            edit = itemView.findViewById(R.id.ra_edit);
            delete = itemView.findViewById(R.id.ra_delete);
        }
    }
}
