/*
 * Process-wide singleton that queues starting and stopping of the UPnP manager and holds the
 * session state that UpnpSessionCallback fills in. start and stop each append a task to one
 * CompletableFuture chain while holding the lock. Each task therefore begins only after the
 * previous one finishes, in call order. The start task installs a new UpnpSessionCallback and
 * starts the manager under the device name; the stop task stops the manager.
 */
package com.teltetix.mirrorbros.upnp;

import media.VolumeController;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.control2.ControlUnit;
import app.layout2.HostControlDecorator;
import kotlin.jvm.functions.Function0;

public final class UpnpReceiverController {

    @NotNull
    private static final String TAG = "UpnpReceiver";
    @Nullable
    private static VolumeController systemVolumeControl;
    /**
     * The current session, its decorator and its start time are written by UpnpSessionCallback
     * when a session begins or ends, and read by its forwarding methods.
     */
    @Nullable
    static UpnpTxSession upnpTXSession;
    @Nullable
    static HostControlDecorator hostControlSession;
    @Nullable
    static Long sessionStartTimeMs;
    @NotNull
    public static final UpnpReceiverController INSTANCE = new UpnpReceiverController();
    @NotNull
    private static CompletableFuture<Void> pendingTask = CompletableFuture.completedFuture(null);
    public static final int $stable = 8;

    private UpnpReceiverController() {
    }

    final void setupMirrorBrosUpnpService(Context context, ControlUnit controlUnit) {
        MirrorBrosUpnpManager.getInstance().setMirrorBrosUpnpCallback(new UpnpSessionCallback(context, controlUnit));
    }

    private static final void runStartTask(Function0 task) {
        task.invoke();
    }

    private static final void runStopTask(Function0 task) {
        task.invoke();
    }

    public final void start(@NotNull Context context, @NotNull String deviceName, @NotNull ControlUnit controlUnit, @Nullable VolumeController volumeController) {
        // Tasks are chained so start and stop run one after another
        synchronized (this) {
            UpnpStartTask upnpStartTask = new UpnpStartTask(context, controlUnit, deviceName);
            CompletableFuture<Void> thenRunAsync = pendingTask.thenRunAsync(new ActionRunnable(upnpStartTask, 1));
            pendingTask = thenRunAsync;
        }
    }

    @NotNull
    public final CompletableFuture<Void> stop() {
        CompletableFuture<Void> completableFuture;
        synchronized (this) {
            final UpnpStopTask upnpStopTask = UpnpStopTask.INSTANCE;
            completableFuture = pendingTask.thenRunAsync(new ActionRunnable(upnpStopTask, 0));
            pendingTask = completableFuture;
        }
        return completableFuture;
    }

    public static void invokeStartTask(UpnpStartTask task) {
        runStartTask(task);
    }

    public static void invokeStopTask(Function0 task) {
        runStopTask(task);
    }
}
