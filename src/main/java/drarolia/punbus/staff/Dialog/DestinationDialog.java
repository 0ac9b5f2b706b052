/*
 * Shows a cancellable dialog that lists destination stops, with a search box that narrows the
 * list, and passes the tapped stop to a SourceListener. show copies the given stops into one list
 * that the inner Adapter also holds as its source, resets the rows and opens the window. Each
 * keystroke reschedules the Runnable on a Handler, which runs the Adapter's Filter: matching
 * happens on the filter's worker thread under a lock on the shared list, and the result replaces
 * the shown rows on the main thread. Tapping a row calls onDestinationChange and then dismiss,
 * which also clears the search text.
 */
package drarolia.punbus.staff.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.Listener.SourceListener;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.StopsDetails;

import java.util.ArrayList;

public class DestinationDialog {

    private static final String TAG = DestinationDialog.class.getSimpleName();

    private final Dialog dialog;
    /**
     * Passed by reference to the Adapter as its states list, so show only clears and refills it;
     * it is also the lock shared by show and the filter loop.
     */
    private final ArrayList<StopsDetails> stopsDetails;
    private final Adapter adapter;
    private Context context;
     TextView done;


    private final EditText editText;

    /**
     * Everything is wired once here: the RecyclerView gets the adapter and the search box gets one
     * TextWatcher for the dialog's whole life.
     */
    public DestinationDialog(Context context, final SourceListener listener) {
        this.dialog = new Dialog(context);
        dialog.setContentView(R.layout.dest_dialog);

        this.stopsDetails = new ArrayList<>();

        this.adapter = new Adapter(this.stopsDetails, listener);


        RecyclerView recyclerView  = dialog.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(this.adapter);

        this.editText = dialog.findViewById(R.id.etSearch);
        this.editText.addTextChangedListener(new TextWatcher() {
            // A Handler made with no arguments posts to the looper of the thread running this
            // constructor, so the delayed search starts on that thread.
            private final Handler handler = new Handler();
            // The same instance is posted on every keystroke, which is what lets removeCallbacks
            // find and cancel the pending run.
            private final Runnable runnable = new Runnable(adapter);
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: filter only after typing pauses for 500 ms
                handler.removeCallbacks(runnable);
                // Example: typing "ko" quickly posts a run for "k", the second key cancels it and
                // posts "ko" 500 ms later, so one filter pass runs.
                runnable.setSequence(s);
                handler.postDelayed(runnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent drawable replaces the default window background, so only what dest_dialog
        // draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The stops are copied element by element into the shared list, so later changes to the
     * caller's list do not reach the rows; any exception is caught and dropped.
     */
    public void show(ArrayList<StopsDetails> states) {
        try {
            // Clearing and refilling keeps the list object the adapter already holds.
            // The lock keeps a search on the worker thread from reading the list while it is
            // refilled.
            synchronized (this.stopsDetails) {
                this.stopsDetails.clear();
                this.stopsDetails.addAll(states);
            }
            // The destinations change with the source, so rows left from an earlier search are dropped.
            this.adapter.filteredStates = this.stopsDetails;

            this.adapter.notifyDataSetChanged();
            // Lists of fewer than 10 stops hide the search box; from 10 on it is shown.
            if (states.size() < 10)
                this.editText.setVisibility(View.GONE);
            else
                this.editText.setVisibility(View.VISIBLE);
            // Calling show while the dialog is open only refreshes the rows.
            if (!this.dialog.isShowing())
                this.dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the text fires onTextChanged, which queues a filter on the empty string; every name
     * contains the empty string, so that pass restores all stops.
     */
    public void dismiss() {
        try {
            this.editText.getText().clear();
            if (this.dialog.isShowing())
                this.dialog.dismiss();
        } catch (Exception e) {
        }
    }


    /**
     * Inner (non-static) class, so a row click can call the enclosing dialog's dismiss.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.Holder> implements Filterable {

        private final ArrayList<StopsDetails> states;
        /**
         * Starts as the same list as states; show resets it to that list and publishResults
         * replaces it with a filtered copy, and both row binding and the item count read it.
         */
        private ArrayList<StopsDetails> filteredStates;

        private final SourceListener listener;

        Adapter(ArrayList<StopsDetails> states, final SourceListener listener) {
            this.states = states;
            this.filteredStates = states;

            this.listener = listener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stop_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // position indexes the filtered rows, not the full list.
            final StopsDetails state = this.filteredStates.get(position);
            holder.tvStateName.setText(state.getName());
            holder.llCountainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first; dismiss then closes the dialog and empties the
                    // search box.
                    listener.onDestinationChange(state);
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.filteredStates.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Only a local list is built here; publishResults swaps it in on the main thread.
                    ArrayList<StopsDetails> found;
                    if (constraint.length() < 0)
                        found = states;
                    else {

                        // Name and query are both lower-cased and trimmed before the substring
                        // test, so "Bus Stand" matches the query " stand ".
                        ArrayList<StopsDetails> _states = new ArrayList<>();

                        // Holding the list's lock keeps show from clearing it while this loop
                        // walks it.
                        synchronized (states) {
                            for (final StopsDetails state : states)
                                if (state.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    _states.add(state);
                        }
                        found = _states;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = found;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, so swapping the list and redrawing every row cannot
                    // race with binding.
                    filteredStates = (ArrayList<StopsDetails>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        class Holder extends RecyclerView.ViewHolder {

            private LinearLayout llCountainer;

            private TextView tvStateName, tvStateDealQuantity;

            Holder(View itemView) {
                super(itemView);

                this.llCountainer = itemView.findViewById(R.id.llContainer);
                this.tvStateName = itemView.findViewById(R.id.tvClientName);
            }
        }
    }

    /**
     * Carries the latest search text from the TextWatcher to the adapter's filter when the Handler
     * runs it.
     */
    private class Runnable implements java.lang.Runnable {

        private CharSequence sequence;

        private final Adapter adapter;

        Runnable(Adapter adapter) {
            this.adapter = adapter;
        }

        private void setSequence(final CharSequence sequence) {
            this.sequence = sequence;
        }

        @Override
        public void run() {
            this.adapter.getFilter().filter(sequence);
        }
    }
}
