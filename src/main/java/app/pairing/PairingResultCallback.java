/*
 * Single-argument callback whose four captured objects mean different things in each variant.
 * Variant 0 takes the user's yes-or-no answer for a USB device and posts a UsbPairingTask to the
 * activity's UI thread, with the device name, PairingFlow and controller it captured. Any other
 * variant takes a JSON-RPC response and delivers it in one of two ways: through the captured
 * PublicIPCService when a RemoteServiceProxy owner is present, or as a reply Message to the
 * requesting Messenger.
 */
package app.pairing;

import app.control.PairingFlow;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import app.control2.RemoteServiceProxy;

import com.teltetix.mirrorbros.PublicIPCService;
import com.teltetix.mirrorbros.usb.DevicePairingActivity;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

public final class PairingResultCallback extends Lambda implements Function1 {
    public final int variant;
    public final Object $requestId;
    public final Object $requestSourceMessenger;
    public final Object $session;
    public final Object owner;

    public PairingResultCallback(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        super(1);
        this.variant = i;
        this.owner = obj;
        this.$session = obj2;
        this.$requestId = obj3;
        this.$requestSourceMessenger = obj4;
    }

    @Override // functions.Callback1
    public final Object invoke(Object obj) {
        try {
            switch (this.variant) {
                case 0:
                    boolean proceed = ((Boolean) obj).booleanValue();
                    DevicePairingActivity devicePairingActivity = (DevicePairingActivity) this.owner;
                    String str = (String) this.$session;
                    // The answer can arrive on any thread; runOnUiThread moves opening the device
                    // and showing dialogs onto the UI thread.
                    devicePairingActivity.runOnUiThread(new UsbPairingTask(proceed, str, devicePairingActivity, (PairingFlow) this.$requestId, (UsbPairingController) this.$requestSourceMessenger));
                    return Unit.INSTANCE;
                default:
                    JSONRPC2Message message = (JSONRPC2Response) obj;
                    RemoteServiceProxy remoteServiceProxy = (RemoteServiceProxy) this.owner;
                    PublicIPCService publicIPCService = (PublicIPCService) this.$session;
                    // The proxy is only tested for presence, and the send itself goes through the
                    // captured service, keyed by the request id.
                    if (remoteServiceProxy != null) {
                        String string = message.toString();
                        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                        // A null request id throws here, before any response is sent.
                        Intrinsics.checkNotNullExpressionValue(this.$requestId, "$requestId");
                        // Read only for its side effect of initializing the class
                        int unused = PublicIPCService.NO_FLAGS;
                        publicIPCService.sendResponse(this.$requestId, string);
                    } else {
                        // When neither a proxy nor a messenger is present, the response is dropped
                        // and nothing is sent.
                        Messenger messenger = (Messenger) this.$requestSourceMessenger;
                        if (messenger != null) {
                            Intrinsics.checkNotNull(message);
                            int unused = PublicIPCService.NO_FLAGS;
                            publicIPCService.getClass();
                            // The reply uses message code 2 and carries the serialized response
                            // under the "jsonrpc" key of its data bundle.
                            Message reply = Message.obtain(null, 2);
                            Bundle bundle = new Bundle();
                            bundle.putString("jsonrpc", message.toString());
                            reply.setData(bundle);
                            // Messenger.send declares RemoteException, which is why the whole body
                            // sits in a try that rethrows through the helper.
                            messenger.send(reply);
                        }
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
