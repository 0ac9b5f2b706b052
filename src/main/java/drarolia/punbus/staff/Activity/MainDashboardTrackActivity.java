/*
 * Hosts the staff dashboard. It reads the saved login from the "login_user_pass" preferences and
 * sends the user to LoginActivity when no username is stored. Otherwise it fills one frame
 * (R.id.framelay) with one page fragment at a time. The first page comes from the "notify" intent
 * extra, and later pages come from taps in a navigation drawer whose entries depend on the stored
 * role. DetailAdapter and the click listener read the same role string, so positions in the
 * adapter's arrays must match the position checks in onCreate. A single Bundle field is reused as
 * the arguments of most pages, and back, logout and exit all run through showDialogg, backToLogin
 * and onKeyDown.
 */
package drarolia.punbus.staff.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import drarolia.punbus.staff.AppPreferences;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.adminfragments.AdminAlertsFragment;
import drarolia.punbus.staff.admin.adminfragments.FragmentDashboard;
import drarolia.punbus.staff.admin.adminfragments.MarkAttendanceFragmentConductor;
import drarolia.punbus.staff.admin.adminfragments.MarkAttendanceFragmentDriver;
import drarolia.punbus.staff.fragments.CounterWiseLiveFragment;
import drarolia.punbus.staff.fragments.StaffLocationDriverConductorFragment;
import drarolia.punbus.staff.fragments.StaffTwoHoursConductorLocationFragment;
import drarolia.punbus.staff.provider.MySharedPreference;
import drarolia.punbus.staff.ui.RouteAssignmentFragment;
import drarolia.punbus.staff.ui.VehicleStatusListFragment;

/**
 * Activity that owns the toolbar, drawer and page frame; most fields are set in onCreate and then
 * read by the drawer listener, the adapter and the back handlers.
 */
public class MainDashboardTrackActivity extends AppCompatActivity {

    ListView lv;
    DrawerLayout drawer;
    /**
     * Values loaded from preferences in onCreate; role is compared as text such as "13", "4", "8"
     * or "3" and picks the drawer menu in both DetailAdapter and the click listener.
     */
    String disttid, dis_usrname, username, versionname, alertt, role;
    TextView headr_usrnam;
    /**
     * Holds the "notify" intent extra that chooses the first page; it is null when the launching
     * intent carries no such extra.
     */
    String handle_intent;
    LinearLayout logout;

    /**
     * Most recent replace transaction; each navigation path assigns a new one and then commits it.
     */
    FragmentTransaction ft;
    FragmentManager fm;
    AdminAlertsFragment adminAlertsFragment;
    FragmentDashboard fragmentDashboard;
    RouteAssignmentFragment routeAssignmentFragment;
    MarkAttendanceFragmentDriver markAttendanceFragment;
    MarkAttendanceFragmentConductor markAttendanceFragmentconductor;
    StaffLocationDriverConductorFragment staffLocationDriverConductorFragment;
    StaffTwoHoursConductorLocationFragment staffTwoHoursConductorLocationFragment;
    CounterWiseLiveFragment counterWiseLiveFragment;

    /**
     * One argument bundle reused by every page that takes arguments, so keys written for one page,
     * such as the route fields, "route_name" or "guide", stay in it for the next.
     */
    Bundle bundle;
    /**
     * The "login_user_pass" preferences and their editor, used both to read the session at start
     * and to clear it at logout.
     */
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    ImageView header_icon;
    RelativeLayout logo_header;

