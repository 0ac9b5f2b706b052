package drarolia.punbus.staff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import drarolia.punbus.staff.Activity.LoginActivity;
import drarolia.punbus.staff.Activity.MainActivity;
import drarolia.punbus.staff.stub.StubServer;

/**
 * The start of the app, not a test: Robolectric hosts the app from its launcher MainActivity with the replacement
 * server of stubs/ serving it, and the main looper runs as on a phone, so each activity that the app starts is
 * created in turn. Each screen reached is drawn to target/start-N-Name.png and its texts are printed. The login
 * screen is typed into with -Dlogin.user and -Dlogin.pass when they are given.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(AppTest.PORT);
        try {
            String user = System.getProperty("login.user");
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            for (int n = 1; activity != null; n++) {
                run();
                show(activity, n);
                if (activity instanceof LoginActivity && user != null) {
                    AppTest.typeLogin(activity, user, System.getProperty("login.pass", ""));
                    user = null;
                    run();
                    if (!activity.isFinishing()) {
                        show(activity, ++n);
                    }
                }
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null && next.getComponent() == null) {
                    // the system's own screens, such as the permission request, are not the app's
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                activity = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    /** Four seconds of the phone's time, with the server's answers let in as they come. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = "target/start-" + n + "-" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + AppTest.texts(root));
    }
}
