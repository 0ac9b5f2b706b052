/*
 * Starts the splash screen with a saved login state and checks which screen it opens once its
 * delay has run. It covers a logged-out user and each saved tag.
 */
package drarolia.punbus.staff.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import drarolia.punbus.staff.AppTest;
import drarolia.punbus.staff.Conductor.ConductorActivities.ConductorDashboardActivity;
import drarolia.punbus.staff.Driver.DriverActivities.DriverDashboardActivity;
import drarolia.punbus.staff.R;
import drarolia.punbus.staff.admin.AdminMainActivity;

public class MainActivityTest extends AppTest {

    /** The screen that the splash opens once its delay has passed, with this login state saved. */
    private static String after(boolean loggedIn, String tag) {
        // commit writes at once, so the splash created on the next line already sees the flag and
        // the tag.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_user_pass", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", loggedIn).putString("tag", tag).commit();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Version 1.5", text(splash, R.id.ver));
        // After 2.9 s nothing has started and after 3.1 s something has, which pins the delay to
        // that window. peek leaves the intent queued, while get takes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), after(false, "o"));
    }

    @Test
    public void splashOpensTheDashboardOfTheSavedTag() {
        assertEquals(MainDashboardTrackActivity.class.getName(), after(true, "o"));
        assertEquals(DriverDashboardActivity.class.getName(), after(true, "d"));
        assertEquals(ConductorDashboardActivity.class.getName(), after(true, "C"));
        assertEquals(AdminMainActivity.class.getName(), after(true, "ad"));
        // A logged-in flag with an unknown tag still goes to login, and the conductor's tag is a
        // capital C.
        assertEquals(LoginActivity.class.getName(), after(true, "x"));
    }
}
