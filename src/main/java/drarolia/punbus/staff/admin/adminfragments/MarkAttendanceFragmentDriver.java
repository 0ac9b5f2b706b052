/*
 * Lists a depot's drivers and lets an admin mark one driver's attendance for the current day.
 * onCreateView reads the depot id from shared preferences, writes today's date into the header and
 * fetches the driver list with getAtdDetails, which hands that list and the listener field to a
 * MarkAttendanceAdapter. A row click stores that driver's id and status in fields, sets type to
 * "listener" and opens showFilterDialog. OK there calls markAtd, which sends those fields with the
 * chosen status code and, once the server confirms, reloads the list. Text typed in the search box
 * filters the adapter through onTextChanged.
 */
package drarolia.punbus.staff.admin.adminfragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.MarkAttendanceAdapter;
import drarolia.punbus.staff.response.DriverDetail;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the search box's TextWatcher; row clicks from the adapter go to the separate
 * listener field, not to this class's own onRowClicked.
 */
public class MarkAttendanceFragmentDriver extends Fragment implements MarkAttendanceAdapter.AttendanceAdapterListener, TextWatcher {
    View v;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    /**
     * drv_id and atd_sts hold the clicked row's driver id and status until markAtd sends them;
     * depot_id scopes both server calls.
     */
    String disttid, username, fullname, id_no, alertt, tag,depot_id,atd_tag,atd_sts,dialogDate,drv_id;
    RecyclerView recyclerView;
    CheckConnection chk;
    public LinearLayoutManager layoutManager;
    ProgressDialog pDialog;
    EditText search_box;
    TextView current_date, txt_content_unavailable;
    RelativeLayout lay_alert_type;
    ImageView action_filter;
    MarkAttendanceAdapter markAttendanceAdapter ;
    /**
     * type is "listener" after a row click and "filter" after the filter icon, and decides what
     * showFilterDialog shows and what OK does. radioName is the status code sent to the server: N,
     * P, A, L, OD or S. datetobeSend is the date string sent with a mark.
     */
    String contact = "", code = "",datetobeSend,type,s_time,date_shown,months,radioName;
    /**
     * Read once when the fragment instance is created, so every date and time derived from it is
     * that moment, not the moment a dialog opens.
     */
    Calendar calen = Calendar.getInstance();
    int year, month, day;
    /**
     * Replaced wholesale by each successful getAtdDetails; the positions passed to the row
     * listener index into it.
     */
    ArrayList<DriverDetail> driver_detail = new ArrayList<>();
    MarkAttendanceAdapter.AttendanceAdapterListener listener;
    TextView cancel,ok,changeDate;
    RadioButton notmarked,present,absent,onleave,officeDuty,suspend;
    /**
     * One dialog is reused for every open; showFilterDialog replaces its content and listeners
     * each time, and hide keeps the instance for the next call.
     */
    Dialog myDialog;
    /**
     * The listener field is assigned after getAtdDetails is queued; this works because the
     * Retrofit callback that reads it runs on the main thread after this method returns.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.mark_attendance_fragment_driver, container, false);
        sharedprefs = getActivity().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        disttid = sharedprefs.getString("s_distt", "");
        username = sharedprefs.getString("s_uuser", "");
        fullname = sharedprefs.getString("fullname", "");
        alertt = sharedprefs.getString("alert", "no");
        contact = sharedprefs.getString("contact", "");
        code = sharedprefs.getString("code", "");
        id_no = sharedprefs.getString("id", "");
        depot_id = sharedprefs.getString("depot_id", "");
        tag = sharedprefs.getString("tag", "");

        recyclerView = v.findViewById(R.id.recyclerView);
        search_box = v.findViewById(R.id.search_vehicle);
        lay_alert_type = v.findViewById(R.id.lay_alert_type);
        action_filter = v.findViewById(R.id.action_filter);
        current_date = v.findViewById(R.id.current_date);
        txt_content_unavailable = v.findViewById(R.id.txt_content_unavailable);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pDialog = K.createProgressDialog(getActivity());
        chk = new CheckConnection(getActivity());
        myDialog = new Dialog(getActivity());
        search_box.setHint("Driver Name");
        search_box.addTextChangedListener(this);
        atd_tag = "D";
        //----getting date
        Calendar calendar = Calendar.getInstance();
        Date dates = calendar.getTime();
        // The day name uses Locale.ENGLISH, so the header reads the same in any device language,
        // e.g. "Mon".
        String dayOfWeek = new SimpleDateFormat("EEE", Locale.ENGLISH).format(dates.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        s_time = dateFormat.format(calen.getTime());
        year = calen.get(Calendar.YEAR);
        month = calen.get(Calendar.MONTH);
        day = calen.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so it is shifted to 1..12 before the name lookup; index 2
        // becomes 3 and maps to "Mar".
        month += 1;
        if (month == 1)
            months = "Jan";
        else if (month == 2)
            months = "Feb";
        else if (month == 3)
            months = "Mar";
        else if (month == 4)
            months = "Apr";
        else if (month == 5)
            months = "May";
        else if (month == 6)
            months = "Jun";
        else if (month == 7)
            months = "Jul";
        else if (month == 8)
            months = "Aug";
        else if (month == 9)
            months = "Sep";
        else if (month == 10)
            months = "Oct";
        else if (month == 11)
            months = "Nov";
        else if (month == 12)
            months = "Dec";
        // Header text such as "Mon , Mar 5 , <year>", with the spaced commas exactly as built.
        date_shown = dayOfWeek + " , " + months + " " + day + " , " + year;
        // Unpadded here: month 3 and day 5 give "<year>-3-5". markAtd runs only from the row-click
        // path, which calls setDateAndTime first, and that method overwrites this with a
        // zero-padded form.
        datetobeSend = year + "-" + month + "-" + day;
        current_date.setText(date_shown);
        // Without a connection nothing is fetched, the adapter stays null and the list stays
        // empty.
        if (chk.isConnected()) {
            getAtdDetails();
        } else {
            chk.showConnectionErrorDialog(1);
        }

        // This listener, not the fragment, is given to the adapter. Storing the row's id and
        // status in fields lets the dialog and markAtd, which take no arguments, know which driver
        // to mark.
        listener = new MarkAttendanceAdapter.AttendanceAdapterListener() {
            @Override
            public void onRowClicked(int position) {
                type = "listener";
                drv_id = driver_detail.get(position).getId_no();
                atd_sts = driver_detail.get(position).getAtd_sts();
                showFilterDialog();
            }
        };
        // The filter icon opens the same dialog with no row chosen; drv_id and atd_sts keep
        // whatever an earlier row click left.
        action_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "filter";
                showFilterDialog();
            }
        });
        return v;
    }

    /**
     * Requires type to be set first; both callers set it just before calling. All views are looked
     * up again because setContentView inflates a fresh layout each time.
     */
    protected void showFilterDialog() {
        myDialog.setContentView(R.layout.filter_dialog);
        changeDate = myDialog.findViewById(R.id.changeDate);
        cancel = myDialog.findViewById(R.id.cancel);
        ok = myDialog.findViewById(R.id.ok);
        notmarked = myDialog.findViewById(R.id.notmarked);
        present = myDialog.findViewById(R.id.present);
        absent = myDialog.findViewById(R.id.absent);
        onleave = myDialog.findViewById(R.id.onleave);
        officeDuty = myDialog.findViewById(R.id.officeDuty);
        suspend = myDialog.findViewById(R.id.suspend);

        // Row-click mode fixes the date and preselects the row's current status; uppercasing turns
        // "od" into "OD", matching the codes the radio clicks assign. A status matching none of
        // the six leaves every button unchecked while radioName still holds it.
        if(type.equalsIgnoreCase("listener")){
            setDateAndTime();
            radioName = atd_sts.toUpperCase(Locale.ENGLISH);
            if (atd_sts.equalsIgnoreCase("p")) {
                present.setChecked(true);
            } else if (atd_sts.equalsIgnoreCase("a")) {
                absent.setChecked(true);
            } else if (atd_sts.equalsIgnoreCase("l")) {
                onleave.setChecked(true);
            } else if (atd_sts.equalsIgnoreCase("od")) {
                officeDuty.setChecked(true);
            } else if (atd_sts.equalsIgnoreCase("s")) {
                suspend.setChecked(true);
            } else if (atd_sts.equalsIgnoreCase("n")) {
                notmarked.setChecked(true);
            }
        }else{
            // Filter mode hides the date label, and setDateAndTime is not called, so datetobeSend
            // keeps its earlier value.
            changeDate.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide rather than dismiss keeps myDialog for reuse.
                myDialog.hide();
            }
        });
        // radioName starts as the row's own status (set above) and changes on a click, so OK without
        // a click sends the status that is shown checked.
        notmarked.setOnClickListener(new View.OnClickListener() {
            // Each click handler sets all six buttons by hand, so exactly one stays checked
            // whether or not the layout groups them.
            @Override
            public void onClick(View view) {
                radioName = "N";
                notmarked.setChecked(true);
                present.setChecked(false);
                absent.setChecked(false);
                onleave.setChecked(false);
                officeDuty.setChecked(false);
                suspend.setChecked(false);
            }
        });
        present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioName = "P";
                notmarked.setChecked(false);
                present.setChecked(true);
                absent.setChecked(false);
                onleave.setChecked(false);
                officeDuty.setChecked(false);
                suspend.setChecked(false);
            }
        });
        absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioName = "A";
                notmarked.setChecked(false);
                present.setChecked(false);
                absent.setChecked(true);
                onleave.setChecked(false);
                officeDuty.setChecked(false);
                suspend.setChecked(false);
            }
        });
        onleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioName = "L";
                notmarked.setChecked(false);
                present.setChecked(false);
                absent.setChecked(false);
                onleave.setChecked(true);
                officeDuty.setChecked(false);
                suspend.setChecked(false);
            }
        });
        officeDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioName = "OD";
                notmarked.setChecked(false);
                present.setChecked(false);
                absent.setChecked(false);
                onleave.setChecked(false);
                officeDuty.setChecked(true);
                suspend.setChecked(false);
            }
        });
        suspend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioName = "S";
                notmarked.setChecked(false);
                present.setChecked(false);
                absent.setChecked(false);
                onleave.setChecked(false);
                officeDuty.setChecked(false);
                suspend.setChecked(true);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only row-click mode sends a mark; in filter mode OK just closes the dialog and
                // the selected status is not used. markAtd shows its progress dialog before this
                // one hides.
                if (type.equalsIgnoreCase("listener")){
                    markAtd();
                    myDialog.hide();
                }else{
                    myDialog.hide();
                }
            }
        });
        // The animation style and transparent background are applied before each show.
        myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Builds two forms of calen's date: dialogDate as day-month-year for the label, with the month
     * zero-padded, and datetobeSend as year-month-day with both parts padded, which markAtd sends.
     * Example: day 5 of month 3 gives the label "5-03-<year>"; splitting on "-" and padding the
     * day to "05" yields "<year>-03-05".
     */
    private void setDateAndTime() {
        // s_time is reformatted to hours and minutes only, overwriting the seconds form set in
        // onCreateView.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        s_time = dateFormat.format(calen.getTime());
        year = calen.get(Calendar.YEAR);
        month = calen.get(Calendar.MONTH);
        day = calen.get(Calendar.DAY_OF_MONTH);
        month += 1;
        if (month < 10) {
            dialogDate = day + "-0" + month + "-" + year;
        } else {
            dialogDate = day + "-" + month + "-" + year;
        }
        changeDate.setText(dialogDate);
        // Reads the label back, so datetobeSend always matches the text shown; the split relies on
        // dialogDate having exactly three "-"-separated parts.
        String abc = changeDate.getText().toString();
        String[] separated = abc.split("-");
        String date = separated[0];
        int dat = Integer.parseInt(date);
        String dt;
        // Only the day needs padding here; the month was already padded when dialogDate was built.
        if (dat < 10) {
            dt = "0" + dat;
        } else {
            dt = String.valueOf(dat);
        }
        String month = separated[1];
        String years = separated[2];
        datetobeSend = years + "-" + month + "-" + dt;
    }


    /**
     * Sends one attendance mark for drv_id on datetobeSend with status radioName, along with
     * depot_id and atd_tag. The progress dialog shown first is hidden on every response and
     * failure path.
     */
    private void markAtd() {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        // atd_tag is "D" here and "C" on the conductors' screen.
        Call<MainResponse> call = get_list.mark_atd(depot_id,atd_tag,drv_id,datetobeSend,radioName);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // Success requires type 1. Another type, or a null body that throws, ends in the
                    // "No data" toast.
                    if (response.body().getType() == 1) {
                        pDialog.hide();
                        View routeView = LayoutInflater.from(getActivity()).inflate(R.layout.assign_done_dialog, null);
                        AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
                        builderInner.setView(routeView);

                        ImageView img_done = (ImageView) routeView.findViewById(R.id.animation_view);
                        // The cast expects the image in assign_done_dialog to hold an animated
                        // drawable; any exception here is caught below and ends in the "No data"
                        // toast.
                        Animatable anim = (Animatable) img_done.getDrawable();
                        anim.start();

                        builderInner.setTitle("Attendance Marked Successfully!");
                        builderInner.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK refetches the rows so the new status appears; the
                                // list is not updated locally.
                                getAtdDetails();
                            }
                        });
                        builderInner.show();
                    } else {
                        pDialog.hide();
                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // The toast has its own try, so an exception from it, for example after the
                    // fragment is detached, stays inside the callback.
                    e.printStackTrace();
                    pDialog.hide();
                    try {
                        Toast.makeText(getActivity(), "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            // Network errors and timeouts both land here, and the message always says timeout. If
            // the Snackbar on v throws, a toast is tried instead.
            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.hide();
                try {
                    Snackbar snackbar = Snackbar.make(v, "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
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


    /**
     * Fetches all drivers of depot_id and replaces driver_detail and the adapter with new ones on
     * each successful call.
     */
    protected void getAtdDetails() {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        Call<MainResponse> call = get_list.get_driver_list(depot_id);
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    if (response.body().getType() == 1) {
                        driver_detail = response.body().getDriver_data();
                        // The listener field is passed so row clicks reach the handler set up in
                        // onCreateView.
                        markAttendanceAdapter = new MarkAttendanceAdapter(this, driver_detail, getContext(), listener);
                        recyclerView.setAdapter(markAttendanceAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        pDialog.hide();
                    } else {
                        // A type other than 1 only hides the progress dialog; the previous list
                        // stays on screen and no message is shown.
                        pDialog.hide();
                    }
                } catch (Exception e) {
                    // A null body also ends here, through the exception it raises, with the "No
                    // data" toast.
                    e.printStackTrace();
                    pDialog.hide();
                    try {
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
                    Snackbar snackbar = Snackbar.make(v, "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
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

    /**
     * The adapter is given the listener field instead of this fragment, so row clicks are handled
     * there.
     */
    @Override
    public void onRowClicked(int position) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on every keystroke using the whole box text, lowercased in English, and scrolls to
     * the top so matches start at the first row. An empty result shows "No match found"; otherwise
     * the message is hidden. Before the first list load the adapter is null, the call throws, and
     * the catch leaves the screen unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            recyclerView.smoothScrollToPosition(0);
            markAttendanceAdapter.filter(search_box.getText().toString().toLowerCase(Locale.ENGLISH));
            if (markAttendanceAdapter.getItemCount() == 0) {
                txt_content_unavailable.setText("No match found");
                txt_content_unavailable.setVisibility(View.VISIBLE);
            } else {
                txt_content_unavailable.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
