package app.control2;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import app.nonetwork.NoNetworkFragment;
import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.R;

import java.util.ArrayList;

public final class MainActivityTask implements Runnable {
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
                b7.h_2.e(activity, "this$0");
                WifiStatusFragment controller = activity.mirrorController;
                controller.updateCloudStatus(activity);
                controller.updateWifiStatus(activity);
                return;
            case 1:
                i = MainActivity.NO_VALUE;
                b7.h_2.e(activity, "this$0");
                ArrayList deniedPermissions = new ArrayList();
                if (u5.b_2.j(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    deniedPermissions.add("android.permission.ACCESS_FINE_LOCATION");
                }
                if (deniedPermissions.size() > 0) {
                    Log.d("MainActivity", "checkPermissionAndAsk: Requesting permissions: ".concat(N6.l_2.S(deniedPermissions, ", ", null, null, null, 62)));
                    ScreenMirrorState state = ScreenMirrorState.INSTANCE;
                    activity.eventDispatcher.y(state);
                    activity.requestPermissions((String[]) deniedPermissions.toArray(new String[0]), 123321);
                } else {
                    Log.d("MainActivity", "checkPermissionAndAsk: All required permissions already granted");
                }
                activity.permissionCallback = null;
                return;
            case 2:
                i = MainActivity.NO_VALUE;
                b7.h_2.e(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        androidx.fragment.app.c_2 fragmentManager = activity.w();
                        fragmentManager.getClass();
                        fragmentManager.y(new app.dialog.F_2(fragmentManager, -1, 0), false);
                        fragmentManager = activity.w();
                        fragmentManager.A(true);
                        fragmentManager.F();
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
                b7.h_2.e(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        Dialog dialog = activity.pairingDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        androidx.fragment.app.c_2 fragmentManager = activity.w();
                        int backStackEntryCount = fragmentManager.d.size();
                        boolean hasPendingBackStack = fragmentManager.h != null;

                        i = backStackEntryCount + (hasPendingBackStack ? 1 : 0);
                        for (int j2 = 0; j2 < i; ++j2) {
                            fragmentManager = activity.w();
                            fragmentManager.getClass();
                            fragmentManager.y(new app.dialog.F_2(fragmentManager, -1, 0), false);
                        }
                        fragmentManager = activity.w();
                        fragmentManager.A(true);
                        fragmentManager.F();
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
                b7.h_2.e(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        app.dialog.H_2 c2 = activity.w();
                        c2.getClass();
                        m1.a_2 ab = new m1.a_2(c2);
                        ab.f(R.id.main_container, activity.mirrorController, null, 1);
                        if (!ab.h) {
                            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                        }
                        ab.g = true;
                        ab.i = "home page";
                        ab.e(false, true);
                        androidx.fragment.app.c_2 fragmentManager = activity.w();
                        fragmentManager.A(true);
                        fragmentManager.F();
                        activity.eventDispatcher.y(HomeState2.INSTANCE);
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
                b7.h_2.e(activity, "this$0");
                activity.mirrorController.refreshStatus();
                return;
            case 6:
                i = MainActivity.NO_VALUE;
                b7.h_2.e(activity, "this$0");
                View findViewById = activity.findViewById(R.id.progressBar);
                if (findViewById.getVisibility() == 0) {
                    findViewById.setVisibility(4);
                }
                return;
            case 7:
                i = MainActivity.NO_VALUE;
                b7.h_2.e(activity, "this$0");
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    try {
                        app.dialog.H_2 c3 = activity.w();
                        c3.getClass();
                        m1.a_2 ab2 = new m1.a_2(c3);
                        ab2.f(R.id.main_container, new NoNetworkFragment(), null, 1);
                        if (!ab2.h) {
                            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                        }
                        ab2.g = true;
                        ab2.i = "no network";
                        ab2.e(false, true);
                        return;
                    } catch (IllegalStateException e) {
                        Log.e("MainActivity", "addNoNetwork: FragmentManager error", e);
                        return;
                    }
                }
                Log.w("MainActivity", "addNoNetwork: Activity is destroyed or finishing, skipping fragment transaction");
                return;
            case 8:
                b7.h_2.e(activity, "this$0");
                activity.findViewById(R.id.progressBar).setVisibility(0);
                return;
            default:
                b7.h_2.e(activity, "this$0");
                i = MainActivity.NO_VALUE;
                activity.runOnUiThread(new MainActivityTask(activity, 0));
                return;
        }
    }
}
