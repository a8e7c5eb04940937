/*
 * Handles taps on the pairing home screen, with kind choosing the action each instance performs.
 * Kind 1 opens a web page from the fragment and kind 2 opens a product page from the host
 * activity. Kind 0 and every other kind check the receiver service for connected sessions, and
 * when none remain they send the activity's dispatcher to the cancelled state. Each branch returns
 * quietly when the fragment has no home callback or the activity has no service yet.
 */
package app.control2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;

import kotlin.collections.ArraysKt;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Fixed at construction, so one handler instance always performs the same action.
     */
    public final int kind;
    public final PairingHomeFragment owner;

    public ClickHandler(PairingHomeFragment pairingHomeFragment, int kind) {
        this.kind = kind;
        this.owner = pairingHomeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Starts true and is cleared only when the slot count is zero; case 0 and the default
        // branch both use it.
        boolean hasDevices = true;
        CancelledState cancelledState = CancelledState.INSTANCE;
        PairingHomeFragment pairingHomeFragment = this.owner;
        switch (this.kind) {
            case 0:
                HomeReadyCallback homeReadyCallback = pairingHomeFragment.homeCallback;
                if (homeReadyCallback != null) {
                    MainActivity mainActivity = homeReadyCallback.activity;
                    RXService rxService = mainActivity.rxService;
                    if (rxService != null) {
                        ControlUnit controlUnit = rxService.controlUnit;
                        // Counts the non-null entries of the session slot array, and a missing
                        // control unit counts as zero. For example, slots of [a, null, b] give 2,
                        // so no transition happens.
                        int size = controlUnit == null ? 0 : ArraysKt.filterNotNull(controlUnit.sessionManager.sessions.slots).size();
                        if (size == 0) {
                            hasDevices = false;
                        }
                        if (!hasDevices) {
                            // When no sessions are left, the dispatcher moves to the cancelled
                            // state; with one or more sessions nothing happens.
                            mainActivity.eventDispatcher.transition(cancelledState);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.portal.example/"));
                // The flag value is the platform's FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(268435456);
                try {
                    // getHost is null once the fragment is detached. That case is turned into an
                    // exception so the catch below logs it together with any failure to start the
                    // activity, such as no app handling the URL.
                    Object fragmentHost = pairingHomeFragment.getHost();
                    if (fragmentHost != null) {
                        pairingHomeFragment.startActivity(intent);
                        return;
                    } else {
                        throw new IllegalStateException("Fragment " + pairingHomeFragment + " not attached to Activity");
                    }
                } catch (Exception e) {
                    Log.e("HomePageFragmentImp", "Error opening url: https://www.portal.example/", e);
                    return;
                }
            case 2:
                HomeReadyCallback homeReadyCallback2 = pairingHomeFragment.homeCallback;
                if (homeReadyCallback2 != null) {
                    // The activity serves as the context here, so this launch does not depend on
                    // the fragment being attached.
                    Context context = homeReadyCallback2.activity;
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/products/adapter")));
                    return;
                }
                return;
            default:
                HomeReadyCallback homeReadyCallback3 = pairingHomeFragment.homeCallback;
                if (homeReadyCallback3 != null) {
                    MainActivity mainActivity3 = homeReadyCallback3.activity;
                    RXService rxService2 = mainActivity3.rxService;
                    if (rxService2 != null) {
                        ControlUnit controlUnit2 = rxService2.controlUnit;
                        int size2 = controlUnit2 == null ? 0 : ArraysKt.filterNotNull(controlUnit2.sessionManager.sessions.slots).size();
                        if (size2 == 0) {
                            hasDevices = false;
                        }
                        if (!hasDevices) {
                            mainActivity3.eventDispatcher.transition(cancelledState);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
