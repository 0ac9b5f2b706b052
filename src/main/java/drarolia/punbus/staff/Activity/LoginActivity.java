/*
 * Checks the typed credentials and sends them to the server off the main thread. On success it
 * writes the returned profile into the "login_user_pass" prefs and sets a second flag in
 * AppPreferences, then opens a dashboard chosen by the returned tag. A click validates in a fixed
 * order (username, then password, then network), and signIn runs only when all three pass. signIn
 * shows a blocking progress dialog that each callback dismisses. A rejected sign-in marks the
 * password field, and a failed request shows a toast.
 */
package drarolia.punbus.staff.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import drarolia.punbus.staff.AppPreferences;
import drarolia.punbus.staff.BuildConfig;
import drarolia.punbus.staff.CheckConnection;
import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;
import drarolia.punbus.staff.K;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.AdminMainActivity;
import drarolia.punbus.staff.response.LoginData;
import drarolia.punbus.staff.response.MainResponse;
import drarolia.punbus.staff.webservice.ApiHolder;
import drarolia.punbus.staff.webservice.ServiceConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. The server's answer tells who the user is: the session values the other screens
 * read are saved in "login_user_pass", then the dashboard of the user's tag opens, as from the splash.
 */
public class LoginActivity extends AppCompatActivity {

    EditText username, password;
    Button login;
    /**
     * Taken once in onCreate and reused by every successful sign-in; the values reach the file
     * only when commit runs.
     */
    SharedPreferences sharedprefs;
    SharedPreferences.Editor editor;
    AppPreferences appPrefs;
    CheckConnection chk;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");

        // The dashboards and the ETD screen read the tag, id and depot_id from this same file
        // name, so the keys written below must keep these spellings.
        sharedprefs = getSharedPreferences("login_user_pass", Context.MODE_PRIVATE);
        editor = sharedprefs.edit();
        appPrefs = new AppPreferences(getApplicationContext());
        chk = new CheckConnection(this);
        // Built once per screen and reused by every sign-in attempt.
        pDialog = K.createProgressDialog(this);

        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username is trimmed, so stray spaces around it do not count as text. The
                // password is sent exactly as typed, so a password of only spaces passes the empty
                // check.
                String user = username.getText().toString().trim();
                String pass = password.getText().toString();
                // The chain stops at the first problem, so with both fields empty only the
                // username error shows.
                if (user.isEmpty()) {
                    username.setError("Enter username");
                } else if (pass.isEmpty()) {
                    password.setError("Enter password");
                } else if (chk.isConnected()) {
                    signIn(user, pass);
                } else {
                    // With no network no request is sent. This object was built on the activity,
                    // so the error appears as a dialog rather than a toast.
                    chk.showConnectionErrorDialog(1);
                }
            }
        });
    }

    private void signIn(String user, String pass) {
        pDialog.show();
        ApiHolder api = ServiceConnection.getClient().create(ApiHolder.class);
        // The tag is what the server answers; nothing on this screen knows it before the sign-in.
        Call<MainResponse> call = api.login_api(user, pass, Build.MODEL, BuildConfig.VERSION_NAME, "");
        call.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                pDialog.dismiss();
                // Only type 1 counts as accepted; any other type is reported as a bad username or
                // password.
                if (response.body().getType() == 1) {
                    // Only the first element of login_data is read.
                    LoginData data = response.body().getLogin_data().get(0);
                    editor.putBoolean("logged_in", true);
                    editor.putString("tag", data.getTag());
                    editor.putString("role", data.getRole());
                    editor.putString("s_uuser", data.getUsername());
                    editor.putString("s_distt", data.getDistrict_id());
                    editor.putString("depot_id", data.getDepot_id());
                    editor.putString("id", data.getId());
                    editor.putString("code", data.getCode());
                    editor.putString("fullname", data.getFullname());
                    editor.putString("contact", data.getContact());
                    // commit writes synchronously, so the dashboard opened next already reads the
                    // new values.
                    editor.commit();
                    // This flag lives in a separate prefs file and is kept apart from the
                    // "logged_in" key written above.
                    appPrefs.setLoggedIn(true);
                    openDashboard(data.getTag());
                } else {
                    password.setError("Invalid username or password");
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                t.printStackTrace();
                pDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Server Response Timeout, Try Again!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /** The same tag to dashboard mapping as the splash. */
    private void openDashboard(String tag) {
        // Tags are compared ignoring case, so "D" opens the driver dashboard. An unknown tag
        // leaves this null, so nothing opens and the login screen stays, even though the session
        // values were already saved.
        Class<?> dashboard = null;
        if (tag.equalsIgnoreCase("o")) {
            dashboard = MainDashboardTrackActivity.class;
        } else if (tag.equalsIgnoreCase("d")) {
            dashboard = DriverDashboardActivity.class;
        } else if (tag.equalsIgnoreCase("c")) {
            dashboard = ConductorDashboardActivity.class;
        } else if (tag.equalsIgnoreCase("ad")) {
            dashboard = AdminMainActivity.class;
        }
        if (dashboard != null) {
            startActivity(new Intent(this, dashboard));
            // Finishing removes the login screen from the back stack, so Back from the dashboard
            // does not return here.
            finish();
        }
    }
}
