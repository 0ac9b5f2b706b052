/*
 * Binds a list of CounterWiseDetail bookings to counter_wise_live_item rows. Tickets and amount
 * get labels, while the registration, route and booking time are shown bare. Rows are inflated
 * with the parent's context, so the adapter needs no Context of its own. The list is held by
 * reference, so a change to it shows only after the adapter is notified.
 */
package drarolia.punbus.staff.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.CounterWiseDetail;

import java.util.List;

/**
 * Rows of CounterWiseLiveFragment: one booking of the chosen counter per row, with the bus, its
 * route, the tickets sold, the amount and the booking time.
 */
public class CounterWiseLiveListAdapter extends RecyclerView.Adapter<CounterWiseLiveListAdapter.MyViewHolder> {
    List<CounterWiseDetail> counterWiseDetails;

    public CounterWiseLiveListAdapter(List<CounterWiseDetail> counterWiseDetails) {
        this.counterWiseDetails = counterWiseDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; RecyclerView attaches the row itself,
        // so attachToRoot is false.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.counter_wise_live_item,
                viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        CounterWiseDetail detail = counterWiseDetails.get(i);
        myViewHolder.reg_no.setText(detail.getReg_no());
        myViewHolder.route_name.setText(detail.getRoute_name());
        // For example, 3 tickets shows as "Tickets: 3", and an amount of 450 shows as "Amount:
        // 450".
        myViewHolder.tickets.setText("Tickets: " + detail.getTickets());
        myViewHolder.amount.setText("Amount: " + detail.getAmount());
        myViewHolder.book_time.setText(detail.getBook_time());
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null; its current size is the row count.
        return counterWiseDetails.size();
    }

    /**
     * Looks up the five text views once per row view, so rebinding a recycled row only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView reg_no, route_name, tickets, amount, book_time;

        public MyViewHolder(View view) {
            super(view);
            reg_no = (TextView) view.findViewById(R.id.reg_no);
            route_name = (TextView) view.findViewById(R.id.route_name);
            tickets = (TextView) view.findViewById(R.id.tickets);
            amount = (TextView) view.findViewById(R.id.amount);
            book_time = (TextView) view.findViewById(R.id.book_time);
        }
    }
}
