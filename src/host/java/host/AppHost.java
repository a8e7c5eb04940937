package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.support.ServerSetting;
import app.pairing.PairingPin;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.hardware.usb.UsbManager;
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
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import standins.UsbDongle;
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
    /** The app's own activity started over the launcher activity (the USB pairing screen), while it runs. */
    private static ActivityController<? extends Activity> overLauncher;
    private static Object lastToast;

    public static void main(String[] args) {
        // The run happens in Robolectric's sandbox, which loads this class again: the arguments go as properties.
        System.setProperty("host.seconds", args.length > 0 ? args[0] : "30");
        System.setProperty("host.screenshot", args.length > 1 ? args[1] : "target/screen.png");
        System.setProperty("host.log", args.length > 2 ? args[2] : "");
        Result result = new JUnitCore().run(Request.method(AppHost.class, "run"));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("host.seconds", "30"));
        String screenshot = System.getProperty("host.screenshot", "target/screen.png");
        // Robolectric answers System.currentTimeMillis() in the classes it shadows (the engines' JNI bridges, which keep
        // each session's start time) with its uptime clock: that clock starts at the wall time, as the app's does.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - android.os.SystemClock.uptimeMillis()));
        Application app = RuntimeEnvironment.getApplication();
        // A device has an id of its own; this one is the host's, derived from its name.
        prepareDevice(app, String.format("%016x",
                (long) java.net.InetAddress.getLocalHost().getHostName().hashCode() * 0x9E3779B97F4A7C15L));
        // The device's H.264 decoder takes what it is given; this host shows no decoded picture.
        addDecoders((in, out) -> in.position(in.limit()));
        startLounge(app, 9595);
        String statsPort = com.teltetix.mirrorbros.RXService.KEY_STATS_PORT;
        app.getSharedPreferences(statsPort, 0).edit().putInt(statsPort, 9596).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = start(launcher, launch);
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
        Map<String, Integer> logged = new HashMap<>();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(mainLooper).idleFor(Duration.ofMillis(now - last));
            last = now;
            printLog(logged);
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                startActivity(controller, started);
            }
            showChanges();
        }
        controller.pause().stop().destroy();
        shadowOf(mainLooper).idle();
        System.out.println("== Stopped");
    }

    /**
     * The device's part before the app starts: the device's id, its crypto providers, and the stand-in for the vendor's remote services,
     * at which the app's server setting points. Answers the running stand-in.
     */
    public static VendorServer prepareDevice(Application app, String androidId) throws IOException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // On Android "AES" is Conscrypt's AES/ECB/PKCS5Padding, which takes any raw key, also one derived by PBKDF2
        // (the analytics store's); the JVM's own AES takes only keys made for AES.
        java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            conscrypt = org.conscrypt.Conscrypt.newProvider();
            java.security.Security.insertProviderAt(conscrypt, 1);
        }
        conscrypt.put("Alg.Alias.Cipher.AES", "AES/ECB/PKCS5Padding");
        VendorServer vendorServer = new VendorServer();
        app.getSharedPreferences(ServerSetting.KEY, 0).edit().putString(ServerSetting.KEY, vendorServer.begin()).commit();
        return vendorServer;
    }

    /** Prints what the app logged since the last call under the tags that the third argument names (comma-separated). */
    private static void printLog(Map<String, Integer> logged) {
        for (String tag : System.getProperty("host.log", "").split(",")) {
            List<ShadowLog.LogItem> items = tag.isEmpty() ? List.of() : ShadowLog.getLogsForTag(tag);
            for (int i = logged.getOrDefault(tag, 0); i < items.size(); i++) {
                System.out.println("== Log " + tag + ": " + items.get(i).msg);
            }
            logged.put(tag, items.size());
        }
    }

    /** The stand-in for the lounge server of the YouTube-style cast, at which the app's lounge setting points. */
    public static standins.LoungeServer startLounge(Application app, int port) throws IOException {
        standins.LoungeServer lounge = new standins.LoungeServer(port);
        String key = com.teltetix.mirrorbros.youtube_cast.YouTubeCastReceiver.KEY_LOUNGE_SERVER;
        app.getSharedPreferences(key, 0).edit().putString(key, lounge.begin()).commit();
        return lounge;
    }

    /**
     * The device's decoders, as every Android device has (Robolectric's codec list starts empty): H.264 video and raw
     * (PCM) and Opus audio, in one codec info (Robolectric answers each codec's getCodecInfo() with the list's first
     * entry), with buffers that take a whole frame or PCM packet (Robolectric's default codec's hold 512 bytes).
     * video does the H.264 decoder's work on each input buffer; the raw decoder passes the PCM through.
     */
    public static void addDecoders(ShadowMediaCodec.CodecConfig.Codec video) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.device.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build(),
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 48000, 2)).build(),
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/opus", 48000, 2)).build())
                .build());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 16, video));
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
    }

    /** Android's start of an activity in front: created, resumed and shown, with its window's focus. */
    public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().windowFocusChanged(true);
    }

    /**
     * The device joins the Wi-Fi network ssid (frequency in MHz) with the given address, and the app's network
     * callbacks hear of it, as on Android.
     */
    public static void joinWifi(Application app, String ssid, int frequency, InetAddress address) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(info).setInetAddress(address);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    /**
     * Android's part when the app starts an activity: the running launcher activity (launchMode singleTask) gets
     * the intent through onNewIntent; any other activity is only named, as this host shows no other app.
     */
    public static void startActivity(ActivityController<? extends Activity> controller, Intent intent) {
        Activity running = controller.get();
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(running.getClass().getName())
                && !running.isFinishing()) {
            System.out.println("== Intent to " + running.getClass().getName() + ": " + intent.getExtras());
            // A resumed activity gets a new intent between onPause and onResume.
            controller.pause().newIntent(intent).resume();
        } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(running.getPackageName())) {
            try {
                overLauncher = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                overLauncher.setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("== Screen of " + intent.getComponent().getClassName());
            printTexts(overLauncher.get().getWindow().getDecorView());
        } else {
            System.out.println("== Activity started: " + intent);
        }
    }

    /** Android's part as the app runs: a toast shows its text; a finished activity over the launcher closes. */
    private static void showChanges() {
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (overLauncher != null && overLauncher.get().isFinishing()) {
            System.out.println("== Activity finished: " + overLauncher.get().getClass().getName());
            overLauncher.pause().stop().destroy();
            overLauncher = null;
        }
    }

    /**
     * "usb PIN": the receiver's pairing PIN is PIN (the setting app.pairing.PairingPin reads), and the stand-in USB
     * pairing device is plugged in; Android starts the activity whose manifest entry takes USB_DEVICE_ATTACHED.
     */
    private static void attachUsbDevice(Application app, String pin) {
        app.getSharedPreferences(PairingPin.PREFERENCES, 0).edit().putString(PairingPin.KEY_PIN, pin).commit();
        UsbDongle dongle = UsbDongle.attach(app, "DONGLE0001");
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, dongle.device);
        for (android.content.pm.ResolveInfo found : app.getPackageManager().queryIntentActivities(attached, 0)) {
            app.startActivity(attached.setClassName(app, found.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
     * permission request with Allow; "wifi SSID" puts the device on that Wi-Fi network (this machine's address,
     * channel 6); "screen" prints what the screen shows again and saves the screenshot.
     */
    private static void readInput(Activity activity, String screenshot) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    main.post(() -> {
                        try {
                            input(overLauncher != null ? overLauncher.get() : activity, command, screenshot);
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
            if (focused == null && top.requestFocus()) {
                // As when a window gains the focus: its first field takes it (a dialog's single field).
                focused = top.findFocus();
            }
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
        } else if (command.startsWith("wifi ")) {
            joinWifi(activity.getApplication(), argument, 2437, InetAddress.getLocalHost());
        } else if (command.startsWith("usb ")) {
            attachUsbDevice(activity.getApplication(), argument);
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
