/*
 * Binds RouteAssignDetail rows into RecyclerView items using the same row layout and colour bands
 * as the list in AssignmentDetail. The constructor stores the given list and context, but does not
 * keep the callback argument. onCreateViewHolder inflates a row whose views ActivityHolder looks
 * up once. onBindViewHolder then fills in the depot name, the raw percentage text and a disabled
 * SeekBar whose drawable and progress come from the integer part of the percentage.
 */
package drarolia.punbus.staff.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.RouteAssignDetail;

import java.util.ArrayList;

import retrofit2.Callback;

public class AssignmentDetailAdapter extends RecyclerView.Adapter<AssignmentDetailAdapter.ActivityHolder> {
    /**
     * The constructor replaces this with the caller's list by reference, so changes the caller
     * makes to that list show after a notify.
     */
    ArrayList<RouteAssignDetail> assignDetails = new ArrayList<>();
    Context c;
    /**
     * Kept across binds; each bind overwrites it before use, with 0 when parsing fails.
     */
    int percent;

    public AssignmentDetailAdapter(Callback<MainResponse> callback, ArrayList<RouteAssignDetail> assignDetails, Context applicationContext) {
        this.assignDetails=assignDetails;
        // Used only to load the progress drawables.
        c=applicationContext;

    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false lets the row's layout parameters
        // apply without attaching it.
        return new ActivityHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_depot_assignment_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ActivityHolder activityHolder, final int position) {
        activityHolder.depot_name.setText(assignDetails.get(position).getDepo_name());
        // The text is shown as received, with no "%" suffix.
        activityHolder.percent.setText(assignDetails.get(position).getPercentage());
        activityHolder.seekBar.setEnabled(false);
        try {
            // Same parsing as the activity's list: "72.5" becomes 72, and unparseable text becomes
            // 0.
            String currentString = assignDetails.get(position).getPercentage();
            if (currentString.contains(".")) {
                String[] separated = currentString.split("\\.");
                String abc = separated[0];
                percent = Integer.parseInt(abc);
            } else {
                percent = Integer.parseInt(assignDetails.get(position).getPercentage());
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            percent = 0;
        }
        // The bands cover every int value (above 80 green, 51 to 80 yellow, 31 to 50 blue,
        // otherwise red), so a recycled holder never keeps an old drawable.
        if (percent > 80) {
            activityHolder.seekBar.setProgressDrawable(c.getResources().getDrawable(R.drawable.seek_green));
        } else if (percent > 50 && percent <= 80) {
            activityHolder.seekBar.setProgressDrawable(c.getResources().getDrawable(R.drawable.seek_yellow));
        } else if (percent > 30 && percent <= 50) {
            activityHolder.seekBar.setProgressDrawable(c.getResources().getDrawable(R.drawable.seek_blue));
        } else if (percent <= 30) {
            activityHolder.seekBar.setProgressDrawable(c.getResources().getDrawable(R.drawable.seek_red));
        }
        activityHolder.seekBar.setProgress(percent);

    }



    @Override
    public int getItemCount() {
        return assignDetails.size();
    }

    public class ActivityHolder extends RecyclerView.ViewHolder {
        TextView depot_name,percent;
        ImageView depo_icon;
        public SeekBar seekBar;

        public ActivityHolder(View itemView) {
            super(itemView);
            depot_name = (TextView) itemView.findViewById(R.id.depot_name);
            percent = (TextView) itemView.findViewById(R.id.percent);
            seekBar = (SeekBar) itemView.findViewById(R.id.seek_progress);
            depo_icon = (ImageView) itemView.findViewById(R.id.depo_icon);

        }
    }
}
