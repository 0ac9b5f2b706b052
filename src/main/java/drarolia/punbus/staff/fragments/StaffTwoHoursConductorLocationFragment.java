/*
 * Shows, for a depot chosen from a searchable spinner, the conductor location rows returned by the
 * server for it. The depot list is fetched while the view is built, under a progress dialog that
 * getDetail later shows again for each depot selection. Rows are kept in the locationDetails
 * field, which the inner DetailAdapter reads directly for its count and each row's text, and a new
 * adapter is set after each successful response. Answers that arrive for a depot other than the
 * current selection are dropped, and an answer with no body goes through the same path as a
 * network failure.
 */
package drarolia.punbus.staff.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import drarolia.punbus.staff.K;
import drarolia.punbus.staff.MySearchableSpinner;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.ConductorLocationDetail;
import drarolia.punbus.staff.response.DepoDetails;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaffTwoHoursConductorLocationFragment extends Fragment {
    View v;
    MySearchableSpinner s_depot;
    ArrayAdapter<String> adapter;
    ListView list_view;
    DetailAdapter detailAdapter;
    /**
     * The depot last chosen; getDetail callbacks compare their own id with it to discard answers
     * for an earlier choice.
     */
    String depot_id;
    /**
     * Replaced as a whole on each successful response; DetailAdapter reads this field at draw time
     * rather than keeping its own copy.
     */
    ArrayList<ConductorLocationDetail> locationDetails = new ArrayList<>();
    ArrayList<DepoDetails> depoDetails = new ArrayList<>();
    ArrayList<String> depoList = new ArrayList<>();
    /**
     * One dialog shared by both requests: created and shown in onCreateView, shown again by
     * getDetail, closed by whichever callback finishes.
     */
    ProgressDialog pDialog;

    public StaffTwoHoursConductorLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_two_hours_conductor_location, container, false);
        s_depot = (MySearchableSpinner) v.findViewById(R.id.s_depot);
        list_view = (ListView) v.findViewById(R.id.list_view);
        // Created before getDepot is called so the callbacks always have a dialog to close.
        pDialog = K.createProgressDialog(getContext());
        pDialog.show();
        getDepot();

        s_depot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps into depoDetails because the spinner's names were added in the
                // same order; every selection, including a repeat, starts a new request.
                depot_id = depoDetails.get(position).getId_no();
                getDetail(depot_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closed here so the dialog does not stay on screen after the fragment's view is gone.
        pDialog.dismiss();
    }

    private void getDepot() {
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.getDepo();
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // No body (an HTTP error) is told as a failed request. The finally block
                    // still closes the dialog.
                    if (response.body() == null) {
                        onFailure(call, null);
                    } else if (response.body().getType() == 1) {
                        depoDetails = response.body().getDepoDetails();
                        try {
                            try {
                                depoList.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < depoDetails.size(); i++) {
                                depoList.add(depoDetails.get(i).getName());
                            }

                            // Uses the inflated view's context, and the adapter wraps depoList,
                            // which was just cleared and refilled in depoDetails order.
                            adapter = new ArrayAdapter<>(v.getContext(), R.layout.simple_custom_spinner_item, depoList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            s_depot.setAdapter(adapter);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    } else {
                        try {
                            // A non-1 type leaves the depot spinner empty or as it was and only
                            // shows a message.
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                pDialog.dismiss();
                try {
                    // The same message is shown for a real network error and for an answer with no
                    // body, since onResponse calls this with a null Throwable.
                    Toast.makeText(getActivity(), "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests the two_hrs_cond_locations rows for one depot id and replaces the list on success.
     */
    private void getDetail(String depot_id) {
        // Shows the shared dialog again; if several requests overlap, the first callback to finish
        // closes it for all of them.
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.two_hrs_cond_locations(depot_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // The answer for a depot no longer chosen is dropped, and no body (an HTTP
                    // error) is told as a failed request.
                    if (!depot_id.equals(StaffTwoHoursConductorLocationFragment.this.depot_id)) {
                        return;
                    }
                    if (response.body() == null) {
                        onFailure(call, null);
                    } else if (response.body().getType() == 1) {
                        locationDetails = response.body().getTwo_hrs_cond_loc_list();
                        // The adapter keeps no copy of the rows, so it shows whatever
                        // locationDetails holds when the list draws.
                        detailAdapter = new DetailAdapter(getActivity());
                        list_view.setAdapter(detailAdapter);
                    } else {
                        // On a non-1 type the rows of the previously chosen depot are cleared.
                        list_view.setAdapter(null);
                        try {
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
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

    /**
     * Renders one row per entry of the outer locationDetails, reading the outer field on each
     * call.
     */
    class DetailAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater layinfa;
        TextView route_name, reg_no, code_name, location;

        DetailAdapter(Context c) {
            ctx = c;
            layinfa = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // Follows the outer field, so a new list assigned there changes the count when the
            // list next asks.
            return locationDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vv = convertView;
            if (vv == null) {
                // Inflated only when there is no recycled row to reuse; the views are looked up
                // again on every call either way.
                vv = layinfa.inflate(R.layout.conductor_location_item, null);
            }

            route_name = (TextView) vv.findViewById(R.id.route_name);
            reg_no = (TextView) vv.findViewById(R.id.reg_no);
            code_name = (TextView) vv.findViewById(R.id.code_name);
            location = (TextView) vv.findViewById(R.id.location);

            // Each field is set in its own try, so one failing getter leaves the others on that
            // row filled in.
            try {
                route_name.setText(locationDetails.get(position).getRt_name());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                reg_no.setText(locationDetails.get(position).getReg_no());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Joins name and code with three spaces and brackets, for example a name "A" and
                // code 7 show as "A   (7)".
                code_name.setText(locationDetails.get(position).getName() + "   (" + locationDetails.get(position).getCode() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                location.setText("Schedule time - " + locationDetails.get(position).getSchedule_time());
                // Puts a clock icon to the left of the schedule time text.
                location.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_access_time_black_24dp), null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return vv;
        }
    }
}
