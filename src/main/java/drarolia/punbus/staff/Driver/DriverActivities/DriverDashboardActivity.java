/*
 * Hosts the driver's home screen: it reads the logged-in user's details from the "login_user_pass"
 * preferences, saves the app version back there and shows the name and contact in a navigation
 * drawer. It then places DriverDashboardFragment in the content frame, passing district, user name
 * and version as arguments. The drawer list is built by the inner DetailAdapter, and its positions
 * route to the ETA and ETD screens or to a logout dialog. Back handling goes through onBackPressed
 * and backToLogin, while onKeyDown offers its own exit confirmation.
 */
package drarolia.punbus.staff.Driver.DriverActivities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import drarolia.punbus.staff.Driver.DriverFragment.DriverDashboardFragment;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.provider.MySharedPreference;
import drarolia.punbus.staff.admin.adminfragments.FragmentDashboard;
import drarolia.punbus.staff.ui.RouteAssignmentFragment;
import drarolia.punbus.staff.ui.VehicleStatusListFragment;

public class DriverDashboardActivity extends AppCompatActivity{

    DrawerLayout drawer;
    RelativeLayout logo_header;
    TextView name,mobileNo;
    FragmentDashboard fragmentDashboard;
    ImageView header_icon;
    Toolbar toolbar;
    Bundle bundle;
    FragmentManager fm;
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    /**
     * The user fields are filled once in onCreate from the stored login preferences; contact and
     * code start as empty strings, so the header can still be built before they are read.
     */
    String disttid,username,fullname,alertt,contact = "", code = "";
    FragmentTransaction ft;
    String versionname,tag;
    /**
     * Request code checked in onRequestPermissionsResult; the request itself is sent with
     * PERMISSION_ALL.
     */
    int REQUEST_CODE_PERMISSION = 10;
    int PERMISSION_ALL = 1;
    ListView lv;
    CheckConnection chk;
    String guide = "no";
    AppPreferences appPrefs;
    /**
     * Runtime permissions asked for together when the screen opens; hasPermissions checks them in
     * this order and stops at the first one not granted.
     */
    String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };
    DriverDashboardFragment driverDashboardFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_dashboard);


        Log.e("DashboardActivity","Driver");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Driver Dashboard");
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        disttid = sharedprefs.getString("s_distt","");
        username = sharedprefs.getString("s_uuser","");
        fullname = sharedprefs.getString("fullname","");
        alertt = sharedprefs.getString("alert", "no");
        contact = sharedprefs.getString("contact", "");
        code = sharedprefs.getString("code", "");
        // The version name is written back to the shared login preferences so other screens can
        // read it; commit writes it synchronously before the drawer is built.
        versionname = getVersion();
        editor.putString("version",versionname);
        editor.commit();
        lv = (ListView)findViewById(R.id.list_drawer);
        logo_header = (RelativeLayout) findViewById(R.id.logoview);
        header_icon = (ImageView) findViewById(R.id.imageheader_icon);
        name = (TextView)findViewById(R.id.name);
        mobileNo = (TextView)findViewById(R.id.mobileNo);
        appPrefs = new AppPreferences(getApplicationContext());

        // The header shows the name in upper case with the staff code in brackets, for example
        // "RAM (D12)"; if both are unset it shows " ()".
        name.setText(fullname.toUpperCase()+" ("+code+")");
        mobileNo.setText(contact);
        // Drawer rows come from DetailAdapter, whose array order fixes the positions handled in
        // the click listener below.
        lv.setAdapter(new DetailAdapter(DriverDashboardActivity.this));
        if(alertt.equals("no") || alertt.equals("")){}
        else if(alertt.equals(null)){}

        try {
            // getStringExtra returns null when the launching intent has no "guide" extra, so guide
            // can be null after this line.
            guide = getIntent().getStringExtra("guide");
        }
        catch (Exception e){
            guide = "no";
            e.printStackTrace();
        }

        try {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The anonymous toggle hides the soft keyboard whenever the drawer opens; the exception is
        // caught because getCurrentFocus can return null when no view has focus.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_open) {
            public void onDrawerOpened(View drawerView) {
                try {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Argument keys read by the dashboard fragment: "edttext" carries the district id, "usrnm"
        // the user name and "version" the app version name.
        bundle = new Bundle();
        bundle.putString("edttext", disttid);
        bundle.putString("usrnm", username);
        bundle.putString("version",versionname);
        driverDashboardFragment = new DriverDashboardFragment();
        driverDashboardFragment.setArguments(bundle);
        fm = getSupportFragmentManager();
        // add rather than replace is used because the frame is empty on first creation; ft is kept
        // in a field and reused by later code.
        ft = fm.beginTransaction().add(R.id.framelay,driverDashboardFragment);
        setTitle("Driver Dashboard");
        ft.commit();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id_position, long id) {
                // Positions match DetailAdapter's arrays: 0 Dashboard only closes the drawer, 1
                // opens the ETA station picker, 2 the ETD source picker, and 3 asks to log out.
                if(id_position == 0)
                {
                    drawer.closeDrawer(Gravity.LEFT);
                }
                else if(id_position == 1)
                {
                    Intent intent = new Intent(DriverDashboardActivity.this, drarolia.punbus.staff.Driver.DriverActivities.ETASelectStation.class);
                    startActivity(intent);
                    // This activity finishes itself; the ETA screen's back handling starts a new
                    // DriverDashboardActivity when the stored tag is "D".
                    finish();
                }
                else if(id_position == 2)
                {
                    Intent intent = new Intent(DriverDashboardActivity.this, drarolia.punbus.staff.Driver.DriverActivities.ETDSelectSourceStation.class);
                    startActivity(intent);
                    finish();
                }
                else if(id_position == 3)
                {
                    // Label 4 selects the logout buttons in showDialogg.
                    showDialogg("Do you want to Logout?", 4, "Logout");
                }
                // Runs after every item; committing the stored transaction again throws, which the
                // catch absorbs, so the drawer close on the line before still takes effect.
                try {
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                    ft.commit();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home starts a fresh instance of this same activity and finishes the current
                // one, which rebuilds the dashboard from scratch.
                Intent intent = new Intent(this,DriverDashboardActivity.class);
                startActivity(intent);
                finish();
                finish();
                return true;
            case R.id.menu_filter:
                return true;
            default:
                // Every other menu item, including menu_filter, is reported as handled without
                // doing anything.
                return true;
        }
    }

    /**
     * Supplies the four drawer rows; each row's icon and label are read from two parallel arrays
     * by the same position.
     */
    class DetailAdapter extends BaseAdapter {
        LayoutInflater layinfa;
        Context ctx;
        DetailAdapter(Context c)
        {
            ctx = c;
            layinfa = LayoutInflater.from(ctx);
        }
        int icon_arr_con[] = {R.drawable.ic_home, R.drawable.ic_placeholder, R.drawable.menu_route_assignment, R.drawable.menu_logout};
        String item_name_con[] = {"Dashboard", "Arrival(ETA)", "Departure(ETD)","Logout"};
        @Override
        public int getCount() {
            return icon_arr_con.length;
        }
        @Override
        public Object getItem(int i) {
            // Returns the drawable resource id at that position rather than a label.
            return icon_arr_con[i];
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        int j;
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            j = i;
            // A recycled row view is reused when given; only a null view is inflated anew.
            if (view == null) view = layinfa.inflate(R.layout.lay_drawer_item, null);
            final TextView txt_name = (TextView) view.findViewById(R.id.txtDrawer);
            final ImageView img_icon = (ImageView) view.findViewById(R.id.imgdrawer);
            final View view_sap = (View) view.findViewById(R.id.view_seprator);

            txt_name.setText(item_name_con[i]);
            img_icon.setImageResource(icon_arr_con[i]);
            img_icon.setVisibility(View.VISIBLE);
            return view;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_main, menu);
        return true;
    }

    /**
     * Returns the installed package's version name, or "0.0" when the package lookup fails.
     */
    public String getVersion()
    {
        String v = "0.0";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            v = pinfo.versionName;
            Log.d("***version name***",v);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }


    /**
     * Returns false as soon as one permission is not granted, and true when every one is granted;
     * a null context or null array also yields true, since the loop is skipped.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only a result tagged with REQUEST_CODE_PERMISSION and having at least one entry is
        // looked at.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * labl picks the buttons: 4 gives CANCEL and LOGOUT, 0 gives a single OK, and any other value,
     * such as the 5 used in backToLogin, shows only the title and message.
     */
    void showDialogg(String msg, int labl, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_warning_orange_24dp);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (labl == 4) {
            builder.setPositiveButton("CANCEL", (clickedDialog, which) -> {});

            // Logout clears the stored list data, marks the user logged out in both AppPreferences
            // and the "logged_in" flag, then ends the process with System.exit.
            builder.setNegativeButton("LOGOUT", (clickedDialog, which) -> {
                new MySharedPreference().clearArrayList(this);
                appPrefs.setLoggedIn(false);
                editor.putBoolean("logged_in", false);
                editor.commit();
                System.exit(0);
            });
        } else if (labl == 0) {
            builder.setPositiveButton("OK", (clickedDialog, which) -> {});
        }
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a back press with the drawer shut goes on to
        // backToLogin.
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
        else {
            backToLogin();
        }
    }

    void backToLogin() {
        // Chooses what to do from the fragment currently in the content frame; a fragment of none
        // of the three listed types leads to no action.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.framelay);
        if (currentFragment instanceof FragmentDashboard) {
            showDialogg("Do you want close app?",5,"Close");
            guide = "no";
        } else if (currentFragment instanceof RouteAssignmentFragment) {
        } else if (currentFragment instanceof VehicleStatusListFragment) {
            {
                guide = "no";
                // guide is set to "no" just above, so the equalsIgnoreCase check passes and the
                // dashboard fragment always replaces the vehicle status list.
                bundle.putString("guide", guide);
                if (!guide.equalsIgnoreCase("guide")) {
                    fragmentDashboard = new FragmentDashboard();
                    fragmentDashboard.setArguments(bundle);
                    ft = fm.beginTransaction().replace(R.id.framelay, fragmentDashboard);
                    setTitle("Dashboard");
                }
                try {
                    ft.commit();
                    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawer.closeDrawer(GravityCompat.START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here, returning true, so the confirmation dialog is shown
            // and "Yes" finishes the activity; other keys go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Confirm Exit")
                        .setMessage("Are you sure you want to exit?")
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DriverDashboardActivity.this.finish();
                            }

                        }) .setNegativeButton("No", null) .show();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
