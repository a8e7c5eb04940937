/*
 * Drives MainActivity through Robolectric and checks three things: which page fills the main
 * container, which event the activity's eventDispatcher holds, and what the home page shows. setUp
 * joins a Wi-Fi network at 2437 MHz before each test. Each test then grants location or leaves it
 * out, and calls launch before it touches activity or controller. The network helper calls the
 * connectivity callbacks the app has registered. Network loss and return are played by calling
 * those callbacks directly, not by changing the device's connection.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;

import app.control2.MirrorStartEvent;
import app.control2.NetworkDownEvent;
import app.control2.OrientationEvent;
import app.control2.PairingHomeFragment;
import app.control2.ResumeEvent;
import app.control2.StartEvent;
import app.nonetwork.NoNetworkFragment;

public class MainActivityTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        prepareDevice();
        // 2437 MHz is the frequency the home page later turns into channel 6; the channel-14 test
        // joins again at 2484 MHz before launch.
        joinWifi("HomeNet", 2437);
    }

    private void grantLocation() {
        // Granted on the application's shadow, so it must come before launch for the activity to
        // find the permission at start; the permission test skips it to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private String text(int id) {
        // Casts without a check, so the id must belong to a TextView in the activity's current
        // layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment page() {
        // Returns the fragment now in R.id.main_container, or null if there is none; tests tell
        // pages apart by the fragment's class.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void network(boolean available) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same active network object is passed to every callback, whether it is reported
        // available or lost.
        Network network = cm.getActiveNetwork();
        // Only callbacks already registered by the app receive the event, so this does nothing
        // before launch.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (available) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
        // idle() follows so the work the callbacks trigger is in place before the caller's
        // assertions.
        idle();
    }

    @Test
    public void startsFromLauncherAndShowsHomePageWithServiceBound() {
        grantLocation();
        launch();
        assertNotNull(activity.rxService);
        assertNotNull(activity.rxService.controlUnit);
        assertTrue(page() instanceof PairingHomeFragment);
        // The SSID is expected inside double quotes, the form Android's WifiInfo reports a UTF-8
        // SSID in.
        assertEquals("RX-3445566F", text(R.id.textName));
        assertEquals("ver. 1.0.0", text(R.id.app_version));
        assertEquals("\"HomeNet\"", text(R.id.info_network));
        // On the 2.4 GHz band, 2437 MHz gives (2437 - 2407) / 5 = 6.
        assertEquals("6", text(R.id.message_phase));
        assertSame(MirrorStartEvent.INSTANCE, activity.eventDispatcher.getState());
    }

    @Test
    public void channel14IsShownFor2484MHz() throws Exception {
        joinWifi("HomeNet", 2484);
        grantLocation();
        launch();
        // 2484 MHz lies off the 5 MHz step: (2484 - 2407) / 5 is 15.4, yet the page must show
        // channel 14.
        assertEquals("14", text(R.id.message_phase));
    }

    @Test
    public void missingLocationPermissionIsAskedAndTheAnswerReturnsHome() {
        launch();
        // Without the permission the dispatcher stays at StartEvent, and the request carries code
        // 123321, which the answer below must reuse.
        assertSame(StartEvent.INSTANCE, activity.eventDispatcher.getState());
        assertEquals(123321, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Android tells the callback registered at resume of the network that is up; this host does not.
        network(true);
        grantLocation();
        // Called directly with the same request code; a result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(123321, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {0});
        idle();
        assertSame(MirrorStartEvent.INSTANCE, activity.eventDispatcher.getState());
    }

    @Test
    public void losingTheNetworkShowsTheNoNetworkPageUntilItIsBack() {
        grantLocation();
        launch();
        network(false);
        assertSame(NetworkDownEvent.INSTANCE, activity.eventDispatcher.getState());
        assertTrue(page() instanceof NoNetworkFragment);
        // The network object reported lost a moment ago is reported available again.
        network(true);
        assertSame(MirrorStartEvent.INSTANCE, activity.eventDispatcher.getState());
        assertTrue(page() instanceof PairingHomeFragment);
    }

    @Test
    public void firstStreamShowsTheStreamInsteadOfThePages() {
        grantLocation();
        launch();
        // The RXServiceIntentIsFirstStream extra marks the new intent; the pause and resume that
        // follow let the activity handle it as a running activity would.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("RXServiceIntentIsFirstStream", true));
        controller.pause().resume();
        idle();
        assertSame(OrientationEvent.INSTANCE, activity.eventDispatcher.getState());
        // An empty back stack shows that no page was pushed on the way to the stream.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aStopAndStartLeavesOneHotspotStateReceiver() {
        grantLocation();
        launch();
        // A full pause, stop, restart and resume cycle; counting the receivers filtered on
        // WIFI_AP_STATE_CHANGED afterwards would show a registration repeated on the second start.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction("android.net.wifi.WIFI_AP_STATE_CHANGED")).count());
    }

    @Test
    public void backOnTheHomePageClosesTheAppAndUnbindsTheService() {
        grantLocation();
        launch();
        // Back goes through the OnBackPressedDispatcher, the path the system back key takes, so
        // the activity's registered back callbacks run.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertSame(ResumeEvent.INSTANCE, activity.eventDispatcher.getState());
        assertTrue(activity.isFinishing());
        // A null rxService is how the test sees that the service was unbound.
        assertFalse(activity.rxService != null);
    }
}
