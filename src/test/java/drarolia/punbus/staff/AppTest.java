package drarolia.punbus.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import drarolia.punbus.staff.Activity.LoginActivity;
import drarolia.punbus.staff.stub.StubServer;

/** Base of the app's tests: a fresh replacement server per test, and the app's own way between screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The server's port: -Dpunbus.port, default 8089; the app's server setting is pointed at it. */
    public static final int PORT = Integer.getInteger("punbus.port", 8089);

    static {
        System.setProperty("punbus.server", "http://127.0.0.1:" + PORT + "/");
    }

    private StubServer server;
    private HttpServer failing;

    @Before
    public void startServer() {
        server = StubServer.start(PORT);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (failing != null) {
            failing.stop(0);
        }
    }

    /** Takes the server away: each later request of the app fails as with no network. */
    public void serverDown() {
        server.stop();
        server = null;
    }

    /** Puts a server in its place that answers each request with HTTP 500 and no body. */
    public void serverAnswersErrors() throws IOException {
        serverDown();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        failing.createContext("/", ex -> {
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
    }

    /** Runs the main looper, where Retrofit answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Creates and resumes the activity that the app started last, as Android would. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Types the user's name and password into the login screen and presses login. */
    public static void typeLogin(Activity login, String user, String pass) {
        ((TextView) login.findViewById(R.id.username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(pass);
        login.findViewById(R.id.login).performClick();
    }

    /** Signs in through the login screen and opens the dashboard that it starts. */
    public static <T extends Activity> T signIn(String user, String pass, Class<T> dashboard) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, user, pass);
        waitFor(login::isFinishing);
        return next(dashboard);
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
