/*
 * Drives LoginActivity under Robolectric against the server that ServiceConnection points at. It
 * checks where each account lands and what session it saves, and how blank fields, a wrong
 * password and an unreachable server are answered. signIn, typeLogin, waitFor, text and next are
 * inherited from AppTest.
 */
package drarolia.punbus.staff.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import drarolia.punbus.staff.AppPreferences;
import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.AdminMainActivity;

public class LoginActivityTest extends AppTest {

    /** The session values the screens read, as "tag role s_uuser s_distt depot_id id code fullname contact". */
    private static String session() {
        // Mode 0 is Context.MODE_PRIVATE; this is the same file that MainActivityTest writes
        // before starting the splash.
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("login_user_pass", 0);
        assertEquals(true, p.getBoolean("logged_in", false));
        assertEquals(true, new AppPreferences(RuntimeEnvironment.getApplication()).isLoggedIn());
        StringBuilder s = new StringBuilder();
        for (String key : new String[]{"tag", "role", "s_uuser", "s_distt", "depot_id", "id", "code", "fullname", "contact"}) {
            // StringBuilder appends a null String as the text null. So the empty pieces in the
            // expected strings, such as the driver's role, mean an empty string was saved, not
            // that the key is missing.
            s.append(key.equals("tag") ? "" : "|").append(p.getString(key, null));
        }
        return s.toString();
    }

    private static CharSequence error(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getError();
    }

    @Test
    public void eachTagSignsInToItsOwnDashboard() {
        MainDashboardTrackActivity official = signIn("amritsar1@punbus", "o13pass", MainDashboardTrackActivity.class);
        assertEquals("amritsar1@punbus", text(official, R.id.header_username));
        // Read in key order: tag o, role 13, the username, district 1, depot 1, id 11, code AMR1,
        // then the full name and phone.
        assertEquals("o|13|amritsar1@punbus|1|1|11|AMR1|Harjit Singh Sandhu|9814000011", session());

        DriverDashboardActivity driver = signIn("d1001", "dpass", DriverDashboardActivity.class);
        // The dashboard shows the name in capitals with the code in brackets, while the session
        // keeps the name in the case the server sent.
        assertEquals("GURPREET SINGH (D101)", text(driver, R.id.name));
        assertEquals("d||d1001|1|1|1001|D101|Gurpreet Singh|9876501001", session());

        ConductorDashboardActivity conductor = signIn("c2001", "cpass", ConductorDashboardActivity.class);
        assertEquals("RAVINDER KUMAR (C101)", text(conductor, R.id.name));
        assertEquals("9876502001", text(conductor, R.id.mobileNo));

        signIn("admin@punbus", "adpass", AdminMainActivity.class);
        // The admin row has no role, district or depot, so those pieces are empty.
        assertEquals("ad||admin@punbus|||1|ADM|Head Office|9814000001", session());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, "", "o13pass");
        assertEquals("Enter username", error(login, R.id.username).toString());
        // Waiting a second gives any answer from a request time to arrive. None does, so the empty
        // username stopped the login before any call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(error(login, R.id.password));
        typeLogin(login, "amritsar1@punbus", "");
        assertEquals("Enter password", error(login, R.id.password).toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // o4pass is the password of another account in the drawer tests, so a password that is
        // valid for a different account is still refused for this user.
        typeLogin(login, "amritsar1@punbus", "o4pass");
        // The answer comes back asynchronously, so the test waits for the error to appear rather
        // than reading it at once.
        waitFor(() -> error(login, R.id.password) != null);
        assertEquals("Invalid username or password", error(login, R.id.password).toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("login_user_pass", 0).getBoolean("logged_in", false));
    }

    @Test
    public void noAnswerFromTheServerIsSaid() {
        // ServiceConnection reads this property on every call, so the activity below talks to port
        // 9 on this machine, where no answer is expected. setProperty returns the earlier value,
        // which the finally block restores.
        String server = System.setProperty("punbus.server", "http://127.0.0.1:9/");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            typeLogin(login, "amritsar1@punbus", "o13pass");
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Server Response Timeout, Try Again!", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        } finally {
            System.setProperty("punbus.server", server);
        }
    }

    @Test
    public void theSplashAfterASignInOpensTheDashboard() {
        signIn("d1001", "dpass", DriverDashboardActivity.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three seconds covers the splash delay, which MainActivityTest pins between 2.9 and 3.1
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(DriverDashboardActivity.class);
    }
}