    CheckConnection chk;
    Toolbar toolbar;
    int REQUEST_CODE_PERMISSION = 10;
    int PERMISSION_ALL = 1;
    /**
     * Read from the "guide" intent extra in onCreate and set back to "no" by backToLogin.
     */
    String guide = "no";
    public static int int_items = 2;
    AppPreferences appPrefs;
    /**
     * Runtime permissions checked as a group; if any one is missing, onCreate requests all of them
     * together.
     */
    String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,};


    /**
     * Order matters here: role must be read before the adapter is attached, because DetailAdapter
     * calls role.equalsIgnoreCase as soon as the list asks for its count, and versionname must be
     * set before it goes into the argument bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard_track);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Dashboard");

        // A missing key yields the given default, "" for most values and "no" for alert.
        sharedprefs = MainDashboardTrackActivity.this.getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        disttid = sharedprefs.getString("s_distt", "");
        username = sharedprefs.getString("s_uuser", "");
        alertt = sharedprefs.getString("alert", "no");
        dis_usrname = sharedprefs.getString("dis_user", "");
        role = sharedprefs.getString("role", "");

        // Saves the installed version name under "version"; commit writes it synchronously before
        // the layout is wired up.
        versionname = getVersion();
        editor.putString("version", versionname);
        editor.commit();

        lv = (ListView) findViewById(R.id.list_drawer);
        logo_header = (RelativeLayout) findViewById(R.id.logoview);
        header_icon = (ImageView) findViewById(R.id.imageheader_icon);
        appPrefs = new AppPreferences(getApplicationContext());

        // Attached only after role is loaded, since getCount and getView branch on it.
        lv.setAdapter(new MainDashboardTrackActivity.DetailAdapter(MainDashboardTrackActivity.this));

        // An empty stored username means no session. The saved password and the region and plant
        // positions are reset, MySharedPreference's list is cleared, and LoginActivity is started
        // while this activity finishes. finish does not return from onCreate, so the code below
        // still runs once.
        try {
            if (username.equalsIgnoreCase("") || username.equalsIgnoreCase(null)) {
                Intent inteer = new Intent(MainDashboardTrackActivity.this, LoginActivity.class);
                inteer.putExtra("username", "us");
                editor.putString("pass", "");
                editor.putInt("region_pos", 0);
                editor.putInt("plant_pos", 0);
                editor.commit();
                new MySharedPreference().clearArrayList(MainDashboardTrackActivity.this);
                startActivity(inteer);
                finish();
            }
        }
        catch (NullPointerException e)
        {
            // Same reset and redirect as above, taken when reading username throws a
            // NullPointerException.
            e.printStackTrace();
            Intent inteer = new Intent(MainDashboardTrackActivity.this, LoginActivity.class);
            inteer.putExtra("username", "us");
            editor.putString("pass", "");
            editor.putInt("region_pos", 0);
            editor.putInt("plant_pos", 0);
            editor.commit();
            new MySharedPreference().clearArrayList(MainDashboardTrackActivity.this);
            startActivity(inteer);
            finish();
        }

        if (!alertt.equals("no") && !alertt.equals("") && !alertt.equals(null)) {

        }

        try {
            // getStringExtra returns null rather than throwing when the extra is absent, so guide
            // can end up null here.
            guide = getIntent().getStringExtra("guide");
        } catch (Exception e) {
            guide = "no";
            e.printStackTrace();
        }
        headr_usrnam = (TextView) findViewById(R.id.header_username);
        // Shows the stored username in the drawer header.
        headr_usrnam.setText(username);


        try {
            // Requests permissions only when at least one listed permission is not yet granted;
            // the answer arrives later and asynchronously in onRequestPermissionsResult.
            if (!hasPermissions(MainDashboardTrackActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(MainDashboardTrackActivity.this, PERMISSIONS, PERMISSION_ALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //region Drawer-Layout
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Drawer toggle that also hides the soft keyboard each time the drawer opens, so a field
        // still focused on the current page does not keep the keyboard over the menu.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_open) {
            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        //endregion
        bundle = new Bundle();
        // Base arguments shared by the pages: district id, username and version, stored under
        // "edttext", "usrnm" and "version".
        bundle.putString("edttext", disttid);
        bundle.putString("usrnm", username);
        bundle.putString("version", versionname);

        // Dashboard built up front with the base arguments, so both the normal path and the catch
        // fallback below can show it.
        fragmentDashboard = new FragmentDashboard();
        fragmentDashboard.setArguments(bundle);

        fm = getSupportFragmentManager();

        try {
            // Picks the first page from "notify": "main" or empty shows the dashboard, "alert"
            // shows the alerts page, and "route" shows route assignment filled from the intent.
            // With no extra, handle_intent is null, the first equalsIgnoreCase throws, and the
            // catch shows the dashboard. Any other value leaves ft unassigned in this fresh
            // activity, so ft.commit throws and the catch again shows the dashboard.
            handle_intent = getIntent().getStringExtra("notify");
            if (handle_intent.equalsIgnoreCase("main") || handle_intent.equals("") || handle_intent.equals(null)) {
                ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
            } else {
                if (handle_intent.equalsIgnoreCase("alert")) {
                    adminAlertsFragment = new AdminAlertsFragment();
                    ft = fm.beginTransaction().replace(R.id.framelay, adminAlertsFragment);
                    setTitle("Alert Dashboard");
                } else if (handle_intent.equalsIgnoreCase("route")) {
                    // Route extras are copied into the shared bundle, so RouteAssignmentFragment
                    // receives them alongside the base keys.
                    String route_name = getIntent().getStringExtra("route_name");
                    String s_date = getIntent().getStringExtra("date_s");
                    String time = getIntent().getStringExtra("upto");
                    String dis_date = getIntent().getStringExtra("dis_date");
                    String route_id = getIntent().getStringExtra("route_id");
                    bundle.putString("route_name", route_name);
                    bundle.putString("date_s", s_date);
                    bundle.putString("upto", time);
                    bundle.putString("dis_date", dis_date);
                    bundle.putString("route_id", route_id);
                    routeAssignmentFragment = new RouteAssignmentFragment();
                    routeAssignmentFragment.setArguments(bundle);
                    ft = fm.beginTransaction().replace(R.id.framelay, routeAssignmentFragment);
                    setTitle("Route Assignment");
                }
            }

            // One commit serves whichever branch assigned ft.
            ft.commit();
        } catch (Exception e) {
            ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
            ft.commit();
            e.printStackTrace();
        }


        // Maps drawer positions to pages for each role. Positions must follow the order of the
        // matching name and icon arrays in DetailAdapter; for example, role "4" lists Dashboard,
        // Alert Dashboard, Route Assignment and Logout, so position 3 asks to log out. Each tap
        // builds a new fragment and replaces the frame without adding to a back stack.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id_position, long id) {
                //region Drawer Items
                if (role.equalsIgnoreCase("13")) {

                    // Role "13" has nine entries: positions 0 to 7 open pages and position 8 asks
                    // to log out.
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
                        // Overwrites any "route_name" left in the shared bundle by the "route"
                        // intent with "skip" before the page receives the bundle.
                        bundle.putString("route_name", "skip");
                        routeAssignmentFragment = new RouteAssignmentFragment();
                        routeAssignmentFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, routeAssignmentFragment);
                        ft.commit();
                        setTitle("Route Assignment");
                    } else if (id_position == 3) {
                        bundle.putString("route_name", "skip");
                        markAttendanceFragment = new MarkAttendanceFragmentDriver();
                        markAttendanceFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, markAttendanceFragment);
                        ft.commit();
                        setTitle("Driver Attendance");

                    } else if (id_position == 4) {
                        bundle.putString("route_name", "skip");
                        markAttendanceFragmentconductor = new MarkAttendanceFragmentConductor();
                        markAttendanceFragmentconductor.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, markAttendanceFragmentconductor);
                        ft.commit();
                        setTitle("Conductor Attendance");

                    } else if (id_position == 5) {
                        bundle.putString("route_name", "skip");
                        counterWiseLiveFragment = new CounterWiseLiveFragment();
                        counterWiseLiveFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, counterWiseLiveFragment);
                        ft.commit();
                        setTitle("Counter Wise Live");

                    } else if (id_position == 6) {
                        bundle.putString("route_name", "skip");
                        staffLocationDriverConductorFragment = new StaffLocationDriverConductorFragment();
                        staffLocationDriverConductorFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, staffLocationDriverConductorFragment);
                        ft.commit();
                        setTitle("Search Drv/Cnd");

                    } else if (id_position == 7) {
                        bundle.putString("route_name", "skip");
                        staffTwoHoursConductorLocationFragment = new StaffTwoHoursConductorLocationFragment();
                        staffTwoHoursConductorLocationFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, staffTwoHoursConductorLocationFragment);
                        ft.commit();
                        setTitle("On-Job Cond(nxt 2 hrs)");

                    }
                    else if (id_position == 8) {
                        showDialogg("Do you want to Logout?", 5, "Logout");
                    }
                //endregion

                } else if (role.equalsIgnoreCase("4")) {
                    // Role "4" has four entries, and the last one asks to log out.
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

                        bundle.putString("route_name", "skip");
                        routeAssignmentFragment = new RouteAssignmentFragment();
                        routeAssignmentFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, routeAssignmentFragment);
                        ft.commit();
                        setTitle("Route Assignment");

                    } else if (id_position == 3) {
                        showDialogg("Do you want to Logout?", 5, "Logout");
                    }
                } else if (role.equalsIgnoreCase("8") || role.equalsIgnoreCase("3")) {
                    // Roles "8" and "3" share the five-entry menu, with driver and conductor
                    // attendance at positions 2 and 3 and logout at 4.
                    if (id_position == 0) {
                        Log.e("Staff Login"," Dashboard clicked.");
                        fragmentDashboard = new FragmentDashboard();
                        ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
                        ft.commit();
                        setTitle("Dashboard");

                    } else if (id_position == 1) {
                        Log.e("Staff Login","Alert Dashboard clicked.");
                        adminAlertsFragment = new AdminAlertsFragment();
                        ft = fm.beginTransaction().replace(R.id.framelay, adminAlertsFragment);
                        ft.commit();
                        setTitle("Alert Dashboard");
                    } else if (id_position == 2) {
                        Log.e("Staff Login","Driver Attendance clicked.");
                        bundle.putString("route_name", "skip");
                        markAttendanceFragment = new MarkAttendanceFragmentDriver();
                        markAttendanceFragment.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, markAttendanceFragment);
                        ft.commit();
                        setTitle("Driver Attendance");
                    } else if (id_position == 3) {
                        Log.e("Staff Login","Conductor Attendance clicked.");
                        bundle.putString("route_name", "skip");
                        markAttendanceFragmentconductor = new MarkAttendanceFragmentConductor();
                        markAttendanceFragmentconductor.setArguments(bundle);
                        ft = fm.beginTransaction().replace(R.id.framelay, markAttendanceFragmentconductor);
                        ft.commit();
                        setTitle("Conductor Attendance");
                    } else if (id_position == 4) {
                        Log.e("Staff Login","Logout clicked.");
                        showDialogg("Do you want to Logout?", 5, "Logout");
                    }


                }
                try {
                    // Closes the drawer after every tap, including logout, where the confirmation
                    // dialog stays on screen.
                    DrawerLayout drawer = findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                    Log.e("Staff Login"," exception try.");

                } catch (Exception e) {
                    Log.e("Staff Login"," exception catch.");
                    e.printStackTrace();
                }

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the admin_main menu into the toolbar; returning true makes it shown.
        getMenuInflater().inflate(R.menu.admin_main, menu);
        return true;
    }


    /**
     * Drawer list adapter that reads the outer role on every call and picks one of three parallel
     * icon and name sets; any role other than "13" or "4" gets the five-entry set.
     */
    class DetailAdapter extends BaseAdapter {
        Context ctx;
        LayoutInflater layinfa;


        /**
         * The icon and name arrays for one role must keep equal length and the same order, since
         * getCount uses the icon array's length and getView indexes both with the same position.
         */
        int[] icon_arr_con = {R.drawable.menu_dashboard, R.drawable.ic_alert_black, R.drawable.menu_route_assignment, R.drawable.ic_drivers, R.drawable.ic_check_machine,R.drawable.ic_action_name,R.drawable.ic_drivers,R.drawable.ic_drivers, R.drawable.menu_logout};
        int[] icon_arr = {R.drawable.menu_dashboard, R.drawable.ic_alert_black, R.drawable.menu_route_assignment, R.drawable.menu_logout};
        int[] icon_arr_con_detail = {R.drawable.menu_dashboard, R.drawable.ic_alert_black,R.drawable.ic_drivers, R.drawable.ic_check_machine, R.drawable.menu_logout};

        // names of the drawer items, per role
        String[] item_name_con = {"Dashboard", "Alert Dashboard", "Route Assignment", "Driver Attendance", "Conductor Attendance", "Counter-Wise Live","Search Drv/Cnd","On-Job Cond(nxt 2 hrs)","Logout"};
        String[] item_name = {"Dashboard", "Alert Dashboard", "Route Assignment", "Logout"};
        String[] item_name_con_detail = {"Dashboard", "Alert Dashboard", "Driver Attendance", "Conductor Attendance", "Logout"};

        //constructor
        DetailAdapter(Context c) {
            this.ctx = c;
            layinfa = LayoutInflater.from(ctx);
        }


        @Override
        public int getCount() {
            // Counts come from the icon arrays: nine for "13", four for "4" and five for every
            // other role.
            if (role.equalsIgnoreCase("13"))
                return icon_arr_con.length;

            else if (role.equalsIgnoreCase("4")) {
                return icon_arr.length;
            } else {
                return icon_arr_con_detail.length;
            }


        }

        @Override
        // overriding method: not in use for now
        public Object getItem(int i) {
            return icon_arr_con[i];
        }

        //overriding method: not in use for now
        @Override
        public long getItemId(int i) {
            return i;
        }

        int j;
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when the list passes one and inflates lay_drawer_item only
            // when it does not, then rebinds text and icon for position i. Inflating with a null
            // parent drops the layout parameters of the row's root.
            View vv = view;
            j = i;

            if (vv == null) {
                vv = layinfa.inflate(R.layout.lay_drawer_item, null);
            }
            TextView txt_name = (TextView) vv.findViewById(R.id.txtDrawer);
            ImageView img_icon = (ImageView) vv.findViewById(R.id.imgdrawer);
            vv.findViewById(R.id.view_seprator);


            if (role.equalsIgnoreCase("13")) {
                txt_name.setText(item_name_con[i]);
                img_icon.setImageResource(icon_arr_con[i]);
                img_icon.setVisibility(View.VISIBLE);

            } else if (role.equalsIgnoreCase("4")) {
                txt_name.setText(item_name[i]);
                img_icon.setImageResource(icon_arr[i]);
                img_icon.setVisibility(View.VISIBLE);

            } else {
                txt_name.setText(item_name_con_detail[i]);
                img_icon.setImageResource(icon_arr_con_detail[i]);
                img_icon.setVisibility(View.VISIBLE);

            }

            return vv;
        }
    }


    /**
     * Reads this package's versionName from PackageManager; if the lookup throws
     * NameNotFoundException, the default "0.0" is returned.
     */
    public String getVersion() {
        String v = "0.0";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            v = pinfo.versionName;


            Log.d("***version name***", v);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * Returns false at the first permission not granted and true once all are granted; a null
     * context or null array skips the check and also yields true. Example: with CALL_PHONE denied
     * and the other four granted, the loop reaches that entry and returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length >= 0) {
                int readExternalStorage = grantResults[0];

            }
        }
    }

    /**
     * Builds a warning dialog whose buttons depend on labl: 5 gives CANCEL and LOGOUT, 0 gives a
     * single OK, and 6 gives YES and NO, where YES ends the process. Any other value shows the
     * message with no buttons.
     */
    void showDialogg(String msg, int labl, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainDashboardTrackActivity.this);
        builder.setIcon(R.drawable.ic_warning_orange_24dp);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (labl == 5) {
            builder.setPositiveButton("CANCEL", (dialogInterface, which) -> {
            });
            // LOGOUT clears the stored list and marks the session logged out in both
            // AppPreferences and the "logged_in" key. It uses a synchronous commit so the write
            // lands before System.exit ends the process.
            builder.setNegativeButton("LOGOUT", (dialogInterface, which) -> {

                new MySharedPreference().clearArrayList(MainDashboardTrackActivity.this);
                appPrefs.setLoggedIn(false);
                editor.putBoolean("logged_in", false);
                editor.commit();
                System.exit(0);
            });
        } else {
            if (labl == 0) {
                builder.setPositiveButton("OK", (dialogInterface, which) -> {

                });
            } else if (labl == 6) {
                builder.setPositiveButton("YES", (dialogInterface, which) -> {
                    System.exit(0);
                });
                builder.setNegativeButton("NO", (dialogInterface, which) -> {

                });


            }
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {


        // Back first closes an open drawer; only when the drawer is closed is the current page
        // handed to backToLogin.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            backToLogin();
        }
    }

    void backToLogin() {

        // Checks the fragment now in the frame rather than a back stack, since pages are swapped
        // with replace and never added to one. On the dashboard the prompt uses labl 5, so its
        // LOGOUT button clears the session as well as exiting; route assignment does nothing, and
        // other pages not listed are left as they are.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.framelay);

        // Handle navigation based on the current fragment
        if (currentFragment instanceof FragmentDashboard) {
            // On the dashboard, prompt before closing
            showDialogg("Do you want close app?", 5, "Close");
            guide = "no";
        } else if (currentFragment instanceof RouteAssignmentFragment) {
            // nothing to do here
        } else if (currentFragment instanceof VehicleStatusListFragment) {

            // guide is set to "no" just before the check, so the dashboard is always rebuilt here,
            // and the shared bundle passes "guide" as "no" to it.
            guide = "no";
            bundle.putString("guide", "no");
            if (!guide.equalsIgnoreCase("guide")) {
                fragmentDashboard = new FragmentDashboard();
                fragmentDashboard.setArguments(bundle);
                ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
                setTitle("Dashboard");

            }
            // Commit and drawer close share one try, so a failed commit also skips closing the
            // drawer.
            try {
                ft.commit();
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key before onBackPressed. With the drawer open, or on the route
        // assignment or vehicle status pages, it leaves the key to the default handling, which
        // leads to onBackPressed. On any other page, including the dashboard, it shows a Confirm
        // Exit dialog and returns true to consume the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Fragment current = fm.findFragmentById(R.id.framelay);
                // An open drawer and the pages that backToLogin handles get the back key through
                // onBackPressed; elsewhere it asks to exit.
                if (drawer.isDrawerOpen(GravityCompat.START) || current instanceof RouteAssignmentFragment
                        || current instanceof VehicleStatusListFragment) {
                    return super.onKeyDown(keyCode, event);
                }
                // Yes ends the process with System.exit without clearing the stored session,
                // unlike the LOGOUT button in showDialogg.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Confirm Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Yes", (dialog, which) -> System.exit(0))
                        .setNegativeButton("No", null)
                        .show();

                return true;

            default:
                // Every other key keeps the default handling.
                return super.onKeyDown(keyCode, event);
        }
    }


}
