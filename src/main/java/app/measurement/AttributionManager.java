/*
 * Exposes measurement calls as ResultFuture objects. The status, attribution and trigger methods
 * each build a coroutine task that receives this manager and start it with async in a scope on the
 * default dispatcher. They then adapt the resulting deferred through DeferredAdapter, so callers
 * get a future instead of suspending.
 */
package app.measurement;

import adapters.DeferredAdapter;

import android.net.Uri;
import android.view.InputEvent;

import app.measurement.api.AttributionManagerDelegate;
import app.measurement.api.DeletionRequest;
import app.measurement.api.WebSourceRequest;
import app.measurement.api.WebTriggerRequest;

import coroutines.DefaultDispatcher;
import coroutines.LaunchKt;

import futures.ResultFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttributionManager {

    /**
     * Held for the tasks, which are given this manager rather than the delegate itself.
     */
    public final AttributionManagerDelegate delegate;

    public AttributionManager(AttributionManagerDelegate delegate) {
        this.delegate = delegate;
    }

    @NotNull
    public final ResultFuture deleteRegistrations(@NotNull DeletionRequest deletionRequest) {
        throw null;
    }

    @NotNull
    public final ResultFuture getMeasurementStatus() {
        return DeferredAdapter.asFuture(LaunchKt.async(LaunchKt.scopeOf(DefaultDispatcher.INSTANCE), new MeasurementStatusTask(this, null)));
    }

    @NotNull
    public final ResultFuture registerAttribution(@NotNull Uri attributionSource, @Nullable InputEvent event) {
        // The input event may be null and is handed to the task unchanged alongside the source
        // URI.
        return DeferredAdapter.asFuture(LaunchKt.async(LaunchKt.scopeOf(DefaultDispatcher.INSTANCE), new AttributionRegistrationTask(this, attributionSource, event, null)));
    }

    @NotNull
    public final ResultFuture registerTrigger(@NotNull Uri trigger) {
        return DeferredAdapter.asFuture(LaunchKt.async(LaunchKt.scopeOf(DefaultDispatcher.INSTANCE), new TriggerRegistrationTask(this, trigger, null)));
    }

    @NotNull
    public final ResultFuture registerWebSource(@NotNull WebSourceRequest request) {
        throw null;
    }

    @NotNull
    public final ResultFuture registerWebTrigger(@NotNull WebTriggerRequest request) {
        throw null;
    }
}
