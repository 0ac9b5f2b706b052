/*
 * Shows SOS records in a RecyclerView. MyViewHolder caches the five TextViews of sos_detail_item,
 * onBindViewHolder copies the record at each position into them with fixed labels, and
 * getItemCount reads the same list.
 */
package drarolia.punbus.staff.admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.SOSDetail;

import java.util.ArrayList;

import retrofit2.Callback;

/**
 * One row an SOS call: vehicle, caller, contact, place and time. The callback argument is not
 * kept; rows are inflated from the parent's context.
 */
public class SOSDetailAdapter extends RecyclerView.Adapter<SOSDetailAdapter.MyViewHolder> {
    ArrayList<SOSDetail> sosDetails;

    public SOSDetailAdapter(Callback<MainResponse> callback, ArrayList<SOSDetail> sosDetails) {
        // The list is stored as passed, not copied, so rows reflect that list's contents.
        this.sosDetails = sosDetails;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context supplies the theme for inflation. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sos_detail_item,
                viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        SOSDetail sos = sosDetails.get(i);
        myViewHolder.reg_no.setText(sos.getReg_no());
        myViewHolder.name.setText("Name : " + sos.getName());
        myViewHolder.contact.setText("Contact : " + sos.getContact());
        myViewHolder.location.setText("Location : " + sos.getLocation());
        // Each value is shown as the record gives it, without formatting; a null one becomes the
        // text "null" through string concatenation.
        myViewHolder.sos_time.setText("Time : " + sos.getSos_time());
    }

    @Override
    public int getItemCount() {
        return sosDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row, so binding does no view searches.
         */
        TextView reg_no, name, contact, location, sos_time;

        public MyViewHolder(View view) {
            super(view);
            reg_no = (TextView) view.findViewById(R.id.reg_no);
            name = (TextView) view.findViewById(R.id.name);
            contact = (TextView) view.findViewById(R.id.contact);
            location = (TextView) view.findViewById(R.id.location);
            sos_time = (TextView) view.findViewById(R.id.sos_time);
        }
    }
}
