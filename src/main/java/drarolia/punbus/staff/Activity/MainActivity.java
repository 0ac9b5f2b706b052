/*
 * Acts as the start screen: it shows the installed version name, waits three seconds, then opens
 * the dashboard for the saved role or the login screen. The role tag is read from the
 * "login_user_pass" preferences once in onCreate, while the "logged_in" flag is read only when the
 * delayed switch runs. A Handler holds that pending switch, and pressing back removes it so no
 * screen opens after the splash has been left.
 */
package drarolia.punbus.staff.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import drarolia.punbus.staff.AppPreferences;
import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.AdminMainActivity;

public class MainActivity extends AppCompatActivity {

    RelativeLayout main_lay;
    TextView version;
    SharedPreferences sharedprefs;SharedPreferences.Editor editor;
    AppPreferences appPrefs;
    /**
     * Created along with the activity on the main thread, so the runnables posted to it run on the
     * UI thread and can start activities.
     */
    Handler handler= new Handler();
    String tag="";
    String versname;
    int click_count=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        appPrefs = new AppPreferences(getApplicationContext());
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();

        // Read once here; the delayed switch uses this copy, so a tag changed later is not seen.
        tag=sharedprefs.getString("tag","");

        version = findViewById(R.id.ver);
        main_lay= findViewById(R.id.main_layout);
        versname = getVersion();
        Log.i("***v***",versname);
        version.setText("Version "+versname);

        // Either branch schedules the same 3000 ms switch, so the provider value does not change
        // what happens.
        if (appPrefs.getproviderInfo().equals("true")){

            changeActivity(3000);
        }
        else {

            changeActivity(3000);

        }

    }



    public void changeActivity(int wait){

        // The flag is read when the runnable fires, not when it is posted. With logged_in true the
        // tag is matched ignoring case: "o" opens the tracking dashboard, "d" the driver one, "c"
        // the conductor one and "ad" the admin one, while any other tag, empty included, goes to
        // login. Each path calls finish() so back does not return to the splash.
        handler.postDelayed(() -> {

            boolean slogin = sharedprefs.getBoolean("logged_in",false);
            // isLoggedIn() is only logged; the choice below rests on the logged_in preference
            // alone.
            Log.e("************-----",slogin+" #*# " + appPrefs.isLoggedIn() + " #*# "+tag );
            if(slogin){
                if(tag.equalsIgnoreCase("o")){
                    Intent intent = new Intent(this, MainDashboardTrackActivity.class);
                    startActivity(intent);
                    finish();
                }else if (tag.equalsIgnoreCase("d")){
                    Intent intent = new Intent(this, DriverDashboardActivity.class);
                    startActivity(intent);
                    finish();

                }else if (tag.equalsIgnoreCase("c")){
                    Intent intent = new Intent(this, ConductorDashboardActivity.class);
                    startActivity(intent);
                    finish();

                }else if (tag.equalsIgnoreCase("ad")){
                    Intent intent = new Intent(this, AdminMainActivity.class);
                    startActivity(intent);
                    finish();

                }
                else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }


        },wait);
    }



    /**
     * Returns the versionName from the package manager, or "0.0" when the package lookup fails.
     */
    public String getVersion() {
        String v="0.0";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            v= pinfo.versionName;
            Log.d("***version name***", v);

        } catch (PackageManager.NameNotFoundException e) {
            Log.i("***lol***", e.toString());
        }
        return v;
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // The splash is left, so its pending switch to the next screen is dropped.
        handler.removeCallbacksAndMessages(null);

        click_count = 1;


    }




}
