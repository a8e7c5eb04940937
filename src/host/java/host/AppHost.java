package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.support.ServerSetting;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host on this machine: it does what Android would do and no more. It starts the manifest's launcher
 * activity (whose services Robolectric creates and binds, with -Drobolectric.bindRealServices=true), prints what
 * the screen shows, saves a screenshot, and keeps the main looper running for the given number of seconds, so that
 * clients on this machine can reach the receivers.
 *
 * Usage: AppHost [seconds] [screenshot.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    public static void main(String[] args) {
        // The run happens in Robolectric's sandbox, which loads this class again: the arguments go as properties.
        System.setProperty("host.seconds", args.length > 0 ? args[0] : "30");
        System.setProperty("host.screenshot", args.length > 1 ? args[1] : "target/screen.png");
        Result result = new JUnitCore().run(Request.method(AppHost.class, "run"));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("host.seconds", "30"));
        String screenshot = System.getProperty("host.screenshot", "target/screen.png");
        Application app = RuntimeEnvironment.getApplication();
        // A device has an id of its own; this one is the host's, derived from its name.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", (long) java.net.InetAddress.getLocalHost().getHostName().hashCode() * 0x9E3779B97F4A7C15L));
        // The vendor's remote services are stood in for on this machine; the app's server setting points there.
        String server = new standins.VendorServer().begin();
        app.getSharedPreferences(ServerSetting.KEY, 0).edit().putString(ServerSetting.KEY, server).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Looper mainLooper = Looper.getMainLooper();
        shadowOf(mainLooper).idleFor(Duration.ofSeconds(1));
        Activity activity = controller.get();

        System.out.println("== Screen of " + launcher.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            System.out.println("== Service bound: " + service.getComponent().getClassName());
        }
        saveScreenshot(root, screenshot);
        System.out.println("== Screenshot: " + screenshot);

        System.out.println("== Running for " + seconds + " s");
        long end = System.currentTimeMillis() + seconds * 1000L;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(mainLooper).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        controller.pause().stop().destroy();
        shadowOf(mainLooper).idle();
        System.out.println("== Stopped");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(View root, String screenshot) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : root.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
