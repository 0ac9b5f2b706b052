/*
 * Hosts the admin's screens in one frame with a side drawer. onCreate reads the stored user name
 * for the drawer header, fills the drawer from DetailAdapter and puts the first fragment in
 * R.id.framelay. After that, drawer taps and the back key swap fragments by replacing whatever
 * occupies that frame. Logout and closing the app both go through showDialogg, and onBackPressed
 * chooses between closing the drawer, asking to close the app and going back to the dashboard.
 */
package drarolia.punbus.staff.admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import drarolia.punbus.staff.AppPreferences;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragment;
import drarolia.punbus.staff.admin.adminfragments.FragmentDashboard;
import drarolia.punbus.staff.provider.MySharedPreference;

/**
 * The admin's dashboard: FragmentDashboard in R.id.framelay, or AdminAlertsFragment when started
 * with "notify"="alert". The drawer holds Dashboard, Alert Dashboard and Logout.
 */
public class AdminMainActivity extends AppCompatActivity {

    ListView lv;
    DrawerLayout drawer;
    String username, handle_intent;
    TextView headr_usrnam;
    FragmentTransaction ft;
    FragmentManager fm;
    AdminAlertsFragment adminAlertsFragment;
    FragmentDashboard fragmentDashboard;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    Toolbar toolbar;
    AppPreferences appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard_track);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Dashboard");

        // The "login_user_pass" preferences supply the header's user name from "s_uuser", which is
        // empty when missing. The editor is kept for the logout button, which writes "logged_in"
        // as false.
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        username = sharedprefs.getString("s_uuser", "");
        appPrefs = new AppPreferences(getApplicationContext());

        lv = (ListView) findViewById(R.id.list_drawer);
        lv.setAdapter(new DetailAdapter(AdminMainActivity.this));
        headr_usrnam = (TextView) findViewById(R.id.header_username);
        headr_usrnam.setText(username);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu button to the drawer, and syncState makes its icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_open);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        fm = getSupportFragmentManager();
        // A missing extra gives null, and "alert".equalsIgnoreCase(null) is false, so the
        // dashboard is the default. "ALERT" in any letter case opens the alerts fragment.
        handle_intent = getIntent().getStringExtra("notify");
        if ("alert".equalsIgnoreCase(handle_intent)) {
            adminAlertsFragment = new AdminAlertsFragment();
            ft = fm.beginTransaction().replace(R.id.framelay, adminAlertsFragment);
            setTitle("Alert Dashboard");
        } else {
            fragmentDashboard = new FragmentDashboard();
            ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
        }
        // Every transaction in this class uses replace, so the frame holds one fragment at a time.
        ft.commit();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id_position, long id) {
                // Positions follow DetailAdapter's arrays: 0 is Dashboard, 1 is Alert Dashboard
                // and 2 is Logout. Each tap builds a new fragment instance even when the same
                // screen is already shown.
                if (id_position == 0) {
                    fragmentDashboard = new FragmentDashboard();
                    ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
                    ft.commit();
                    setTitle("Dashboard");
                } else if (id_position == 1) {
                    adminAlertsFragment = new AdminAlertsFragment();
                    ft = fm.beginTransaction().replace(R.id.framelay, adminAlertsFragment);
                    ft.commit();
                    setTitle("Alert Dashboard");
                } else if (id_position == 2) {
                    showDialogg("Do you want to Logout?", 5, "Logout");
                }
                // Runs for every position, so the drawer also closes behind the logout dialog.
                drawer.closeDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Drawer rows: the names and icons have the same length and order.
     */
    class DetailAdapter extends BaseAdapter {
        LayoutInflater layinfa;
        /**
         * getCount reads icon_arr while getItem and getView also index item_name, so an entry
         * added to one array alone breaks rows or taps.
         */
        int[] icon_arr = {R.drawable.menu_dashboard, R.drawable.ic_alert_black, R.drawable.menu_logout};
        String[] item_name = {"Dashboard", "Alert Dashboard", "Logout"};

        DetailAdapter(Context c) {
            layinfa = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return icon_arr.length;
        }

        @Override
        public Object getItem(int i) {
            return item_name[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View vv = view;
            // convertView is reused when the ListView offers one. Text, icon and visibility are
            // all set again so a recycled row shows its new entry.
            if (vv == null) {
                vv = layinfa.inflate(R.layout.lay_drawer_item, null);
            }
            TextView txt_name = (TextView) vv.findViewById(R.id.txtDrawer);
            ImageView img_icon = (ImageView) vv.findViewById(R.id.imgdrawer);
            txt_name.setText(item_name[i]);
            img_icon.setImageResource(icon_arr[i]);
            img_icon.setVisibility(View.VISIBLE);
            return vv;
        }
    }

    /**
     * labl 5: CANCEL / LOGOUT (clears the session, then ends the app); labl 6: YES ends the app.
     */
    void showDialogg(String msg, int labl, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AdminMainActivity.this);
        builder.setIcon(R.drawable.ic_warning_orange_24dp);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (labl == 5) {
            // CANCEL sits on the positive button and only closes the dialog; LOGOUT is the
            // negative button.
            builder.setPositiveButton("CANCEL", (dialogInterface, which) -> {
            });
            builder.setNegativeButton("LOGOUT", (dialogInterface, which) -> {
                // The session is cleared in this order: the saved list, the AppPreferences flag,
                // then the "logged_in" key. commit writes synchronously, so the key is stored
                // before System.exit ends the process.
                new MySharedPreference().clearArrayList(AdminMainActivity.this);
                appPrefs.setLoggedIn(false);
                editor.putBoolean("logged_in", false);
                editor.commit();
                System.exit(0);
            });
        } else if (labl == 6) {
            builder.setPositiveButton("YES", (dialogInterface, which) -> {
                System.exit(0);
            });
            builder.setNegativeButton("NO", (dialogInterface, which) -> {
            });
        }
        // Any labl other than 5 or 6 gives a dialog with title and message but no buttons.
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Checked in order: an open drawer only closes, the dashboard asks before ending the app,
        // and any other fragment, such as the alerts screen, is replaced by a new dashboard.
        Fragment currentFragment = fm.findFragmentById(R.id.framelay);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentFragment instanceof FragmentDashboard) {
            showDialogg("Do you want close app?", 6, "Close");
        } else {
            fragmentDashboard = new FragmentDashboard();
            ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
            ft.commit();
            setTitle("Dashboard");
        }
    }
}
