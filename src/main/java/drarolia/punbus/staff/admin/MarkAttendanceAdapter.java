/*
 * RecyclerView adapter listing drivers by name and code, with a status label whose text and
 * background come from the driver's attendance code. Tapping the label sends the row position to
 * the listener. filter rebuilds the shown list from a full copy taken at construction, matching on
 * name or code, and clear empties both lists.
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
import drarolia.punbus.staff.response.DriverDetail;
import drarolia.punbus.staff.response.MainResponse;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Callback;

public class MarkAttendanceAdapter extends RecyclerView.Adapter<MarkAttendanceAdapter.ActivityHolder> {
    /**
     * Holds the caller's list itself, not a copy, so filter and clear also change the list the
     * caller passed in.
     */
    ArrayList<DriverDetail> driverDetails = new ArrayList<>();
    /**
     * Full copy taken at construction; filter always rebuilds from it, so filtering never loses
     * drivers.
     */
    ArrayList<DriverDetail> tempArrList = new ArrayList<>();
    Context context;
    String searchingText;
    AttendanceAdapterListener listener;
    Dialog myDialog;

    public MarkAttendanceAdapter(Callback<MainResponse> mainResponseCallback, ArrayList<DriverDetail> driver_detail, Context context, AttendanceAdapterListener listener) {
        driverDetails = driver_detail;
        this.context = context;
        myDialog = new Dialog(context);
        this.listener = listener;

        tempArrList.addAll(driver_detail);
    }

    public interface AttendanceAdapterListener {
        void onRowClicked(int position);


    }

    @NonNull
    @Override
    public ActivityHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ActivityHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mark_attendance_adapter, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final ActivityHolder activityHolder, final int i) {

        DriverDetail driverDetail = driverDetails.get(i);
        activityHolder.tvname.setText(driverDetail.getD_name() + " (" + driverDetail.getD_code() + ")");
        // Codes are compared ignoring case; a code other than p, a, l, od, s or n sets nothing,
        // leaving whatever text and background a recycled holder already shows, and a null code
        // throws here.
        String abc = driverDetail.getAtd_sts();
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
                // i is the position in the currently shown list, so after a filter it indexes the
                // filtered driverDetails, not the full copy.
                listener.onRowClicked(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return driverDetails.size();
    }

    public class ActivityHolder extends RecyclerView.ViewHolder {
        TextView tvname, status;


        public ActivityHolder(@NonNull View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
            status = itemView.findViewById(R.id.status);

        }
    }

    // Filters the list by driver name or code
    public void filter(String charText) {
        searchingText = charText;
        // For input "Ram" the search text is "ram", which matches a name "RAMESH" or any code
        // containing "ram"; an empty input restores every driver.
        String s = charText.toLowerCase(Locale.ENGLISH);

        // The shown list is emptied first and refilled in tempArrList order, then one full refresh
        // redraws all rows.
        driverDetails.clear();
        if (s.length() == 0) {
            driverDetails.addAll(tempArrList);
        } else {
            for (DriverDetail DI : tempArrList) {
                if (DI.getD_name().toLowerCase(Locale.ENGLISH).contains(s) || DI.getD_code().toLowerCase(Locale.ENGLISH).contains(s)) {
                    driverDetails.add(DI);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Both lists are emptied, so a later filter call finds nothing to restore.
     */
    public void clear() {
        driverDetails.clear();
        tempArrList.clear();
        notifyDataSetChanged();
    }

}
