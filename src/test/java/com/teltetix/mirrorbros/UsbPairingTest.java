/*
 * Runs USB pairing end to end. startPairing stores the receiver PIN, attaches a UsbDongle and
 * launches MainActivity. It then builds the DevicePairingActivity that MainActivity asked to
 * start, and returns that activity's first dialog. Each later dialog is found by waiting for a
 * showing dialog newer than the one just answered, and enter fills its EditText fields in view
 * order before pressing OK. The dongle's paired list records what reached it, and closePairing
 * tears the pairing activity down after each test. The last test runs a PairingTask by hand on the
 * main looper to time its wait for the service.
 */
package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import app.pairing.PairingPin;
import app.pairing.PairingTask;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import standins.UsbDongle;

/** USB pairing with the stand-in dongle, plugged in when the app starts; the receiver's pairing PIN is 1234. */
public class UsbPairingTest extends AppTestBase {
    /**
     * Set by startPairing; tests read dongle.paired, which holds one map of fields for each
     * pairing the dongle accepted.
     */
    private UsbDongle dongle;
    /**
     * The pairing screen's controller; closePairing destroys it unless it is already destroyed.
     */
    private ActivityController<DevicePairingActivity> pairing;

    /** MainActivity finds the dongle and starts the pairing screen, which Android starts; answers its PIN dialog. */
    private AlertDialog startPairing() throws Exception {
        prepareDevice();
        // Stored under PairingPin.PREFERENCES before launch, so the receiver's PIN is in place
        // when the pairing asks for it.
        app.getSharedPreferences(PairingPin.PREFERENCES, 0).edit().putString(PairingPin.KEY_PIN, "1234").commit();
        dongle = UsbDongle.attach(app, "DONGLE0001");
        launch();
        Intent started;
        // Robolectric records every started activity in order; earlier ones are skipped until the
        // intent naming DevicePairingActivity comes up, and if none is left getNextStartedActivity
        // returns null.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started.getComponent() == null || !started.getComponent().getClassName().equals(DevicePairingActivity.class.getName()));
        // Built from the recorded intent, so the activity gets the same extras; setup() takes it
        // through create, start and resume.
        pairing = Robolectric.buildActivity(DevicePairingActivity.class, started).setup();
        return nextDialog(null);
    }

    private static AlertDialog nextDialog(Dialog previous) throws InterruptedException {
        // Comparing with the previous dialog keeps an answered dialog that is still the latest
        // from passing as the next one; null accepts the first dialog shown.
        await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the dialog's fields in order and presses OK. */
    private static void enter(AlertDialog dialog, String... texts) {
        List<EditText> fields = new ArrayList<>();
        // Fields are gathered depth-first from the decor view, so their order follows the layout,
        // not their ids.
        collectFields(dialog.getWindow().getDecorView(), fields);
        // Only as many fields as there are texts get filled; more texts than fields throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    @After
    public void closePairing() {
        // Skips tests that never built the pairing activity and activities the test already
        // closed.
        if (pairing != null && !pairing.get().isDestroyed()) {
            pairing.pause().stop().destroy();
            idle();
        }
    }

    @Test
    public void pairsTheDeviceWithTheWifiCredentials() throws Exception {
        AlertDialog pin = startPairing();
        enter(pin, "1234");
        // The Wi-Fi dialog is the one after the PIN dialog; its two fields take the SSID and then
        // the password.
        enter(nextDialog(pin), "HomeNet", "secret123");

        assertEquals(1, dongle.paired.size());
        assertEquals("usb", dongle.paired.get(0).get("type"));
        assertEquals("HomeNet", dongle.paired.get(0).get("ssid"));
        assertEquals("secret123", dongle.paired.get(0).get("psk"));
        // Success on the view model's state and the finishing activity are awaited rather than
        // asserted, as they may not be set yet when enter returns.
        await(() -> pairing.get().viewModel.getValue().state.getValue().isSuccess);
        await(() -> pairing.get().isFinishing());
    }

    @Test
    public void wrongPinOrRefusedCredentialsShowTheWrongCodeMessageAndEnd() throws Exception {
        AlertDialog pin = startPairing();
        // 4321 is not the stored PIN, so the wrong-code toast shows and the screen finishes.
        enter(pin, "4321");
        assertEquals(app.getString(R.string.pairingCodeWrong), ShadowToast.getTextOfLatestToast());
        assertTrue(pairing.get().isFinishing());
        idle();
        // No Wi-Fi dialog follows, because the PIN dialog is still the latest.
        assertEquals(pin, ShadowDialog.getLatestDialog());

        // The dongle refuses a WPA key shorter than 8 characters: the app reads its error answer.
        closePairing();
        ShadowToast.reset();
        // A fresh pairing activity is built without an intent, and nextDialog(pin) tells its PIN
        // dialog apart from the old one.
        pairing = Robolectric.buildActivity(DevicePairingActivity.class).setup();
        AlertDialog again = nextDialog(pin);
        enter(again, "1234");
        enter(nextDialog(again), "HomeNet", "short");
        await(() -> pairing.get().isFinishing());
        assertEquals(app.getString(R.string.pairingCodeWrong), ShadowToast.getTextOfLatestToast());
        // The empty paired list shows that the refused key never led to a pairing.
        assertTrue(dongle.paired.isEmpty());
    }

    @Test
    public void cancellingThePinDialogEndsThePairing() throws Exception {
        AlertDialog pin = startPairing();
        pin.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(pairing.get().isFinishing());
        // No later dialog opened after the cancel.
        assertEquals(pin, ShadowDialog.getLatestDialog());
        assertTrue(dongle.paired.isEmpty());
    }

    @Test
    public void bindWaitGoesOnAfterFiveSecondsWithoutTheService() throws Exception {
        prepareDevice();
        // Not created, so never bound to PublicIPCService.
        DevicePairingActivity unbound = Robolectric.buildActivity(DevicePairingActivity.class).get();
        List<Object> answers = new ArrayList<>();
        Handler main = new Handler(Looper.getMainLooper());
        // The callback records each answer and returns Unit.INSTANCE, as a Kotlin function type
        // needs; the task also gets a LongRef and the main handler.
        main.post(new PairingTask(unbound, "DONGLE0001", "dongle", answer -> {
            answers.add(answer);
            return Unit.INSTANCE;
        }, new Ref.LongRef(), main));
        // 4900 ms of looper time passes with no answer; another 200 ms makes 5100, past 5000, and
        // the single answer TRUE arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(Boolean.TRUE), answers);
    }
}
