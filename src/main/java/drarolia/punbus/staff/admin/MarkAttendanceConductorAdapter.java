/*
 * RecyclerView adapter for conductors, built the same way as the driver attendance adapter but
 * reading conductor names, codes and attendance codes. Each row shows "name (code)" and a colored
 * status label, and a tap on the label reports the row position through the listener. filter
 * rebuilds the shown list from a copy of the full list taken in the constructor; clear empties
 * both.
 */
package drarolia.punbus.staff.admin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.ConductorDetail;
import drarolia.punbus.staff.response.MainResponse;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Callback;

public class MarkAttendanceConductorAdapter extends RecyclerView.Adapter<MarkAttendanceConductorAdapter.ActivityHolder> {
    /**
     * Refers to the list handed to the constructor, so filtering or clearing here changes that
     * same list for the caller.
     */
    ArrayList<ConductorDetail> conductorDetails = new ArrayList<>();
    /**
     * Unfiltered copy made once in the constructor; filter reads only this list, so earlier
     * filters do not narrow later ones.
     */
    ArrayList<ConductorDetail> tempArrList = new ArrayList<>();
    Context context;
    MarkAttendanceConductorAdapter markAttendanceConductorAdapter;
    String searchingText;
    MarkAttendanceConductorAdapter.AttendanceAdapterListener listener;
    Dialog myDialog;

    public MarkAttendanceConductorAdapter(Callback<MainResponse> mainResponseCallback, ArrayList<ConductorDetail> conductorDetails, Context context, AttendanceAdapterListener listener) {
        this.conductorDetails = conductorDetails;
        this.context = context;
        myDialog = new Dialog(context);
        this.listener = listener;

        tempArrList.addAll(conductorDetails);
    }

    public interface AttendanceAdapterListener {
        void onRowClicked(int position);


    }

    @NonNull
    @Override
    public MarkAttendanceConductorAdapter.ActivityHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MarkAttendanceConductorAdapter.ActivityHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mark_attendance_adapter, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final MarkAttendanceConductorAdapter.ActivityHolder activityHolder, final int i) {

        ConductorDetail conductorDetail = conductorDetails.get(i);
        activityHolder.tvname.setText(conductorDetail.getC_name() + " (" + conductorDetail.getC_code() + ")");
        // Case-insensitive codes: "p" and "od" get the green background, "a", "l" and "n" the sos
        // background, "s" the grey one; other codes change nothing, and a null code throws.
        String abc = conductorDetail.getAtd_sts();
        if (abc.equalsIgnoreCase("p")) {
            activityHolder.status.setText("Present");
            activityHolder.status.setBackgroundResource(R.drawable.status_green_background);

        } else if (abc.equalsIgnoreCase("a")) {
            activityHolder.status.setText("Absent");
            activityHolder.status.setBackgroundResource(R.drawable.sos_background);
        } else if (abc.equalsIgnoreCase("l")) {
            activityHolder.status.setText("On Leave");
            activityHolder.status.setBackgroundResource(R.drawable.sos_background);
        } else if (abc.equalsIgnoreCase("od")) {
            activityHolder.status.setText("Office Duty");
            activityHolder.status.setBackgroundResource(R.drawable.status_green_background);
        } else if (abc.equalsIgnoreCase("s")) {
            activityHolder.status.setText("Suspend");
            activityHolder.status.setBackgroundResource(R.drawable.status_grey_background);
        } else if (abc.equalsIgnoreCase("n")) {
            activityHolder.status.setText("Not Marked");
            activityHolder.status.setBackgroundResource(R.drawable.sos_background);

        }
        activityHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reported position belongs to the filtered conductorDetails list shown at
                // bind time, so the listener must index that list, not the full copy.
                listener.onRowClicked(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return conductorDetails.size();
    }

    public class ActivityHolder extends RecyclerView.ViewHolder {
        TextView tvname, status;


        public ActivityHolder(@NonNull View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
            status = itemView.findViewById(R.id.status);

        }
    }

    // Filters the list by conductor name or code
    public void filter(String charText) {
        searchingText = charText;
        // Input and fields are lowercased with Locale.ENGLISH, so "K12" finds a code "k12x"; an
        // empty string shows every conductor again.
        String s = charText.toLowerCase(Locale.ENGLISH);

        // Cleared before rebuilding so the shown list holds only the conductors matching this
        // search.
        conductorDetails.clear();
        if (s.length() == 0) {
            conductorDetails.addAll(tempArrList);
        } else {
            for (ConductorDetail DI : tempArrList) {
                if (DI.getC_name().toLowerCase(Locale.ENGLISH).contains(s) || DI.getC_code().toLowerCase(Locale.ENGLISH).contains(s)) {
                    conductorDetails.add(DI);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * After clearing, tempArrList is empty too, so filter cannot bring any conductor back.
     */
    public void clear() {
        conductorDetails.clear();
        tempArrList.clear();
        notifyDataSetChanged();
    }

}
