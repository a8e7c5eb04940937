/*
 * Supplies values on demand for a BaseComponentActivity, and the variant decides which one each
 * invoke returns. Variants 0 to 3 return view-model plumbing: the lazily held default factory, the
 * view-model store, the default creation extras, or a new SavedStateViewModelFactory. Variant 5
 * builds a DrawnReporter whose callback is a second provider of variant 4, so firing it calls
 * reportFullyDrawn on the same activity. Any other variant builds the back dispatcher and attaches
 * it to the lifecycle.
 */
package app.pairing;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.a0_2;

import app.dispatch.TaskDispatcher;

import activitycore.ActivityRunnable;
import activitycore.BackDispatcher;
import activitycore.BackInvokerObserver;
import activitycore.BaseComponentActivity;
import activitycore.DrawnReporter;

import core.UnitValue;

import functions.ZeroArgFunction;

import runtime.FunctionBase;
import runtime.Intrinsics;

public final class ActivityLazyProvider extends FunctionBase implements ZeroArgFunction {
    public final int variant;
    public final BaseComponentActivity $this_reportFullyDrawn;

    public ActivityLazyProvider(BaseComponentActivity componentActivity, int i) {
        super(0);
        this.variant = i;
        this.$this_reportFullyDrawn = componentActivity;
    }

    @Override // functions.ZeroArgFunction
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return (a0_2) this.$this_reportFullyDrawn.defaultFactory.getValue();
            case 1:
                return this.$this_reportFullyDrawn.getViewModelStore();
            case 2:
                return this.$this_reportFullyDrawn.getDefaultViewModelCreationExtras();
            case 3:
                BaseComponentActivity activity = this.$this_reportFullyDrawn;
                Intent intent = activity.getIntent();
                // The launching intent's extras become the factory's default arguments; with no
                // intent they are null.
                return new SavedStateViewModelFactory(activity.getApplication(), activity, intent != null ? intent.getExtras() : null);
            case 4:
                BaseComponentActivity activity3 = this.$this_reportFullyDrawn;
                activity3.reportFullyDrawn();
                return UnitValue.INSTANCE;
            case 5:
                // The nested provider captures this same activity, so the reporter's callback
                // reaches the instance that owns the executor.
                return new DrawnReporter(this.$this_reportFullyDrawn.fullyDrawnExecutor, new ActivityLazyProvider(this.$this_reportFullyDrawn, 4));
            default:
                BaseComponentActivity activity4 = this.$this_reportFullyDrawn;
                BackDispatcher backDispatcher = new BackDispatcher(new ActivityRunnable(activity4, 1));
                // Below API 33 the dispatcher is returned without being attached to the lifecycle.
                if (Build.VERSION.SDK_INT >= 33) {
                    // LifecycleRegistry accepts observers only on the main thread, so on any other
                    // thread the registration is posted to the main looper instead.
                    if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                        BackInvokerObserver observer = new BackInvokerObserver(backDispatcher, activity4);
                        activity4.lifecycleRegistry.addObserver(observer);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new TaskDispatcher(activity4, backDispatcher, 12));
                    }
                }
                return backDispatcher;
        }
    }
}
