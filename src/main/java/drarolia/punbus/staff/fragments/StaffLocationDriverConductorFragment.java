/*
 * Lets a depot user look up where a driver or conductor is. The depot id comes from the login
 * preferences, and the radio group sets tag. Each change of tag reloads the spinner through
 * getStaff, which fills staffIds and staffList side by side so that a spinner position picks an
 * id. The find button passes that id to searchLocation, which asks the server with the same depot
 * and tag and opens the map on the first vehicle returned. Both requests share one progress
 * dialog: each shows it before enqueueing, and each of their callbacks dismisses it.
 */
package drarolia.punbus.staff.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import drarolia.punbus.staff.Activity.ViewLocationMapsActivity;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.ConductorDetail;
import drarolia.punbus.staff.response.ConductorLocationDetail;
import drarolia.punbus.staff.response.DriverDetail;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds a driver or conductor of the user's depot: the user picks the kind, then the person, and
 * the search opens ViewLocationMapsActivity on the vehicle that person is on.
 */
public class StaffLocationDriverConductorFragment extends Fragment {
    View v;
    SharedPreferences sharedprefs;
    String depot_id;
    /**
     * "D" for drivers, "C" for conductors: the tag sent to srch-locations.php.
     */
    String tag = "D";
    RadioGroup rg_staff_type;
    Spinner s_staff;
    Button btn_find;
    ProgressDialog pDialog;
    /**
     * Ids of the people in the spinner, in the spinner's order.
     */
    ArrayList<String> staffIds = new ArrayList<>();
    /**
     * Spinner labels, index for index with staffIds; getStaff clears both together.
     */
    ArrayList<String> staffList = new ArrayList<>();

    public StaffLocationDriverConductorFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_staff_location_driver_conductor, container, false);
        sharedprefs = getActivity().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        // Read once per view creation; a missing key gives an empty string, which is sent
        // unchanged with every list and search request.
        depot_id = sharedprefs.getString("depot_id", "");
        rg_staff_type = (RadioGroup) v.findViewById(R.id.rg_staff_type);
        s_staff = (Spinner) v.findViewById(R.id.s_staff);
        btn_find = (Button) v.findViewById(R.id.btn_find);
        pDialog = K.createProgressDialog(getContext());

        rg_staff_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the conductor button selects drivers, including -1
                // when the group is cleared, and the list is reloaded for the new kind at once.
                tag = checkedId == R.id.rb_conductor ? "C" : "D";
                getStaff();
            }
        });

        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = s_staff.getSelectedItemPosition();
                // The spinner reports INVALID_POSITION while it has no items: during a reload
                // after getStaff removed its adapter, after a type other than 1, or after an empty
                // list.
                if (position == AdapterView.INVALID_POSITION) {
                    Toast.makeText(getActivity(), tag.equals("C") ? "Please select conductor!" : "Please select driver!", Toast.LENGTH_SHORT).show();
                } else {
                    // The position indexes staffIds because each person's id and label are added
                    // in the same loop.
                    searchLocation(staffIds.get(position));
                }
            }
        });

        // The first load uses the default tag, so drivers are listed before any radio change.
        getStaff();
        return v;
    }

    /**
     * Fills the spinner with the depot's drivers or conductors, as "CODE  NAME".
     */
    private void getStaff() {
        // Old entries and the adapter are removed first, so until the answer arrives the spinner
        // is empty and the find button only warns.
        staffIds.clear();
        staffList.clear();
        s_staff.setAdapter(null);
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = tag.equals("C") ? get_list.get_conductor_list(depot_id) : get_list.get_driver_list(depot_id);
        // The tag at request time is kept so the answer can be compared with the tag when it
        // arrives; a radio change in between makes them differ.
        final String listTag = tag;
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // An answer for the kind no longer chosen is dropped.
                    if (!listTag.equals(tag)) {
                        // The return runs inside the try, so the finally block below still closes
                        // the dialog.
                        return;
                    }
                    // A missing body makes this call throw; the catch logs it, the finally closes
                    // the dialog, and the spinner stays empty.
                    if (response.body().getType() == 1) {
                        if (listTag.equals("C")) {
                            for (ConductorDetail c : response.body().getConductor_data()) {
                                staffIds.add(c.getId_no());
                                // Example: code C12 and name ABC show as "C12  ABC", with two
                                // spaces between them.
                                staffList.add(c.getC_code() + "  " + c.getC_name());
                            }
                        } else {
                            for (DriverDetail d : response.body().getDriver_data()) {
                                staffIds.add(d.getId_no());
                                staffList.add(d.getD_code() + "  " + d.getD_name());
                            }
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(), R.layout.simple_custom_spinner_item, staffList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        s_staff.setAdapter(adapter);
                    } else {
                        // A type other than 1 leaves the spinner without the adapter that getStaff
                        // removed.
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                // Closed before the toast, so the dialog is gone even if the guarded toast call
                // throws.
                pDialog.dismiss();
                try {
                    Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks where the person is; the first vehicle of the answer is opened on the map.
     */
    private void searchLocation(String user_id) {
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // Uses tag as it stands at click time; it matches the listed kind because every tag change
        // reloads the spinner.
        Call<MainResponse> call = log_att.search_cond_drivr_locations(depot_id, tag, user_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // The && stops at a type other than 1, so the list is read only on a type-1
                    // answer; an empty list gets the same toast as a failed type.
                    if (response.body().getType() == 1 && !response.body().getTwo_hrs_cond_loc_list().isEmpty()) {
                        // Only the first entry is used; any further vehicles in the list are
                        // ignored.
                        ConductorLocationDetail detail = response.body().getTwo_hrs_cond_loc_list().get(0);
                        Intent intent = new Intent(getActivity(), ViewLocationMapsActivity.class);
                        // The map screen gets the vehicle number, name and code as extras under
                        // these three keys.
                        intent.putExtra("reg_no", detail.getReg_no());
                        intent.putExtra("name", detail.getName());
                        intent.putExtra("code", detail.getCode());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "No vehicle found for today", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after startActivity as well, so the dialog closes whether the map
                    // opened or a toast showed.
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                pDialog.dismiss();
                try {
                    Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
