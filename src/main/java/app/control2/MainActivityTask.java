/*
 * Runnable that carries out one of several main-activity UI jobs, chosen by the action code given
 * at construction. The jobs are refreshing the Wi-Fi status, asking for location permission,
 * popping fragments, adding the home or no-network page, and showing or hiding the progress bar.
 * The default branch does no work itself but reposts action 0 on the UI thread. Fragment-changing
 * branches first check that the activity is neither destroyed nor finishing, and they log rather
 * than throw when the FragmentManager rejects a transaction. Some branches also move the
 * activity's eventDispatcher to a new state.
 */
package app.control2;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.nonetwork.NoNetworkFragment;
import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class MainActivityTask implements Runnable {
    /**
     * Selects the branch in run: values 0 to 8 pick specific jobs, and any other value falls to
     * the default branch.
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                int i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Pushes the current channel and network name into the shared mirrorController
                // fragment, using the activity as the Context.
                WifiStatusFragment controller = activity.mirrorController;
                controller.showChannel(activity);
                controller.showNetworkName(activity);
                return;
            case 1:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only fine location is checked, so this list holds at most one entry.
                ArrayList deniedPermissions = new ArrayList();
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is
                // granted, so any other value counts as denied.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    deniedPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                }
                if (deniedPermissions.size() > 0) {
                    // A limit of -1 means no truncation. For example, with only fine location
                    // denied, the log shows just that one permission name.
                    Log.d("MainActivity", "checkPermissionAndAsk: Requesting permissions: ".concat(CollectionsKt.joinToString(deniedPermissions, ", ", "", "", -1, "...", null)));
                    ScreenMirrorState state = ScreenMirrorState.INSTANCE;
                    // The dispatcher moves to ScreenMirrorState before the system permission
                    // prompt is requested.
                    activity.eventDispatcher.transition(state);
                    // Request code 123321 identifies this request in the activity's
                    // permission-result callback.
                    activity.requestPermissions((String[]) deniedPermissions.toArray(new String[0]), 123321);
                } else {
                    Log.d("MainActivity", "checkPermissionAndAsk: All required permissions already granted");
                }
                // The pending permission callback is cleared on both paths, whether or not a
                // request was made.
                activity.permissionCallback = null;
                return;
            case 2:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Fragment transactions on a destroyed or finishing activity are skipped with a
                // warning instead of being attempted.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.getClass();
                        // popBackStack only queues the pop; executePendingTransactions then
                        // applies it at once on this thread.
                        fragmentManager.popBackStack();
                        fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.executePendingTransactions();
                        return;
                    } catch (IllegalStateException e) {
                        Log.e("MainActivity", "popBackStack: FragmentManager error", e);
                        return;
                    }
                }
                Log.w("MainActivity", "popBackStack: Activity is destroyed or finishing, skipping fragment transaction");
                return;
            case 3:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        // The pairing dialog is dismissed first, if one exists, before the
                        // fragments are cleared.
                        Dialog dialog = activity.pairingDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                        // Fragment 1.6 keeps no back-stack entry in transition.
                        boolean hasPendingBackStack = false;

                        // Because the flag is always false, the pop count equals the current
                        // back-stack size; for example, 3 entries queue 3 pops.
                        i = backStackEntryCount + (hasPendingBackStack ? 1 : 0);
                        // Each iteration only queues one pop, and executePendingTransactions below
                        // applies them all together.
                        for (int j2 = 0; j2 < i; ++j2) {
                            fragmentManager = activity.getSupportFragmentManager();
                            fragmentManager.getClass();
                            fragmentManager.popBackStack();
                        }
                        fragmentManager = activity.getSupportFragmentManager();
                        fragmentManager.executePendingTransactions();
                        return;
                    } catch (IllegalStateException e) {
                        Log.e("MainActivity", "popAllBackStackAndDismissDialog: FragmentManager error", e);
                        return;
                    }
                }
                Log.w("MainActivity", "popAllBackStackAndDismissDialog: Activity is destroyed or finishing, skipping fragment transaction");
                return;
            case 4:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        FragmentManager c2 = activity.getSupportFragmentManager();
                        c2.getClass();
                        FragmentTransaction ab = c2.beginTransaction();
                        ab.add(R.id.main_container, activity.mirrorController, null);
                        // The explicit check turns a disallowed back-stack add into an
                        // IllegalStateException, which the catch below handles.
                        if (!ab.isAddToBackStackAllowed()) {
                            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                        }
                        ab.addToBackStack("home page");
                        ab.commit();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        // Pending transactions run before the HomeState2 transition, so the home
                        // fragment is already attached when the state changes.
                        fragmentManager.executePendingTransactions();
                        activity.eventDispatcher.transition(HomeState2.INSTANCE);
                        return;
                    } catch (IllegalStateException e) {
                        Log.e("MainActivity", "addHomePageAndInit: FragmentManager error", e);
                        return;
                    }
                }
                Log.w("MainActivity", "addHomePageAndInit: Activity is destroyed or finishing, skipping fragment transaction");
                return;
            case 5:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Delegates to the mirrorController fragment's own refreshStatus.
                activity.mirrorController.refreshStatus();
                return;
            case 6:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                View findViewById = activity.findViewById(R.id.progressBar);
                // The bar is hidden as INVISIBLE, which keeps its layout space, and only when it
                // is currently VISIBLE; a GONE bar is left as it is.
                if (findViewById.getVisibility() == View.VISIBLE) {
                    findViewById.setVisibility(View.INVISIBLE);
                }
                return;
            case 7:
                i = MainActivity.NO_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        FragmentManager c3 = activity.getSupportFragmentManager();
                        c3.getClass();
                        FragmentTransaction ab2 = c3.beginTransaction();
                        // A fresh NoNetworkFragment is created each time. Unlike the home branch,
                        // the commit stays asynchronous and no state transition follows.
                        ab2.add(R.id.main_container, new NoNetworkFragment(), null);
                        if (!ab2.isAddToBackStackAllowed()) {
                            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                        }
                        ab2.addToBackStack("no network");
                        ab2.commit();
                        return;
                    } catch (IllegalStateException e) {
                        Log.e("MainActivity", "addNoNetwork: FragmentManager error", e);
                        return;
                    }
                }
                Log.w("MainActivity", "addNoNetwork: Activity is destroyed or finishing, skipping fragment transaction");
                return;
            case 8:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                // Shows the progress bar without the destroyed or finishing check used by the
                // fragment branches.
                activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
                i = MainActivity.NO_VALUE;
                // Posts a new task with action 0 rather than running it here, so the Wi-Fi status
                // refresh happens on the UI thread even when this runs elsewhere.
                activity.runOnUiThread(new MainActivityTask(activity, 0));
                return;
        }
    }
}
