/*
 * Takes the network name and passphrase that the user typed into a dialog. It forwards them to
 * PairingFlow.sendPairingInfo for the USB-attached device, together with the session's
 * pairing-info type and this device's id. UsbPairingTask creates variant 0 when the hotspot is
 * enabled. The other variant logs that the values are for WiFi but otherwise runs the same steps.
 */
package app.pairing;

import app.control.PairingFlow;

import android.util.Log;

import app.support.DeviceUtils;

import app.session.SessionTable;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class HotspotCredentialsCallback extends Lambda implements Function2 {
    public final int variant;
    public final DevicePairingActivity $activity;
    public final UsbPairingController pairableDevice;
    public final PairingFlow pairingInfo;

    public HotspotCredentialsCallback(PairingFlow flow, DevicePairingActivity devicePairingActivity, UsbPairingController usbPairingController, int i) {
        super(2);
        this.variant = i;
        this.pairingInfo = flow;
        this.$activity = devicePairingActivity;
        this.pairableDevice = usbPairingController;
    }

    @Override // functions.SuspendFunction
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                String ssid = (String) obj;
                String psk = (String) obj2;
                // The dialog passes untyped objects, so both values are cast and checked for null
                // first; a null throws before anything is logged or sent.
                Intrinsics.checkNotNullParameter(ssid, "ssid");
                Intrinsics.checkNotNullParameter(psk, "psk");
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User provided SSID and PSK for hotspot");
                // The pairing-info type is read from the flow's shared SessionTable at the moment
                // the user confirms, not when the callback was built; a null value throws on the
                // next line.
                String pairingInfoType = (String) ((SessionTable) this.pairingInfo.sessionTable).pairingInfoType;
                Intrinsics.checkNotNullExpressionValue(pairingInfoType, "getPairingInfoType(...)");
                // The activity serves as the context for looking up the device id that is sent
                // along with the credentials.
                String deviceId = DeviceUtils.getDeviceId(this.$activity);
                PairingFlow.sendPairingInfo(this.$activity, this.pairableDevice, pairingInfoType, deviceId, ssid, psk);
                return Unit.INSTANCE;
            default:
                String ssid2 = (String) obj;
                String psk2 = (String) obj2;
                Intrinsics.checkNotNullParameter(ssid2, "ssid");
                Intrinsics.checkNotNullParameter(psk2, "psk");
                Log.d("DevicePairingActivity", "USB PAIRING DEBUG: User provided SSID and PSK for WiFi");
                String pairingInfoType2 = (String) ((SessionTable) this.pairingInfo.sessionTable).pairingInfoType;
                Intrinsics.checkNotNullExpressionValue(pairingInfoType2, "getPairingInfoType(...)");
                String deviceId2 = DeviceUtils.getDeviceId(this.$activity);
                PairingFlow.sendPairingInfo(this.$activity, this.pairableDevice, pairingInfoType2, deviceId2, ssid2, psk2);
                return Unit.INSTANCE;
        }
    }
}
