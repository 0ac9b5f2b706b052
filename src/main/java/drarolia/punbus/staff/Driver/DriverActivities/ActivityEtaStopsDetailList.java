/*
 * Shows the stops of one bus route as a list with their arrival times, fetched from a web service
 * for the bus and route named in the launching intent. onCreate reads the intent extras, fills the
 * header and calls getEtaList. That method shows a blocking dialog, enqueues a Retrofit call and,
 * when the response type is 1, replaces stoplists and sets a new EtaItems adapter on the list. The
 * adapter reads stoplists by position and passes each row's next-stop label to the one
 * AnimatorSet, which blinks it. Going back or up cancels that set before the screen closes.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import drarolia.punbus.staff.Activity.TrackMapsActivity;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.model.Marker;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.response.StopsDetails;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityEtaStopsDetailList extends AppCompatActivity {

    String urle = Marker.Url.get_eta_by_stop;
    ProgressDialog progressDialog;
    ListView lv;

    String bus_id;
    String route_id;
    String route_name;
    String reg_no;
    String start_p;
    TextView bus;
    TextView route;
    /**
     * Written by getView for the row being drawn, so after a layout pass these fields hold the
     * values of whichever row was drawn last.
     */
    String v_stop_name;
    String v_stop_time;

    CheckConnection chk;
    /**
     * Starts empty, so the list shows nothing until a response arrives; each successful response
     * swaps in a new list rather than appending to this one.
     */
    ArrayList<StopsDetails> stoplists = new ArrayList<>();
    static int anim_count = 0;

    /**
     * One set per activity. The first setAlphaAnimation call builds and starts it, later calls
     * return early, and back or up cancels it.
     */
    final AnimatorSet mAnimationSet = new AnimatorSet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eta_stoplist);
        // getStringExtra returns null for any extra the caller left out; bus_id and route_id go to
        // the request, and reg_no goes to the header and the map screen.
        bus_id = getIntent().getStringExtra("bus_id");
        route_id = getIntent().getStringExtra("route_id");
        route_name = getIntent().getStringExtra("route_name");
        reg_no = getIntent().getStringExtra("reg_no");
        start_p = getIntent().getStringExtra("s_start");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Stops list with ETA");
        lv = (ListView) findViewById(R.id.lvlist);
        bus = (TextView) findViewById(R.id.eta_bus_no);
        route = (TextView) findViewById(R.id.eta_bus_route);
        bus.setText(reg_no);
        route.setText(route_name);
        // The first load starts before chk exists and skips the connection check; chk is set
        // before any menu item can be picked, so refresh can use it.
        getEtaList();
        chk = new CheckConnection(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mapicon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The blink repeats forever, so it is stopped here before the activity finishes.
            if (mAnimationSet.isRunning()) {
                mAnimationSet.cancel();
            }
            finish();
        } else if (id == R.id.action_map) {
            Intent inteer = new Intent(this, TrackMapsActivity.class);
            inteer.putExtra("reg_no", reg_no);
            startActivity(inteer);
        } else if (id == R.id.action_refresh) {
            // Refresh reloads only when a connection is reported; otherwise the error dialog opens
            // with argument 0.
            if (chk.isConnected()) {
                getEtaList();
            } else {
                chk.showConnectionErrorDialog(0);
            }
        }
        // The super result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adapter over the outer stoplists. getItem returns null and getItemId returns 0, so rows are
     * read only by position.
     */
    class EtaItems extends BaseAdapter {
        LayoutInflater layinfa;
        Context ctx;
        ImageView lStart;
        ImageView lEnd;
        TextView tstop_time;
        TextView tcount;
        TextView tstop_name;
        TextView next_stop;

        EtaItems(Context c) {
            ctx = c;
            layinfa = LayoutInflater.from(ctx);

        }

        @Override
        public int getCount() {
            // The count is read from stoplists on each call, so it follows whichever list the
            // field currently holds.
            return stoplists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused, and a layout is inflated only when none is given.
            View vv = view;
            if (vv == null) {
                vv = layinfa.inflate(R.layout.custom_eta_items, null);
            }
            // The lookups run on every call because no holder is kept; these fields end up
            // pointing at the last row drawn.
            lStart = (ImageView) vv.findViewById(R.id.lStart);
            lEnd = (ImageView) vv.findViewById(R.id.lEnd);
            tstop_time = (TextView) vv.findViewById(R.id.txt_eta_time);
            tcount = (TextView) vv.findViewById(R.id.txtCount);
            tstop_name = (TextView) vv.findViewById(R.id.txt_stop_name);
            next_stop = (TextView) vv.findViewById(R.id.txt_next_stop);
            v_stop_time = stoplists.get(i).getArival_time();
            v_stop_name = stoplists.get(i).getName();
            // There are three kinds of row. The first is a red "S" with no time and a line only
            // below. The last is a red "E" with a line only above. Middle rows show a hollow
            // circle with lines on both sides. With one stop, this branch wins and the row is
            // shown as the start. With two stops, index 1 takes the last-row branch.
            if (i == 0) {
                tstop_time.setText("");
                tcount.setText("S");
                tcount.setBackgroundResource(R.drawable.round_full_red);
                lStart.setVisibility(View.GONE);
                lEnd.setVisibility(View.VISIBLE);
                lEnd.setBackgroundResource(R.drawable.vertical_line);
                tstop_name.setText(v_stop_name);
                next_stop.setVisibility(View.GONE);
            } else if (i == stoplists.size() - 1) {
                tstop_time.setText(timeFormatToTwelve(v_stop_time));
                tcount.setText("E");
                tcount.setBackgroundResource(R.drawable.round_full_red);
                lStart.setVisibility(View.VISIBLE);
                lStart.setBackgroundResource(R.color.yellow);
                lEnd.setVisibility(View.GONE);
                tstop_name.setText(v_stop_name);
                next_stop.setVisibility(View.GONE);
            } else {
                tstop_time.setText(timeFormatToTwelve(v_stop_time));
                tcount.setText("");
                tcount.setBackgroundResource(R.drawable.circle_with_center_hole);
                lStart.setVisibility(View.VISIBLE);
                lEnd.setVisibility(View.VISIBLE);
                // The next-stop label appears only on the second row, and only when there are at
                // least three stops; with exactly two, index 1 is drawn as the end.
                if (i == 1) {
                    next_stop.setVisibility(View.VISIBLE);
                } else {
                    next_stop.setVisibility(View.GONE);
                }
                lStart.setBackgroundResource(R.color.yellow);
                lEnd.setBackgroundResource(R.color.yellow);
                tstop_name.setText(v_stop_name);
            }

            // Every drawn row passes its label to the one shared animation set, even rows where
            // the label is hidden; a running set takes none of them.
            setAlphaAnimation(next_stop);

            return vv;
        }
    }


    /**
     * Builds a fade-out that reverses and repeats until the set is cancelled, so the view keeps
     * blinking.
     */
    public void setAlphaAnimation(View v) {
        anim_count = 1;
        // A running set never starts an animator added to it; one added now would only pile up.
        if (mAnimationSet.isStarted()) {
            return;
        }
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0.2f);
        // The alpha goes from 1 to 0.2 over 1000 ms and then back, so one blink takes 2 seconds.
        fadeOut.setDuration(1000);

        // Reversing, forever, fades it back in.
        fadeOut.setRepeatMode(ObjectAnimator.REVERSE);
        fadeOut.setRepeatCount(ObjectAnimator.INFINITE);

        // Only the view passed in the call that builds the set is animated; views passed in later
        // calls are ignored while the set is started.
        mAnimationSet.play(fadeOut);

        mAnimationSet.start();
}


    /**
     * Expects at least two colon-separated integer parts, and any seconds are ignored. A missing
     * part or a non-number throws from the split indexing or from parseInt. For example,
     * "13:05:00" gives "1:05 PM" and "00:30" gives "12:30 AM".
     */
    String timeFormatToTwelve(String time) {
        String[] separated = time.split(":"); //split
        int hourOfDay = Integer.parseInt(separated[0]);
        int minute = Integer.parseInt(separated[1]);


        String amPm = "";

        // Hours 0 to 11 are AM and every larger hour is PM, so "12:00" gives "12:00 PM".
        if (hourOfDay < 12) {
            amPm = "AM";
        } else {
            amPm = "PM";
        }
        // Hour 0 or 12 prints as "12", and minutes below 10 get a leading zero, so 7 becomes "07".
        // The hour itself is not padded.
        return (hourOfDay % 12 == 0 ? "12" : hourOfDay % 12) + ":" + (minute > 9 ? minute : "0" + minute) + " " + amPm;
    }

    @Override
    public void onBackPressed() {
        // Same reason as the up button: the endless blink is cancelled before leaving.
        if (mAnimationSet.isRunning()) {
            mAnimationSet.cancel();
        }
        super.onBackPressed();
    }
    //method for getting eta list with stop
    public void getEtaList() {

        try {
            // A new dialog is made on each load, and the field then points only to the newest one.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiHolder log_att = ServiceConnection.getClient().create(ApiHolder.class);
        // The call runs asynchronously, and on Android Retrofit delivers both callbacks on the
        // main thread, which is why they can touch views.
        final Call<MainResponse> call = log_att.detailedETAlist("punbus", bus_id, route_id);

        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                try {
                    // A null body or list throws inside this try; the catch dismisses the dialog
                    // and shows "No data", as any other type does.
                    if (response.body().getType() == 1) {
                        stoplists = response.body().getGet_eta_list();
                        // A new adapter is set instead of notifying the old one, so the list
                        // redraws from the list just assigned.
                        lv.setAdapter(new EtaItems(ActivityEtaStopsDetailList.this));
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ActivityEtaStopsDetailList.this, "No data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // This path covers any exception thrown above and makes sure the dialog closes
                    // before the message is shown.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    try {
                        Toast.makeText(ActivityEtaStopsDetailList.this, "No data", Toast.LENGTH_LONG).show();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                try {
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(getCurrentFocus(), "Server Response Timeout, Try Again!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } catch (Exception e) {
                    try {
                        Toast.makeText(ActivityEtaStopsDetailList.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
            }
        });
    }
}
