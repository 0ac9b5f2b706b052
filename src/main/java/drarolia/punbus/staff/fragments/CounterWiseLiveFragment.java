/*
 * Lets staff pick a bus stand, one of its counters and a depot, then fetches live detail rows for
 * that combination and lists them. While the view is built, the date header is filled in and the
 * stand and depot lists are requested at once; picking a stand starts a third request for that
 * stand's counters, which refills the counter spinner. Each spinner listener copies the chosen
 * item's id into a string field, and the button sends the details request only when all three ids
 * are non-blank. Each request shows its own progress dialog, and spinner positions index straight
 * into the response lists kept in fields.
 */
package drarolia.punbus.staff.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.K;
import drarolia.punbus.staff.MySearchableSpinner;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.adapter.CounterWiseLiveListAdapter;
import drarolia.punbus.staff.response.BusStand;
import drarolia.punbus.staff.response.BusStandCounterListPOJO;
import drarolia.punbus.staff.response.BusStandListPOJO;
import drarolia.punbus.staff.response.CounterNo;
import drarolia.punbus.staff.response.CounterWiseDetail;
import drarolia.punbus.staff.response.CounterWiseDetailPOJO;
import drarolia.punbus.staff.response.DepoDetails;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the selected ids and the last fetched lists between asynchronous responses and user
 * selections.
 */
