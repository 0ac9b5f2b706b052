/*
 * Shows, for one chosen day, each depot's route-assignment percentage as a list of coloured,
 * read-only progress bars. onCreate reads the user's tag and depot from the "login_user_pass"
 * preferences, sets today's date through setDateAndTime and, when connected, calls
 * getAssignmentDetails. Each later pick in getDate sets new request dates and calls it again. The
 * response list lives in assignDetails, which the inner adapter reads directly and which the sort
 * menu item reorders in place with one of the two static comparators. Back and Up both open a main
 * screen chosen by the tag and finish this one.
 */
package drarolia.punbus.staff.admin;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Activity.MainDashboardTrackActivity;
import drarolia.punbus.staff.BuildConfig;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.RouteAssignDetail;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentDetail extends AppCompatActivity {
    EditText fromdate;
    /**
     * Request dates in yyyy-MM-dd; both are always set to the same day, so each request covers a
     * single day.
     */
    String fromdatetobeSend,todatetobesend;
    /**
     * Today's date, with month kept 1-based after setDateAndTime; getDate subtracts 1 again
     * because the picker wants a 0-based month.
     */
    int year; int month; int day;
    /**
     * Read when the activity is created; it seeds the initial date and caps the latest day the
     * picker allows.
     */
    Calendar calen = Calendar.getInstance();
    ListView recyclerView;
    ProgressDialog pDialog;
    AsssignmentPercentageAdapter asssignmentPercentageAdapter;
    AssignmentDetailAdapter assignmentDetailAdapter;
    /**
     * depo_id is sent as the depot filter, and onCreate leaves it empty for the "ad" tag; s_time
     * holds the current time as HH:mm.
     */
    String s_time,selectedDate,depo_id,versionname,dis_usrname,tag;
    Button view_button;
    CheckConnection chk;
    Toolbar toolbar;
    SharedPreferences.Editor editor;
    SharedPreferences sharedprefs;
    public LinearLayoutManager layoutManager;
    ImageView sort;
    private TextView txtContentUnavailable;
    /**
     * Sort direction toggle: false means the next sort tap orders descending, true means
     * ascending.
     */
    boolean state=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_detail_activity);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Assignment Details");

        // The same preferences hold the tag and the depot id, and this method also writes the app
        // version name into them.
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        tag = sharedprefs.getString("tag", "");
        // admins see all depots, everyone else only their own
        if(tag.equalsIgnoreCase("ad"))
        {
            depo_id="";
        }
        else {
            depo_id = sharedprefs.getString("depot_id", "");
        }
        versionname = BuildConfig.VERSION_NAME;
        editor.putString("version", versionname);
        editor.commit();

        chk = new CheckConnection(this);
        fromdate = findViewById(R.id.fromdate);
        recyclerView = findViewById(R.id.recyclerView);
        txtContentUnavailable = findViewById(R.id.txt_content_unavailable);

        pDialog=K.createProgressDialog(AssignmentDetail.this);

        // The request dates must be set before the first fetch, since getAssignmentDetails sends
        // fromdatetobeSend and todatetobesend as they stand.
        setDateAndTime();

        // Without a connection no first request is made; later date picks still call
        // getAssignmentDetails directly.
        if(chk.isConnected())
        {
            getAssignmentDetails();
        }
        else
        {
            chk.showConnectionErrorDialog(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.sort_menu,menu);
        return true;
    }

    /**
     * Shared by the fetch, the inner adapter and the sort action; each successful response
     * replaces the reference, and the adapter reads this field rather than its constructor
     * argument, so it shows whatever list the field holds when it draws rows.
     */
    ArrayList<RouteAssignDetail> assignDetails = new ArrayList<>();
    private void getAssignmentDetails()
    {
        pDialog.show();
        ApiHolder get_list = ServiceConnection.getClient().create(ApiHolder.class);
        // depo_id filters by depot and is empty for admins; the from and to dates are the same
        // day.
        Call<MainResponse> call1 = get_list.route_assignment_summery(depo_id,fromdatetobeSend,todatetobesend);
        call1.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // A null body makes this throw, and the catch below turns that into a "No
                    // data" toast and closes the dialog.
                    if(response.body().getType()==1)
                    {
                        txtContentUnavailable.setVisibility(View.GONE);
                        assignDetails=response.body().getRoute_assign_data();
                         {
                        // A new adapter is built for each response; once it is non-null the sort
                        // menu item starts working.
                        asssignmentPercentageAdapter = new AsssignmentPercentageAdapter(AssignmentDetail.this, assignDetails);
                        recyclerView.setAdapter(asssignmentPercentageAdapter);
                            // Sorting after setAdapter still reorders what is shown, because the
                            // adapter reads this same list object when it draws rows. This uses
                            // RouteAssignDetail's own natural ordering, not the percentage
                            // comparators.
                            Collections.sort(assignDetails);
                        recyclerView.setVisibility(View.VISIBLE);
                        // dismiss() takes the dialog's window away; the next date pick shows it
                        // again.
                        pDialog.dismiss();
                    }
                        }
                    else {
                        // Any type other than 1 counts as no data for the day.
                        txtContentUnavailable.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(AssignmentDetail.this, "No data", Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.dismiss();
                try {
                    // Snackbar.make needs a view to attach to; if none has focus this fails and
                    // the catch shows the same message as a Toast instead.
                    Snackbar snackbar = Snackbar.make(AssignmentDetail.this.getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    // snackbar_text is the material library's id for the message view, recoloured
                    // white so it reads on the red background.
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(AssignmentDetail.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    private void setDateAndTime() {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm");
        s_time = localSimpleDateFormat.format(calen.getTime());
        year = calen.get(Calendar.YEAR);
        month = calen.get(Calendar.MONTH);
        day = calen.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so 1 is added before display; only the month gets a leading
        // zero here, not the day. For day 5 and Calendar month 2 this gives "5-03-" followed by
        // the year.
        month = month + 1;
        if (month < 10) {
            selectedDate = day + "-0" + month + "-" + year;
        } else {
            selectedDate = day + "-" + month + "-" + year;
        }
        fromdate.setText(selectedDate);
        // convert the displayed d-MM-yyyy into yyyy-MM-dd for the request
        String abc = fromdate.getText().toString();
        // The day is padded at this step: "5-03-<year>" splits into "5", "03" and "<year>", and
        // becomes "<year>-03-05".
        String[] separated = abc.split("-");
        String date = separated[0];
        int dat = Integer.parseInt(date);
        String dt;
        if (dat < 10) {
            dt = "0" + String.valueOf(dat);
        } else {
            dt = String.valueOf(dat);
        }
        String month = separated[1];
        String years = separated[2];
        String dates = years + "-" + month + "-" + dt;
        fromdatetobeSend = dates;
        todatetobesend = dates;

        // Tapping the date field is the only way to change the day and refetch.
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();

            }
        });

    }

    /**
     * Opens the picker on the activity's starting date, not the last picked one, because a pick
     * never updates the year, month and day fields. The listener's year parameter and the local
     * month variable shadow those fields.
     */
    private void getDate() {
        DatePickerDialog dpdd = new DatePickerDialog
                (AssignmentDetail.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // Same d-MM-yyyy display format as setDateAndTime; monthOfYear is 0-based,
                        // so 1 is added.
                        if (monthOfYear + 1 < 10) {
                            selectedDate = dayOfMonth + "-0" + (monthOfYear + 1) + "-" + year;
                        } else {
                            selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        }

                        fromdate.setText(selectedDate);

                        // The display text is parsed back into yyyy-MM-dd exactly as in
                        // setDateAndTime, then the list for the new day is fetched.
                        String abc = fromdate.getText().toString();
                        String[] separated = abc.split("-");
                        String date = separated[0];
                        int dat = Integer.parseInt(date);
                        String dt;
                        if (dat < 10) {
                            dt = "0" + String.valueOf(dat);
                        } else {
                            dt = String.valueOf(dat);
                        }
                        String month = separated[1];
                        String years = separated[2];
                        String dates = years + "-" + month + "-" + dt;
                        fromdatetobeSend = dates;
                        todatetobesend = dates;
                        // Unlike onCreate, this fetch runs without a connection check; a failed
                        // call ends in onFailure.
                        getAssignmentDetails();

                    }
                }, year, month - 1, day);
        // Days after the activity's creation time can't be picked.
        dpdd.getDatePicker().setMaxDate(calen.getTimeInMillis());
        dpdd.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up goes to the admin screen for the "ad" tag and to the tracking dashboard otherwise,
        // finishing this activity so it is not left behind; the call then falls through to super.
        if (id == android.R.id.home) {
            if (tag.equalsIgnoreCase("ad")) {


                Intent in = new Intent(AssignmentDetail.this, AdminMainActivity.class);
                startActivity(in);
                finish();
            }
            else {
                Intent in = new Intent(AssignmentDetail.this, MainDashboardTrackActivity.class);
                startActivity(in);
                finish();
            }
        }
        else if(id==R.id.sort && asssignmentPercentageAdapter != null)
        {
            // toggle between ascending and descending percentage order
            if(state==true)
            {
                // Sorting reorders assignDetails in place, and notifyDataSetChanged makes the
                // adapter redraw from it; because state starts false, the first tap gives
                // descending order.
                Collections.sort(assignDetails, StringAscComparator);
                asssignmentPercentageAdapter.notifyDataSetChanged();
                state = false;
            }
            else {
                Collections.sort(assignDetails, StringDescComparator);
                asssignmentPercentageAdapter.notifyDataSetChanged();
                state = true;
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Same navigation as the Up button, replacing the default back behaviour.
        if (tag.equalsIgnoreCase("ad")) {
            Intent in = new Intent(AssignmentDetail.this, AdminMainActivity.class);
            startActivity(in);
            finish();
        }
        else
        {
            Intent in = new Intent(AssignmentDetail.this, MainDashboardTrackActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * ListView adapter that draws each depot row with its name, its percentage text and a disabled
     * SeekBar coloured by band.
     */
    class AsssignmentPercentageAdapter extends BaseAdapter
    {
        Context ctx;
        LayoutInflater layinfa;
        /**
         * percent and j are per-call scratch values, overwritten at the start of each getView.
         */
        int percent,j;

        // rows are read from the activity's assignDetails list
        AsssignmentPercentageAdapter(Context c,ArrayList<RouteAssignDetail> detail)
        {
            ctx=c;
            layinfa = LayoutInflater.from(ctx);
        }
        @Override
        public int getCount() {
            return assignDetails.size();
        }

        @Override
        public Object getItem(int i) {
            return assignDetails.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are positions, so they change when the list is sorted.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row=convertView;
            j=position;
            // Recycled rows are reused as they are; every view below is set again, so nothing from
            // the previous row remains.
            if (row == null)
            {
                row = layinfa.inflate(R.layout.custom_depot_assignment_list_item, null);
            }
            TextView depot_name = row.findViewById(R.id.depot_name);
            TextView tx_percent = row.findViewById(R.id.percent);

            SeekBar seekBar = (SeekBar) row.findViewById(R.id.seek_progress);


            depot_name.setText(assignDetails.get(j).getDepo_name());
            tx_percent.setText(assignDetails.get(j).getPercentage()+"%");
            // Disabled so the bar only displays the value and can't be dragged.
            seekBar.setEnabled(false);
            try {
                // Only the integer part is used: "72.5" gives 72, while text that doesn't parse,
                // such as ".5", gives 0 and so a red bar.
                String currentString = assignDetails.get(j).getPercentage();
                if (currentString.contains(".")) {
                    String[] separated = currentString.split("\\.");
                    String abc = separated[0];
                    percent = Integer.parseInt(abc);
                } else {
                    percent = Integer.parseInt(assignDetails.get(j).getPercentage());
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
                percent = 0;
            }
            try {
                // Bands: above 80 green, 51 to 80 yellow, 31 to 50 blue, and 30 or less, including
                // 0 and negatives, red; 72 falls in yellow.
                if (percent > 80) {
                    seekBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.seek_green));
                } else if (percent > 50 && percent <= 80) {
                    seekBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.seek_yellow));
                } else if (percent > 30 && percent <= 50) {
                    seekBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.seek_blue));
                } else if (percent <= 30) {
                    seekBar.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.seek_red));
                }
                seekBar.setProgress(percent);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            return row;

        }
    }

    /**
     * Orders rows by the integer part of their percentage, so "72.5" and "72" compare equal and
     * keep their order under Collections.sort, which is stable. Both percentages need a parseable
     * integer part; "40" against "72.5" gives 40 - 72 = -32, so 40 comes first.
     */
    public static Comparator<RouteAssignDetail> StringAscComparator = new Comparator<RouteAssignDetail>() {

        public int compare(RouteAssignDetail o1, RouteAssignDetail o2) {

            int abc = Integer.parseInt(o1.getPercentage().split("\\.")[0]);

            String[] seperat = o2.getPercentage().split("\\.");
            int def = Integer.parseInt(seperat[0]);


            //ascending order
            return abc - def;
        }};
    /**
     * Same parsing as StringAscComparator, but "40" against "72.5" gives 72 - 40 = 32, so 72.5
     * comes first.
     */
    public static Comparator<RouteAssignDetail> StringDescComparator = new Comparator<RouteAssignDetail>() {

        public int compare(RouteAssignDetail o1, RouteAssignDetail o2) {

            int abc = Integer.parseInt(o1.getPercentage().split("\\.")[0]);

            String[] seperat = o2.getPercentage().split("\\.");
            int def = Integer.parseInt(seperat[0]);


            // The operands are swapped relative to StringAscComparator to give descending order.
            //descending order
            return def - abc;
        }};

}
