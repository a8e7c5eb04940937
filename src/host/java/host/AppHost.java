package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.support.ServerSetting;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import standins.VendorServer;

/**
 * The app's host on this machine: it does what Android would do and no more. It starts the manifest's launcher
 * activity (whose services Robolectric creates and binds, with -Drobolectric.bindRealServices=true), prints what
 * the screen shows, saves a screenshot, and keeps the main looper running for the given number of seconds, so that
 * clients on this machine can reach the receivers.
 *
 * While it runs, each line on standard input is what a person does on the device (see readInput).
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
        prepareDevice(app, String.format("%016x",
                (long) java.net.InetAddress.getLocalHost().getHostName().hashCode() * 0x9E3779B97F4A7C15L));
        addDeviceDecoders();
        addH264Decoder();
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
        saveScreenshot(root, null, screenshot);
        System.out.println("== Screenshot: " + screenshot);

        System.out.println("== Running for " + seconds + " s");
        readInput(activity, screenshot);
        long end = System.currentTimeMillis() + seconds * 1000L;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(mainLooper).idleFor(Duration.ofMillis(now - last));
            last = now;
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                startActivity(controller, started);
            }
        }
        controller.pause().stop().destroy();
        shadowOf(mainLooper).idle();
        System.out.println("== Stopped");
    }

    /**
     * The device's part before the app starts: the device's id, and the stand-in for the vendor's remote services,
     * at which the app's server setting points. Answers the running stand-in.
     */
    public static VendorServer prepareDevice(Application app, String androidId) throws IOException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        VendorServer vendorServer = new VendorServer();
        app.getSharedPreferences(ServerSetting.KEY, 0).edit().putString(ServerSetting.KEY, vendorServer.begin()).commit();
        return vendorServer;
    }

    /** The device's codec list has an H.264 decoder, as every Android device's has (Robolectric's starts empty). */
    public static void addH264Decoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.device.avc.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
    }

    /**
     * The device's codec list has the raw (PCM) audio decoder, as every Android device's has. Robolectric answers a
     * codec's getCodecInfo() with the list's first entry whatever the codec (MediaCodec.getName isn't shadowed), so
     * this entry comes first and lists the H.264 type too. The device's decoders take a whole H.264 frame or PCM
     * packet (Robolectric's default codec's buffers hold 512 bytes); the raw decoder passes the PCM through.
     */
    public static void addDeviceDecoders() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.device.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 48000, 2)).build(),
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 16, (in, out) -> in.position(in.limit())));
    }

    /**
     * Android's part when the app starts an activity: the running launcher activity (launchMode singleTask) gets
     * the intent through onNewIntent; any other activity is only named, as this host shows no other app.
     */
    private static void startActivity(ActivityController<? extends Activity> controller, Intent intent) {
        Activity running = controller.get();
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(running.getClass().getName())
                && !running.isFinishing()) {
            System.out.println("== Intent to " + running.getClass().getName() + ": " + intent.getExtras());
            // A resumed activity gets a new intent between onPause and onResume.
            controller.pause().newIntent(intent).resume();
        } else {
            System.out.println("== Activity started: " + intent);
        }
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

    /** The activity's window, with the dialog's window (if any) centred over it, as the screen shows them. */
    private static void saveScreenshot(View root, View dialog, String screenshot) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getHeight() > 0 ? root.getHeight() : root.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The device's input, as a person gives it: each line on standard input is carried out on the main thread.
     * "tap LABEL" touches the view that shows LABEL (its text, hint or description) in the dialog on top if one shows,
     * else in the activity (a text field takes the focus, anything else is clicked); "type TEXT" puts TEXT into the
     * focused field; "key NAME" presses a key (KeyEvent.KEYCODE_NAME, e.g. BACK); "allow" answers the last
     * permission request with Allow; "screen" prints what the screen shows again and saves the screenshot.
     */
    private static void readInput(Activity activity, String screenshot) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    main.post(() -> {
                        try {
                            input(activity, command, screenshot);
                        } catch (Exception e) {
                            System.out.println("== Input failed: " + command + ": " + e);
                        }
                    });
                }
            } catch (IOException e) {
                System.out.println("== Input closed: " + e);
            }
        }, "host-input");
        reader.setDaemon(true);
        reader.start();
    }

    private static void input(Activity activity, String command, String screenshot) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        View top = (onDialog ? dialog.getWindow() : activity.getWindow()).getDecorView();
        String argument = command.indexOf(' ') < 0 ? "" : command.substring(command.indexOf(' ') + 1);
        System.out.println("== Input: " + command);
        if (command.startsWith("tap ")) {
            View view = find(top, argument);
            if (view instanceof EditText) {
                view.requestFocus();
            } else if (view != null) {
                view.performClick();
            } else {
                System.out.println("== Nothing on the screen shows " + argument);
            }
        } else if (command.startsWith("type ")) {
            View focused = top.findFocus();
            if (focused instanceof EditText) {
                ((EditText) focused).setText(argument);
            }
        } else if (command.startsWith("key ")) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + argument);
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(action, code);
                if (onDialog) {
                    dialog.dispatchKeyEvent(event);
                } else {
                    activity.dispatchKeyEvent(event);
                }
            }
        } else if (command.equals("allow")) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
        } else if (command.equals("screen")) {
            System.out.println("== Screen of " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            if (onDialog) {
                System.out.println("== Dialog");
                printTexts(top);
            }
            saveScreenshot(activity.getWindow().getDecorView(), onDialog ? top : null, screenshot);
            System.out.println("== Screenshot: " + screenshot);
        }
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (label.equals(String.valueOf(text.getText())) || label.equals(String.valueOf(text.getHint()))) {
                return view;
            }
        }
        if (label.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
