/*
 * Shows the trips assigned on one route of the user's depot for a chosen date and hour window, and
 * opens a detail screen for a tapped trip. onCreateView reads login data from shared preferences
 * and fragment arguments and wires the widgets. When a connection exists, it fills in today's date
 * and asks the server for the route list. getRoutes fills the spinner and, when the arguments name
 * a route, restores route, date and window and fetches its trips at once. Search runs
 * getRouteDetails, which fills the list and disables Search until hideDetails resets the screen.
 * Changing the route, date or window calls hideDetails. Taps on a trip go through intentData,
 * which sends the trip and the current selection to the next screen.
 */
package drarolia.punbus.staff.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.adapter.RouteAssignmentAdapter;
import drarolia.punbus.staff.response.ConductorDetail;
import drarolia.punbus.staff.response.DriverDetail;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.RouteAssignDetail;
import drarolia.punbus.staff.response.RouteDetail;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RouteAssignmentFragment extends Fragment implements RouteAssignmentAdapter.MessageAdapterListener {
    View v;
    ListView listview;
    TextView txtContentUnavailable,date_pick,fromTime, toTime,hours,time, t_depot;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    /**
     * s_date is the year-month-day form sent to the server, while date_pick and dateTobeSend hold
     * the day-month-year text shown on screen.
     */
    String username, dist_id, depo_id, domain,client,current_date,selected_todate,s_date, dateTobeSend,version,tag;
    RecyclerView recyclerViews;
    public LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    /**
     * Server routes in the order the spinner lists them, one place behind the spinner because the
     * spinner starts with the "SELECT ROUTE" label.
     */
    ArrayList<RouteDetail> routeList = new ArrayList<>();
    Spinner s_routes;
    String s_routeName = "SELECT ROUTE",s_time;
    ArrayList<String> driver_code = new ArrayList<>();
    ArrayList<String> conductor_code = new ArrayList<>();
    ArrayList<String> reg_no = new ArrayList<>();
    /**
     * Spinner labels: the header label followed by one route name per entry of routeList.
     */
    ArrayList<String> routeDetail = new ArrayList<>();
    Calendar calen = Calendar.getInstance();
    /**
     * addHour is the window length in hours that getRouteDetails adds to the current hour for the
     * "to" time.
     */
    int month,year,day,hour,addHour=1,minutes,minute,seconds;
    ArrayAdapter<String> adapter;
    SeekBar time_seekbar;
    /**
     * Window length as text. The server gets it, and intentData passes it on so the selection can
     * be restored.
     */
    String upto;
    CheckConnection chk;
    Button update,search;
    String route_name,route_id;
    ArrayList<DriverDetail> driver_detail = new ArrayList<>();
    ArrayList<ConductorDetail> conductor_detail = new ArrayList<>();
    ArrayList<String>veh_arr = new ArrayList<>();
    String guide;
    ProgressDialog pDialog;
    RouteAssignmentAdapter routeAssignmentAdapter;
    String clickedButton;
    /**
     * Search clears these four maps before each fetch.
     */
    HashMap<String,String> arr_driver_code = new HashMap<>();
    HashMap<String,String> arr_conductor_code = new HashMap<>();
    HashMap<String,String> arr_reg_no = new HashMap<>();
    HashMap<String,String> arr_remarks = new HashMap<>();
    /**
     * The object handed to each RouteAssignmentAdapter; its methods receive the tapped trip's
     * position.
     */
    RouteAssignmentAdapter.MessageAdapterListener listener;
    MainResponse mainResponse;
    FrameLayout ribbon_main;
    RelativeLayout timeRelative;
    /**
     * The list the adapter shows. Each successful fetch replaces it, and hideDetails empties it in
     * place so the current adapter sees it empty.
     */
    ArrayList<RouteAssignDetail> routeAssignDetails = new ArrayList<>();
    /**
     * Kept in a field so onDestroyView can cancel it.
     */
    CountDownTimer newtimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only an OutOfMemoryError during setup is caught here; it swaps this screen for a plain
        // fallback layout.
        try {
            v = inflater.inflate(R.layout.route_assignment_fragment, container, false);
            // This preferences file supplies the district, user and depot ids used in every
            // request.
            sharedprefs = getActivity().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
            username = getArguments().getString("usrnm");
            domain = getArguments().getString("domain");
            version = getArguments().getString("version");
            dist_id = sharedprefs.getString("s_distt", "");
            username = sharedprefs.getString("s_uuser", "");
            depo_id = sharedprefs.getString("depot_id", "");
            tag = getArguments().getString("tag");
            client = getArguments().getString("client");
            s_routes = (Spinner) v.findViewById(R.id.s_routes);
            t_depot = (TextView) v.findViewById(R.id.t_depot);
            hours = (TextView) v.findViewById(R.id.hour);
            search = (Button) v.findViewById(R.id.search);
            update = (Button) v.findViewById(R.id.update);
            time = (TextView) v.findViewById(R.id.time);
            timeRelative = (RelativeLayout) v.findViewById(R.id.timeRelative);
            recyclerViews = (RecyclerView) v.findViewById(R.id.recyclerViews);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            txtContentUnavailable = (TextView) v.findViewById(R.id.txt_content_unavailable);
            date_pick = (TextView) v.findViewById(R.id.date_pick);
            fromTime = (TextView) v.findViewById(R.id.fromTime);
            toTime = (TextView) v.findViewById(R.id.toTime);
            time_seekbar = (SeekBar) v.findViewById(R.id.time_seekbar);
            // The listener is attached further down, so this initial progress of 1 does not set
            // upto; it is set here to what the bar shows, and changes when the bar moves or the
            // arguments supply it. addHour already defaults to 1.
            time_seekbar.setProgress(1);
            upto = String.valueOf(time_seekbar.getProgress());
            hours.setText("Next " + time_seekbar.getProgress() + " hrs");
            listview = (ListView) v.findViewById(R.id.recyclerView);
            // The depot label is the part of the stored user name before the first "@", so
            // "north@x" shows "Depot :  NORTH". A name without "@" is shown whole.
            String[] separated = username.split("@");
            String depot_name = separated[0];
            t_depot.setText("Depot :  " + depot_name.toUpperCase());

            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerViews.setLayoutManager(layoutManager);

            chk = new CheckConnection(v.getContext());
            // Without a connection, no date is filled in, the date field gets no click listener
            // and no routes are loaded, so the spinner stays empty.
            if (chk.isConnected()) {
                setDateAndTime();
                getRoutes();

        }else {
                chk.showConnectionErrorDialog(0);
            }
            // The timer runs for about a million seconds, or until the view goes, and ticks once a
            // second, acting as a live clock. Minutes are zero-padded and seconds are not, so 9:05
            // and 7 seconds shows "9:05:7".
            newtimer = new CountDownTimer(1000000000, 1000) {
                public void onTick(long millisUntilFinished) {
                    Calendar c = Calendar.getInstance();
                    hour = c.get(Calendar.HOUR_OF_DAY);
                    minute = c.get(Calendar.MINUTE);
                    seconds = c.get(Calendar.SECOND);
                    String minutes;
                    if (minute < 10) {
                        minutes = "0" + minute;
                    } else {
                        minutes = String.valueOf(minute);
                    }
                    time.setText(hour + ":" + minutes + ":" + seconds);
                }

                public void onFinish() {
                }
            };
            newtimer.start();
            // Both callbacks apply the same update. setProgress calls made in code also reach
            // onProgressChanged, so restoring a window in getRoutes resets the list just before
            // the restored fetch runs.
            time_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                    hours.setText("Next " + seekBar.getProgress() + " hrs");
                    upto = String.valueOf(seekBar.getProgress());
                    addHour = seekBar.getProgress();
                    hideDetails();

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    hours.setText("Next " + seekBar.getProgress() + " hrs");
                    upto = String.valueOf(seekBar.getProgress());
                    addHour = seekBar.getProgress();
                    hideDetails();

                }
            });

            // Edit and delete record which button was pressed before opening the trip; add leaves
            // clickedButton as it was.
            listener = new RouteAssignmentAdapter.MessageAdapterListener() {
                @Override
                public void onEditClicked(int position) {
                    clickedButton  = "edit";
                    intentData(position);
                }

                @Override
                public void onDeleteClicked(int position) {
                    clickedButton  = "delete";
                    intentData(position);
                }

                @Override
                public void onAddClicked(int position) {
                    intentData(position);
                }
            };
            // Position 0 is the header label, so a real route at position p is routeList entry p -
            // 1.
            s_routes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position == 0) {
                        hideDetails();
                    } else {
                        // The route restored from the arguments is loading already (its answer may
                        // come before this callback), so only another route drops the shown trips.
                        boolean sameRoute = String.valueOf(routeList.get(position - 1).getId_no()).equals(route_id);
                        route_id = String.valueOf(routeList.get(position - 1).getId_no());
                        s_routeName = routeList.get(position - 1).getRoute_name();
                        if (!sameRoute) hideDetails();

                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The four maps are cleared on every press, even when no route is chosen.
                    arr_driver_code.clear();
                    arr_conductor_code.clear();
                    arr_reg_no.clear();
                    arr_remarks.clear();
                    // The selected label is compared with the header text, so the header, or an
                    // empty spinner, shows a toast instead of starting a request.
                    if (s_routes.getSelectedItem()!=null && !s_routes.getSelectedItem().toString().equalsIgnoreCase("SELECT ROUTE")) {
                       getRouteDetails();
              }else {
                        Toast.makeText(getContext(), "Please Select Route First", Toast.LENGTH_LONG).show();
                  }
                }
            });
            recyclerViews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });


        } catch (OutOfMemoryError e) {
            return inflater.inflate(R.layout.empty_fragment_with_text, container, false);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the clock so its ticks no longer write to the views of a destroyed layout.
        if (newtimer != null) newtimer.cancel();
    }

    /**
     * Shows a modal progress dialog and requests the trips for username, depo_id, route_id, s_date
     * and upto; every outcome dismisses the dialog.
     */
    private void getRouteDetails() {
        pDialog = K.createProgressDialog(getActivity());
        pDialog.show();
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        final Call<MainResponse> call = log_att.get_route_assignment_list(username, depo_id, route_id, s_date, upto);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, final Response<MainResponse> response) {
                // An answer with no body (an HTTP error) is handled as a failed request. Type 1 is
                // the only value treated as success; anything else shows the empty-result message.
                if (response.body() == null) {
                    pDialog.dismiss();
                    return;
                }
                if(response.body().getType()==1) {
                    final MainResponse routeAssignResponse = response.body();
                    txtContentUnavailable.setVisibility(View.GONE);
                    recyclerViews.setVisibility(View.VISIBLE);
                    routeAssignDetails = routeAssignResponse.getRoute_assign_data();
                     // A new adapter is built on each success, wired to listener rather than to
                     // this fragment.
                     routeAssignmentAdapter  = new RouteAssignmentAdapter(getContext(), routeAssignDetails, listener);
                    recyclerViews.setAdapter(routeAssignmentAdapter);
                    // Search stays disabled until a change of route, date or window runs
                    // hideDetails.
                    search.setEnabled(false);
                    search.setBackground(getResources().getDrawable(R.drawable.button_disable));
                    // The "from" time is the server's current time, taken from the first trip of
                    // the answer.
                    fromTime.setText(routeAssignDetails.get(0).getCur_time());
                    // The current hour, as the server takes it for the end of the range. Hour 14
                    // with addHour 3 gives "17:00:00"; the sum wraps at 24, so hour 23 with
                    // addHour 2 gives "1:00:00" of the next day.
                    hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    String addedHour = String.valueOf((hour + addHour) % 24);
                    toTime.setText(addedHour + ":00" + ":00");
                    timeRelative.setVisibility(View.VISIBLE);
                    pDialog.dismiss();
                }else {
                    // hideDetails also re-enables Search, and the message it sets is then replaced
                    // with the no-entry text.
                    hideDetails();
                    txtContentUnavailable.setVisibility(View.VISIBLE);
                    txtContentUnavailable.setText("No Entry Found for Route Assignment");
                    listview.setVisibility(View.GONE);
                    pDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

                // On a network failure only the dialog goes; the list and the buttons keep their
                // state.
                pDialog.dismiss();

            }
        });

    }

    /**
     * Loads the routes of the user's district into the spinner, with no progress dialog. A failure
     * or a non-1 type leaves the spinner as it was.
     */
    private void getRoutes() {
        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        final Call<MainResponse> call = log_att.get_route_list(username, dist_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, final Response<MainResponse> response) {
                 if(response.body()!=null && response.body().getType()==1){
                     try {
                         routeList = response.body().getRoute_data();
                         try {
                             try {
                                 routeDetail.clear();
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                             // This label must match the text the Search handler checks for.
                             routeDetail.add("SELECT ROUTE");
                             for (int i = 0; i < routeList.size(); i++) {
                                 routeDetail.add(routeList.get(i).getRoute_name());
                             }
                             adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, routeDetail);
                             s_routes.setAdapter(adapter);
                             try {
                                 // The argument "skip" means a fresh open. Any other route name
                                 // restores the earlier selection. A missing route_name throws a
                                 // NullPointerException here, which the surrounding catch absorbs,
                                 // so nothing is restored.
                                 route_name = getArguments().getString("route_name");
                                 if (!route_name.equalsIgnoreCase("skip")) {
                                     s_date  = getArguments().getString("date_s");
                                     try {
                                         // Replaces the default window with the one passed back in
                                         // the arguments.
                                         upto = getArguments().getString("upto");
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                     }
                                     route_id = getArguments().getString("route_id");
                                     // getIndex returns 0 when the id is not found, which leaves
                                     // the header selected.
                                     s_routes.setSelection(getIndex(route_id));
                                     date_pick.setText(getArguments().getString("dis_date"));
                                     try {
                                         // A window that is not a number is skipped, so the seek
                                         // bar keeps its value while upto holds the argument text.
                                         time_seekbar.setProgress(Integer.parseInt(upto));
                                         hours.setText("Next " + time_seekbar.getProgress() + " hrs");
                                     } catch (NumberFormatException e) {
                                         e.printStackTrace();
                                     }
                                    // The trips are fetched whichever position the spinner holds,
                                    // using the route_id and s_date taken from the arguments.
                                    if (s_routes.getSelectedItemPosition()>0){
                                        getRouteDetails();
                                    }else {
                                        getRouteDetails();
                                    }

                                 }

                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                         } catch (NullPointerException npe) {
                             npe.printStackTrace();
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds today's date in two forms. For day 5 of the third month, the screen shows "5-03-"
     * followed by the year, and s_date becomes the year followed by "-03-05". The day is padded
     * only in s_date.
     */
    private void setDateAndTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        s_time = dateFormat.format(calen.getTime());
        year = calen.get(Calendar.YEAR);
        month = calen.get(Calendar.MONTH);
        day = calen.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so the month is raised by one before it is formatted.
        month++;
        hour = calen.get(Calendar.HOUR_OF_DAY);
        minutes = calen.get(Calendar.MINUTE);
        if (month < 10) {
            current_date = day + "-0" + month + "-" + year;
        } else {
            current_date = day + "-" + month + "-" + year;
        }
        if (hour < 10 && minutes < 10) {
            s_time = "0" + hour + ":0" + minutes;
        } else {
            s_time = hour + ":" + minutes;
        }
        date_pick.setText(current_date);
        dateTobeSend = current_date;
        // Splits the displayed text on "-" to reorder it as year, month and day, padding a
        // one-digit day.
        String abc = date_pick.getText().toString();
        String[] separated = abc.split("-");
        String date = separated[0];
        int dat = Integer.parseInt(date);
        String dt;
        if (dat < 10) {
            dt = "0" + dat;
        } else {
            dt = String.valueOf(dat);
        }
        String month = separated[1];
        String year = separated[2];
        s_date = year + "-" + month + "-" + dt;
        date_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();

            }
        });
    }

    /**
     * Opens a date picker at the date set in setDateAndTime, no earlier than the moment calen was
     * created. A chosen date updates the display, resets the list and rebuilds s_date.
     */
    private void getDate() {
        DatePickerDialog dpdd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if ((monthOfYear + 1) < 10) {
                    selected_todate = dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year;

                } else {
                    selected_todate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

                }
                date_pick.setText(selected_todate);
                dateTobeSend = selected_todate;
                hideDetails();
                String abc = date_pick.getText().toString();
                String[] separated = abc.split("-");
                String date = separated[0];
                String month = separated[1];
                String years = separated[2];
                // Unlike setDateAndTime, this path does not pad the day. Day 5 of the eleventh
                // month gives the year followed by "-11-5".
                s_date = years + "-" + month + "-" + date;
            }
        }, year, month - 1, day);
        dpdd.getDatePicker().setMinDate(calen.getTimeInMillis());
        dpdd.show();

    }
    /**
     * The adapter in getRouteDetails is built with the listener field, so these empty bodies are
     * not the ones it calls.
     */
    @Override
    public void onEditClicked(int position) {

    }

    @Override
    public void onDeleteClicked(int position) {

    }

    @Override
    public void onAddClicked(int position) {

    }
    // Spinner position of the route; position 0 is the "SELECT ROUTE" entry
    int getIndex(String routeId) {
        int pos = 0;
        Log.i("****Size", String.valueOf(routeList.size()));
        for (int i = 0; i < routeList.size(); i++) {
            Log.i("****", routeId + " - " + routeList.get(i));
            if (routeList.get(i).getId_no().equalsIgnoreCase(routeId)) {
                pos = i + 1;
                break;
            }
        }
        return pos;
    }
    /**
     * Returns the screen to its state before a search: the prompt is shown, the times are hidden,
     * the list is emptied and Search is enabled again.
     */
    public void hideDetails(){
        txtContentUnavailable.setVisibility(View.VISIBLE);
        txtContentUnavailable.setText("Click On Search Button to View Route Assignment !!");
        search.setBackground(getResources().getDrawable(R.drawable.button_submit_drawable));
        timeRelative.setVisibility(View.GONE);
        routeAssignDetails.clear();
        if (routeAssignmentAdapter != null) routeAssignmentAdapter.notifyDataSetChanged();
        search.setEnabled(true);
    }
   /**
    * Opens RouteSingleItemActivity for the trip at position, which must be a valid index in
    * routeAssignDetails.
    */
   public void intentData(int position){
       Intent intent = new Intent(getActivity(), RouteSingleItemActivity.class);
       intent.putExtra("s_no", routeAssignDetails.get(position).getS_no());
       intent.putExtra("s_time", routeAssignDetails.get(position).getSrc_dep_timings());
       intent.putExtra("d_time", routeAssignDetails.get(position).getDest_dep_timings());
       intent.putExtra("trip_id", routeAssignDetails.get(position).getTrip_id());
       try {
           // An entry status of "1" marks a trip that already has an assignment, so its conductor,
           // driver, vehicle and remarks are sent too. A null status throws here and is caught,
           // and the remaining extras are still sent.
           if(routeAssignDetails.get(position).getEntry_status().equals("1")) {
               intent.putExtra("c_id", routeAssignDetails.get(position).getC_id());
               intent.putExtra("d_id", routeAssignDetails.get(position).getD_id());
               intent.putExtra("reg_no", routeAssignDetails.get(position).getReg_no());
               intent.putExtra("e_remarks", routeAssignDetails.get(position).getRemarks());
           }
       }catch (Exception e){
           e.printStackTrace();
       }
       intent.putExtra("status", routeAssignDetails.get(position).getEntry_status());
       // These selection extras use the same keys that getRoutes reads from the arguments:
       // route_name, upto, route_id, date_s and dis_date.
       intent.putExtra("route_name",s_routes.getSelectedItem().toString());
       intent.putExtra("upto",upto);
       intent.putExtra("route_id",route_id);
         intent.putExtra("date_s",s_date);
         intent.putExtra("dis_date",date_pick.getText().toString());
       intent.putExtra("clickedButton",clickedButton );
       startActivity(intent);


   }

  }
