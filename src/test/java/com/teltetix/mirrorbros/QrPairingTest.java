/*
 * Drives the pairing dialogs that the home page's Settings button opens, and checks what their QR
 * codes carry by decoding the shown bitmap with ZXing. The dialog that appears depends on the
 * device state each test sets before launch. A joined Wi-Fi network with an address gives the QR
 * dialog at once. The hotspot state from HotspotWifiManager gives the Connect to Wi-Fi dialog, and
 * Wi-Fi info with only an SSID gives the retry dialog. The pairing code under the QR is filled in
 * later, so tests wait for it and compare it with VendorServer.shortCode of the decoded URL.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import app.control2.MirrorStartEvent;
import app.control2.NetworkUpEvent;
import app.control2.PairingHomeFragment;
import app.control2.QrCodePairingDialog;
import app.nonetwork.NoNetworkFragment;
import app.support.ServerSetting;
import standins.VendorServer;

/**
 * The QR and Wi-Fi pairing dialogs as a user meets them from the home page's Settings button, and the vendor
 * authorization behind the "powered by" watermark; the vendor's servers are the stand-ins on this machine.
 */
@Config(shadows = QrPairingTest.HotspotWifiManager.class)
public class QrPairingTest extends AppTestBase {
    /** The device's hotspot (Wi-Fi AP) state, which Robolectric's WifiManager doesn't keep. */
    @Implements(WifiManager.class)
    public static class HotspotWifiManager extends ShadowWifiManager {
        /**
         * Static, so one value serves every WifiManager the app gets; it also outlives each test
         * instance, which is why setUp resets it.
         */
        static int apState = WifiManager.WIFI_AP_STATE_DISABLED;

        @Implementation
        protected int getWifiApState() {
            // Robolectric sends WifiManager.getWifiApState here because the class's @Config lists
            // this shadow.
            return apState;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Reset before prepareDevice and launch, so a test that turned the hotspot on cannot pass
        // that state to the next one.
        HotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_DISABLED;
        prepareDevice();
        // Location is granted in every test here, so the app skips the permission request and goes
        // to the home page.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void clickSettings() {
        // idle lets the dialog that the click opens appear before the caller looks for it.
        activity.findViewById(R.id.ivSettings).performClick();
        idle();
    }

    private QrCodePairingDialog qrDialog() {
        // Only the most recent dialog is checked, so this must run right after the step that
        // opened the QR dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrCodePairingDialog);
        assertTrue(dialog.isShowing());
        return (QrCodePairingDialog) dialog;
    }

    /** What a scanner reads from the dialog's QR code. */
    private static String scan(Dialog dialog) throws Exception {
        // The ImageView's drawable must be a BitmapDrawable for the bitmap to be read directly.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivQRcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // With the stride equal to the width, getPixels fills the array row by row with ARGB ints,
        // the layout RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white; decode throws a ZXing exception if
        // no readable QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String pairingCode(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_pairing_code)).getText().toString();
    }

    /** The Wi-Fi dialog now showing (its title) and its SSID and password fields. */
    private static AlertDialog wifiDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static EditText field(AlertDialog dialog, int index) {
        // The custom view's first child is a LinearLayout whose children are the fields; the tests
        // use index 0 for the SSID and 1 for the password.
        LinearLayout fields = (LinearLayout) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return (EditText) fields.getChildAt(index);
    }

    private static void press(AlertDialog dialog, int button) {
        // getButton gives null before the dialog is shown, so the dialog comes from wifiDialog,
        // which asserts it is showing.
        dialog.getButton(button).performClick();
        idle();
    }