public class CounterWiseLiveFragment extends Fragment
{
    private View v;
    private TextView date;
    /**
     * Calendar parts of the fragment's creation time; month is turned from Calendar's 0-11 range
     * into 1-12 before use.
     */
    private int year, month, day;
    /**
     * Taken once when the fragment object is built, so the header shows that moment rather than
     * the moment the view is inflated.
     */
    private Calendar calen = Calendar.getInstance();
    private String current_date, months, s_time;
    /**
     * Display names that feed the spinner adapters, filled in the same order as the matching
     * response lists, so index i names the same item in both.
     */
    private List<String> depoList = new ArrayList<>(),busstandlist=new ArrayList<>(),counternolist=new ArrayList<>();
    private List<CounterWiseDetail> counterWiseDetails;
    private List<DepoDetails> depoDetails;
    private List<BusStand> busStandList;
    /**
     * Stays null until the first counter response for a stand arrives, which is what the counter
     * listener checks.
     */
    private List<CounterNo> counterNoList;
    private RecyclerView counter_wise_list;
    private MySearchableSpinner spinner_bus_stand, spinner_counter, spinner_depot;
    private Button viewDetails;
    /**
     * Start empty so the button refuses to send a request until every spinner has produced an id.
     */
    private String bus_stand_id="",counter_no_id="",depot_id="";
    public CounterWiseLiveFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_counter_wise_live, container, false);

        setCurrentDate(v);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        // A vertical LinearLayoutManager is needed before any adapter set by getViewDetails can
        // lay out rows.
        counter_wise_list=(RecyclerView)v.findViewById(R.id.counter_wise_list);
        counter_wise_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        spinner_bus_stand=(MySearchableSpinner)v.findViewById(R.id.spinner_bus_stand);
        spinner_bus_stand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (busstandlist != null)
                {
                    // Picking a stand starts a counter fetch for it. The previous stand's counter
                    // is dropped; one of this stand's is chosen once its counters arrive.
                    bus_stand_id = busStandList.get(position).getId();
                    counter_no_id = "";
                    getCounterNumber(bus_stand_id);
                }
                else {
                    bus_stand_id = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                bus_stand_id = "";
            }
        });

        spinner_counter=(MySearchableSpinner)v.findViewById(R.id.spinner_counter);
        spinner_counter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position maps into counterNoList because the counter adapter was built from that
                // list's counter numbers in the same order.
                if (counterNoList != null)
                {
                    counter_no_id = counterNoList.get(position).getId();

                }

                else {
                    counter_no_id = "";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                counter_no_id = "";
            }
        });

        spinner_depot=(MySearchableSpinner)v.findViewById(R.id.spinner_depot);
        spinner_depot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position maps into depoDetails because the depot adapter was built from its
                // names in the same order; the id sent is getId_no, not the name.
                if (depoDetails != null)
                {
                    depot_id = depoDetails.get(position).getId_no();

                }

                else {
                    depot_id = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                depot_id = "";
            }
        });

        //get bus stand list
        getBusStandName();

        //get depot
        getDepot();




        viewDetails=(Button)v.findViewById(R.id.view_details);
        viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in the order stand, counter, depot, so only the first missing choice is
                // reported; trim makes an id of only spaces count as unselected.
                if (bus_stand_id.trim().isEmpty())
                {
                    Toast.makeText(getActivity(),"Please select bus stand!",Toast.LENGTH_SHORT).show();
                }
                else if (counter_no_id.trim().isEmpty())
                {
                    Toast.makeText(getActivity(),"Please select counter number!",Toast.LENGTH_SHORT).show();
                }
                else if (depot_id.trim().isEmpty())
                {
                    Toast.makeText(getActivity(),"Please select depot!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Passes the field values as they are at click time, so a later selection
                    // change does not affect a request already sent.
                    getViewDetails(bus_stand_id,counter_no_id,depot_id);
                }


            }
        });
    }

    /**
     * Builds the header text as weekday, month abbreviation, day and year, with " , " between the
     * parts, and also stores the time of day in s_time.
     */
    private void setCurrentDate(View v) {
        date = (TextView) v.findViewById(R.id.date);
        Calendar calendar = Calendar.getInstance();
        Date dates = calendar.getTime();
        // The weekday comes from a fresh Calendar and is formatted in English regardless of the
        // device locale, while day, month and year come from calen.
        String dayOfWeek = new SimpleDateFormat("EEE", Locale.ENGLISH).format(dates.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        s_time = dateFormat.format(calen.getTime());

        year = calen.get(Calendar.YEAR);
        month = calen.get(Calendar.MONTH);
        day = calen.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based: in January it returns 0, the +1 makes it 1, and the chain
        // below then picks "Jan".
        month = month + 1;

        if (month == 1) {
            months = "Jan";
        } else if (month == 2) {
            months = "Feb";
        } else if (month == 3) {
            months = "Mar";
        } else if (month == 4) {
            months = "Apr";
        } else if (month == 5) {
            months = "May";
        } else if (month == 6) {
            months = "Jun";
        } else if (month == 7) {
            months = "Jul";
        } else if (month == 8) {
            months = "Aug";
        } else if (month == 9) {
            months = "Sep";
        } else if (month == 10) {
            months = "Oct";
        } else if (month == 11) {
            months = "Nov";
        } else if (month == 12) {
            months = "Dec";
        }
        // The day is not zero-padded, so the fifth of a month shows as 5, not 05.
        current_date = dayOfWeek + " , " + months + " " + day + " , " + year;
        date.setText(current_date);
    }

    //get view details
    private void getViewDetails(String bus_stand_id, String counter_no_id, String depot_id) {
        // Sends the three ids to view_counter_wise_details and, on a type 1 answer, shows the
        // returned rows in the recycler; any other type shows the server's message.
        ProgressDialog pDialog = K.createProgressDialog(getContext());
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<CounterWiseDetailPOJO> call = log_att.view_counter_wise_details(bus_stand_id, counter_no_id, depot_id);
        call.enqueue(new Callback<CounterWiseDetailPOJO>() {
            @Override
            public void onResponse(Call<CounterWiseDetailPOJO> call, Response<CounterWiseDetailPOJO> response)
            {
                try {
                    // Type 1 is treated as success; the message text is shown only for other
                    // types.
                    if (response.body().getType() == 1)
                    {
                        counterWiseDetails = response.body().getCounter_wise_detail_list();
                        try {

                            // A new adapter is made on every success, so the previous rows are
                            // replaced rather than appended.
                            CounterWiseLiveListAdapter adapter = new CounterWiseLiveListAdapter(counterWiseDetails);
                            counter_wise_list.setAdapter(adapter);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }

                    else
                        {
                            Toast.makeText(getActivity(),response.body().getMsg(),Toast.LENGTH_SHORT).show();
                        }
                }
                catch (Exception e)
                {
                    pDialog.dismiss();
                    e.printStackTrace();
                }
                finally {
                    // The finally block closes the dialog on every path through onResponse,
                    // including the Toast branch.
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<CounterWiseDetailPOJO> call, Throwable t) {
                // A network failure only closes the dialog; the rows from the last successful
                // request stay on screen and no message is shown.
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the depot list with getDepotName and rebuilds the depot spinner from it; a non-1
     * type leaves the spinner as it was.
     */
    private void getDepot() {
        ProgressDialog pDialog = K.createProgressDialog(getContext());
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = log_att.getDepotName();
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response)
            {
                try {
                    if (response.body().getType() == 1)
                    {
                        depoDetails = response.body().getDepoDetails();
                        try {
                            try {
                                // Clearing first keeps the name list the same length as
                                // depoDetails, so spinner positions stay valid for the id lookup.
                                depoList.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < depoDetails.size(); i++) {
                                depoList.add(depoDetails.get(i).getName());
                            }

                            // The adapter wraps depoList itself, in depoDetails order, which is
                            // what lets the listener read depoDetails.get(position).
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_custom_spinner_item, depoList);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_depot.setAdapter(adapter);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                pDialog.dismiss();
            }
        });
    }
    /**
     * Called each time a stand is selected; fetches that stand's counters and rebuilds the counter
     * spinner, and leaves it untouched on a non-1 type.
     */
    private void getCounterNumber(String bus_stand_id)
    {
        ProgressDialog pDialog = K.createProgressDialog(getContext());
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<BusStandCounterListPOJO> call = log_att.get_counter_no(bus_stand_id);
        call.enqueue(new Callback<BusStandCounterListPOJO>() {
            @Override
            public void onResponse(Call<BusStandCounterListPOJO> call, Response<BusStandCounterListPOJO> response)
            {
                try {
                    if (response.body().getType() == 1) {
                        // Replaces the previous stand's counters, so the counter listener always
                        // indexes the list of the stand whose counters were fetched last.
                        counterNoList = response.body().getCounter_no_list();
                        try {
                            try {
                                // Emptied before refilling so names from the previous stand do not
                                // stay in the spinner.
                                counternolist.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < counterNoList.size(); i++) {
                                counternolist.add(counterNoList.get(i).getCounter_no());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_custom_spinner_item, counternolist);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_counter.setAdapter(adapter);
                        }
                        catch (NullPointerException npe)
                        {
                            npe.printStackTrace();
                        }
                    }

                }
                catch (Exception e)
                {
                    pDialog.dismiss();
                    e.printStackTrace();
                }
                finally {
                    pDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<BusStandCounterListPOJO> call, Throwable t) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * Fetches every bus stand with getBusStandName and fills the stand spinner; choosing from it
     * is what triggers the counter request.
     */
    private void getBusStandName() {
        ProgressDialog pDialog = K.createProgressDialog(getContext());
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        Call<BusStandListPOJO> call = log_att.getBusStandName();
        call.enqueue(new Callback<BusStandListPOJO>() {
            @Override
            public void onResponse(Call<BusStandListPOJO> call, Response<BusStandListPOJO> response) {
                try {
                    if (response.body().getType() == 1) {
                        // Stored so the stand listener can turn a spinner position into the stand
                        // id sent to get_counter_no.
                        busStandList = response.body().getBus_stand_list();
                        try {
                            try {
                                busstandlist.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < busStandList.size(); i++) {
                                busstandlist.add(busStandList.get(i).getBus_stand_name());
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_custom_spinner_item, busstandlist);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_bus_stand.setAdapter(adapter);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                    // No finally block here, so the dialog is closed explicitly on the normal path
                    // and again in the catch.
                    pDialog.dismiss();
                } catch (Exception e) {
                    pDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BusStandListPOJO> call, Throwable t) {
                pDialog.dismiss();
            }
        });
    }

}
