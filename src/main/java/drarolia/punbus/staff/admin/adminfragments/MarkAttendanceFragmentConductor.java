/*
 * Reuses the driver attendance screen for conductors by overriding three steps. onCreateView lets
 * the superclass build the view, then switches the tag and search hint and prepares a row
 * listener. getAtdDetails loads the depot's conductors into a MarkAttendanceConductorAdapter, and
 * onTextChanged filters that adapter. A row tap copies the conductor's id and attendance state
 * into the inherited fields before the inherited dialog opens.
 */
package drarolia.punbus.staff.admin.adminfragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.MarkAttendanceConductorAdapter;
import drarolia.punbus.staff.response.ConductorDetail;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The conductors' twin of MarkAttendanceFragmentDriver: the same screen, dialog and mark-atd.php call
 * with the tag "C", over the depot's conductors.
 */
public class MarkAttendanceFragmentConductor extends MarkAttendanceFragmentDriver {
    /**
     * Replaced on each successful load. The listener indexes it by row position, so it has to be
     * the same list the adapter was built with.
     */
    ArrayList<ConductorDetail> conductor_detail = new ArrayList<>();
    MarkAttendanceConductorAdapter conductorAdapter;
    MarkAttendanceConductorAdapter.AttendanceAdapterListener conductorListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView returns, so these values take effect after anything the
        // superclass set while building the view.
        atd_tag = "C";
        search_box.setHint("Conductor Name");
        conductorListener = new MarkAttendanceConductorAdapter.AttendanceAdapterListener() {
            @Override
            public void onRowClicked(int position) {
                // The inherited drv_id carries the conductor's id here. type and atd_sts are set
                // first, and showFilterDialog is called last.
                type = "listener";
                drv_id = conductor_detail.get(position).getId_no();
                atd_sts = conductor_detail.get(position).getAtd_sts();
                showFilterDialog();
            }
        };
        return view;
    }

    @Override
    protected void getAtdDetails() {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.get_conductor_list(depot_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    if (response.body().getType() == 1) {
                        conductor_detail = response.body().getConductor_data();
                        // The adapter is rebuilt on each successful load with the fresh list and
                        // the listener from onCreateView; this refers to the anonymous Callback.
                        conductorAdapter = new MarkAttendanceConductorAdapter(this, conductor_detail, getContext(), conductorListener);
                        recyclerView.setAdapter(conductorAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        pDialog.hide();
                    } else {
                        // Any other type only hides the dialog, and the list keeps what it showed
                        // before.
                        pDialog.hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.hide();
                    try {
                        // Wrapped because getActivity can return null once the fragment is
                        // detached; a failure here is only printed.
                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.hide();
                try {
                    // A red Snackbar with white text on the inherited view v. If building it
                    // throws, a Toast is tried instead, and a failure of that is only printed.
                    Snackbar snackbar = Snackbar.make(v, "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No adapter exists until the first successful load, so typing before then is ignored.
        if (conductorAdapter == null) {
            return;
        }
        recyclerView.smoothScrollToPosition(0);
        // The query is lowercased with the English locale, so the text sent to the filter does not
        // depend on the device language.
        conductorAdapter.filter(search_box.getText().toString().toLowerCase(Locale.ENGLISH));
        txt_content_unavailable.setText("No match found");
        // Follows the adapter's count after filter returns: zero rows show "No match found", and
        // any rows hide it.
        txt_content_unavailable.setVisibility(conductorAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