    private String watermark() {
        // The watermark is the text of the view with id progressBar, read only while it is
        // visible; null means it is hidden.
        return activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.progressBar)).getText().toString() : null;
    }

    private void firstStream() {
        // The first-stream extra rides on a new intent, and the pause and resume let the activity
        // pick it up.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("RXServiceIntentIsFirstStream", true));
        controller.pause().resume();
        idle();
    }

    @Test
    public void onWifiSettingsOpensTheQrCodeWithTheShortLinkCode() throws Exception {
        joinWifi("HomeNet", 2437);
        launch();
        clickSettings();
        QrCodePairingDialog dialog = qrDialog();
        // The window attributes hold the size the dialog set on its window.
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(1024, window.width);
        assertEquals(576, window.height);
        // The scanned text is parsed as a URI so each query parameter can be checked on its own.
        Uri content = Uri.parse(scan(dialog));
        assertEquals("HomeNet", content.getQueryParameter("ssid"));
        assertEquals("192.168.1.20", content.getQueryParameter("ip"));
        assertEquals("RX-3445566F", content.getQueryParameter("id"));
        // The code comes from a request to VendorServer, so the test waits up to 5000 ms instead
        // of asserting at once.
        assertTrue(waitUntil(() -> !pairingCode(dialog).isEmpty(), 5000));
        // The expected code is what VendorServer.shortCode returns for the whole scanned URL,
        // query included.
        assertEquals(VendorServer.shortCode(content.toString()), pairingCode(dialog));
    }

    @Test
    public void backOnTheNoNetworkPageReturnsToTheHomePageWithTheQrCode() throws Exception {
        joinWifi("HomeNet", 2437);
        launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered connectivity callback hears that the active network is lost, which puts
        // NoNetworkFragment in the container.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(cm.getActiveNetwork());
        }
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof NoNetworkFragment);
        // Back from the no-network page brings the home page and the QR dialog again, and leaves
        // the dispatcher at NetworkUpEvent rather than MirrorStartEvent.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("HomeNet", Uri.parse(scan(qrDialog())).getQueryParameter("ssid"));
        assertSame(NetworkUpEvent.INSTANCE, activity.eventDispatcher.getState());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof PairingHomeFragment);
    }

    @Test
    public void inHotspotModeTheConnectDialogAsksForTheWifiTheQrCodeCarriesAndCancelReturnsHome() throws Exception {
        // With the hotspot on, the app asks for a Wi-Fi network to put in the QR code before
        // showing it.
        HotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_ENABLED;
        launch();
        clickSettings();
        AlertDialog connect = wifiDialog("Connect to Wi-Fi");
        // The SSID and password hold ';', ':' and '"', the characters the WIFI: string must
        // escape.
        field(connect, 0).setText("Cafe;5G");
        field(connect, 1).setText("p:w\"1");
        press(connect, DialogInterface.BUTTON_POSITIVE);
        QrCodePairingDialog dialog = qrDialog();
        Uri content = Uri.parse(scan(dialog));
        // Each ';', ':' and '"' gets one backslash, so Cafe;5G becomes Cafe\;5G and p:w"1 becomes
        // p\:w\"1; the Java literal doubles every backslash. The receiver ID follows the ;; that
        // ends the network part.
        assertEquals("WIFI:S:Cafe\\;5G;T:WPA;P:p\\:w\\\"1;;ID:RX-3445566F;", content.getQueryParameter("wifi"));
        assertEquals("220", content.getQueryParameter("size"));
        assertTrue(waitUntil(() -> !pairingCode(dialog).isEmpty(), 5000));
        assertEquals(VendorServer.shortCode(content.toString()), pairingCode(dialog));

        // The dialog's own cancel image ends the pairing and keeps the home page in the container.
        dialog.findViewById(R.id.ivCancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertSame(MirrorStartEvent.INSTANCE, activity.eventDispatcher.getState());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof PairingHomeFragment);
    }

    @Test
    public void withoutAnAddressTheRetryDialogOffersTheWifiAndAnEmptySsidGivesThePlainPairingUrl() throws Exception {
        // A WifiInfo with an SSID but no IP address; setConnectionInfo makes it the one the app
        // reads.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        launch();
        clickSettings();
        AlertDialog retry = wifiDialog("Wi-Fi not found, try again");
        // The retry dialog fills the SSID field with the connected network's name, without quotes.
        assertEquals("HomeNet", field(retry, 0).getText().toString());
        // With the SSID cleared, the QR carries the bare /pair URL with neither wifi nor ip, even
        // though a password is entered.
        field(retry, 0).setText("");
        field(retry, 1).setText("secret");
        press(retry, DialogInterface.BUTTON_POSITIVE);
        Uri content = Uri.parse(scan(qrDialog()));
        assertEquals("/pair", content.getPath());
        assertNull(content.getQueryParameter("wifi"));
        assertNull(content.getQueryParameter("ip"));
    }

    @Test
    public void cancellingTheWifiDialogLeavesTheHomePageWithoutAQrCode() throws Exception {
        HotspotWifiManager.apState = WifiManager.WIFI_AP_STATE_ENABLED;
        launch();
        clickSettings();
        // Cancel on the Wi-Fi dialog closes it and the activity's pairingDialog, and no QR dialog
        // opens.
        press(wifiDialog("Connect to Wi-Fi"), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.pairingDialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof PairingHomeFragment);
        // The pairing has ended, so one touch of Settings opens it again.
        assertSame(MirrorStartEvent.INSTANCE, activity.eventDispatcher.getState());
        // A second click shows the Wi-Fi dialog again; wifiDialog asserts it is showing with that
        // title.
        clickSettings();
        wifiDialog("Connect to Wi-Fi");
    }

    @Test
    public void anUnreachableShortLinkServiceLeavesTheQrCodeWithoutAPairingCode() throws Exception {
        joinWifi("HomeNet", 2437);
        // Points the ServerSetting entry at a local address where the short-link request is
        // expected to fail; it is stored before launch so the app reads it at start.
        app.getSharedPreferences(ServerSetting.KEY, 0).edit().putString(ServerSetting.KEY, "http://127.0.0.1:9").commit();
        launch();
        clickSettings();
        QrCodePairingDialog dialog = qrDialog();
        assertEquals("HomeNet", Uri.parse(scan(dialog)).getQueryParameter("ssid"));
        // There is no condition to wait for, so the failed request gets 500 ms and an idle, and
        // then the dialog must still be open with an empty code.
        Thread.sleep(500);
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("", pairingCode(dialog));
    }

    @Test
    public void theVendorRefusesTheAuthorizationSoTheFirstStreamShowsTheWatermark() throws Exception {
        joinWifi("HomeNet", 2437);
        launch();
        // Before the first stream, no watermark is shown.
        assertNull(watermark());
        firstStream();
        // The watermark appears only after the authorization answer, so the test waits up to 5000
        // ms.
        assertTrue(waitUntil(() -> watermark() != null, 5000));
        assertEquals("Powered by mirrorbros", watermark());
        SharedPreferences prefs = app.getSharedPreferences("KEY_POWERED_BY", 0);
        // The default of true makes this pass only if the app stored false for the key.
        assertFalse(prefs.getBoolean("KEY_BOOL_IS_DEVICE_AUTHORIZED", true));
        assertTrue(prefs.getBoolean("KEY_BOOL_SHOULD_SHOW_WATER_MARK", true));
    }
}
