/*
 * Runs one of many unrelated jobs from a single Runnable, chosen by the integer kind fixed at
 * construction, with target holding the object that job acts on. Each branch of run() casts target
 * to the type that kind expects, so pairing a kind with the wrong target fails with a
 * ClassCastException when the job runs. Some kinds finish at once. Others loop for the life of
 * their thread, such as the task-queue drain, the frame readers and senders, and the MJPEG accept
 * loop. A few schedule this same instance again, through an executor, a serial executor or the
 * view animation queue.
 */
package app.http;

import app.analytics.AnalyticsContext;
import app.analytics.AnalyticsTracker;
import app.analytics.DispatchJob;
import app.analytics.ReceiverCache;
import app.analytics.ScheduledTask;
import app.analytics.StateMachine;
import app.analytics.TrackerSettings;
import app.analytics.UploadManager;

import app.campaign.CampaignCache;

import app.cast2.DiscoveryCallback;

import app.checks.Checks;

import app.config.AppConstants;

import app.control.Controller;

import app.coroutines.CoroutineUtil;

import app.dispatch.SerialExecutor;
import app.dispatch.ThreadPoolHolder;

import app.media.ogg.EngagementTracker;

import app.image.ImageFrame;

import app.manifest.ManifestChecker;

import app.mdns.MdnsBrowser;

import app.measurement2.AppMeasurementHost;
import app.measurement.BackgroundTask;
import app.measurement.BroadcastTask;
import app.measurement.ContextHolder;
import app.measurement2.DelayedRunnable;
import app.measurement.MeasurementContext;
import app.measurement.MeasurementDispatcher;
import app.measurement.MeasurementEngine;
import app.measurement.MeasurementFlags;
import app.measurement.MeasurementHelper;
import app.measurement.MeasurementJob;
import app.measurement.MeasurementLogger;
import app.measurement.MeasurementSdk;
import app.measurement.MeasurementService;
import app.measurement.MeasurementStore;
import app.measurement.MeasurementWorker;
import app.measurement2.ServiceTask;
import app.measurement.TriggerManager;

import app.messaging.MessageTask;

import app.mirror.FrameEvent;
import app.mirror.FrameReader;
import app.mirror.FrameUpdate;
import app.mirror.ProjectorSession;

import app.mjpeg.MjpegServer;

import app.ping.Pinger;

import app.platform.PermissionHelper;
import app.platform.ServiceConfig;

import app.projector.DiscoveryTask;
import app.projector.ProjectorManager;

import app.records.TimestampRecord;

import app.render.Renderer;

import app.runtime.NullChecks;

import app.scroll.FlingScroller;
import app.scroll.FlingState;

import app.session.Session;

import app.sessions.SessionTable;

import app.tasks.QueuedTask;
import app.tasks.TaskEntry;
import app.tasks.TaskQueue;

import text.TextFormat;

import app.timer.Callback;

import app.analytics.EncryptedAnalyticsStore;
import app.analytics.FlushRunnable;

import app.view.WatermarkEvent;

import app.viewcompat.ViewRegistry;

import app.wakelock.WakeLock;

import app.widget.ActionBarPresenter;
import app.widget.DropDownView;

import app.worker.SessionCallback;
import app.worker.ThreadHolder;
import app.worker.ThreadWorker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView.SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import com.teltetix.androidkit.mitenor.DeviceFinder;
import com.teltetix.androidkit.mitenor.helper.ImageSender;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.p4_2;

import dlna.mediaplayer.DlnaControlHub;
import dlna.mediaplayer.DlnaMediaPlayer;
import dlna.mediaplayer.PositionInfoCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.jmdns.JmmDNS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** @noinspection ALL*/
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch of run(); it is final, so one instance always performs the same job
     * however often it is scheduled.
     */
    public final int kind;
    /**
     * The object the selected job works on; it is cast to a different type per kind and may stay
     * null only for kinds whose branch never reads it.
     */
    public Object target;

    public TaskRunner(int kind) {
        this.kind = kind;
    }
    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    /**
     * Fixes kind 8, whose branch asks the manager's service to schedule an upload; the boolean
     * argument plays no part in what is stored.
     */
    public TaskRunner(UploadManager manager, boolean ignored) {
        this.kind = 8;
        this.target = manager;
    }
    /**
     * Fixes kind 10, whose branch builds and starts the measurement service's components; only the
     * service itself is kept as target.
     */
    public TaskRunner(MeasurementService service, ServiceConfig config) {
        this.kind = 10;
        this.target = service;
    }

    /**
     * Force-releases the wake lock held by target, all while holding the wake lock's own lock so
     * no acquire or release can interleave. Nothing happens if the lock is not held.
     */
    private void releaseTimedOutWakeLock() {
        WakeLock wakeLock = (WakeLock) target;
        synchronized (wakeLock.lock) {
            if (wakeLock.isHeld()) {
                Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                wakeLock.releaseAllReferences();
                // Dropping the references may still leave the lock held. Forcing the count to 1
                // makes the following single release the last one, so the lock is dropped.
                if (wakeLock.isHeld()) {
                    wakeLock.count = 1;
                    wakeLock.release();
                }
            }
        }
    }


    /**
     * Calls onFinish on the holder's current callback while holding the holder's lock, so the
     * callback cannot be swapped or cleared mid-call; a null callback means nothing to finish.
     */
    private void finishCurrentSession() {
        synchronized (((ThreadHolder) target).lock) {
            SessionCallback session = (SessionCallback) ((ThreadHolder) target).callback;
            if (session != null) {
                session.onFinish();
            }
        }
    }


    /**
     * Serves a single viewer at a time over HTTP. It accepts connections until the server's
     * stopped flag is set, and each new client replaces the previous one. An IOException other
     * than an accept timeout ends the loop for good and stops the server.
     */
    private void serveMjpegStream() {
        MjpegServer server = (MjpegServer) target;
        server.getClass();
        try {
            while (!server.stopped) {
                try {
                    // A SocketTimeoutException from accept is swallowed below, so a timeout just
                    // sends the loop back to recheck the stopped flag.
                    Socket socket = server.serverSocket.accept();
                    if (socket != null) {
                        synchronized (server) {
                            // The previous client is closed before the new socket is stored, so
                            // output is only ever written to the newest connection. All of this
                            // runs while holding the server's monitor.
                            server.closeClient();
                            server.client = socket;
                            Objects.toString(socket.getInetAddress());
                            int level = AppConstants.logLevel;
                            DataOutputStream dataOutputStream = new DataOutputStream(server.client.getOutputStream());
                            server.output = dataOutputStream;
                            // Sends the HTTP response header that opens a multipart replace
                            // stream, then pushes the current frame at once so the new viewer does
                            // not wait for the next update.
                            dataOutputStream.write("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace; boundary=--ezcastmjpegstreamer\r\n\r\n".getBytes());
                            server.sendCurrentFrame();
                        }
                    }
                } catch (SocketTimeoutException timeout) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            int level = AppConstants.logLevel;

            // Any I/O failure outside an accept timeout is logged and shuts the server down. The
            // loop cannot be re-entered from this runner afterwards.
            Log.e("SimpleMotionJpegHttpServer", "", e);
            server.stop();
        }
    }

    /**
     * Clears the projector manager's current session while holding the manager's monitor.
     */
    private void clearCurrentSession() {
        ProjectorManager projector;
        synchronized (((DiscoveryTask) target).manager) {
            projector = ((DiscoveryTask) target).manager;
            projector.currentSession = null;
        }
        // refreshState is called after the monitor is released, so the state refresh does not run
        // while the lock is held.
        projector.refreshState();
    }
    /**
     * Works like the previous method but reaches the projector manager through a worker's target
     * rather than a discovery task.
     */
    private void clearActiveSession() {
        ProjectorManager projector;
        synchronized ((ProjectorManager) ((ThreadWorker) target).target) {
            projector = (ProjectorManager) ((ThreadWorker) target).target;
            projector.currentSession = null;
        }
        projector.refreshState();
    }




    /**
     * Reads up to size bytes in chunks of at most 8192 and returns them wrapped in a buffer. For
     * example, size 20000 reads 8192, 8192 and then 3616 bytes, unless the stream delivers smaller
     * pieces.
     */
    private static ByteBuffer readPayload(InputStream inputStream, int size) throws IOException {
        byte[] chunk = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0) {
            int count = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            // End of stream stops the loop early, so the returned buffer can be shorter than size.
            // Callers get only the bytes that actually arrived.
            if (count == -1) {
                break;
            }
            received.write(chunk, 0, count);
            remaining -= count;
        }
        return ByteBuffer.wrap(received.toByteArray());
    }





    /**
     * Runs the job for this runner's kind; each branch casts target to its own type and returns
     * when done, unless it loops or reschedules itself.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Kind 0 invokes the timer holder's callback if one is set; a missing callback is
                // not an error.
                Callback cb = ((TimerHolder) ((MultiTypeHolder) this.target).timerHolder).getCallback();
                if (cb != null) {
                    cb.invoke();
                    return;
                }
                return;
            }
            case 1: {
                // Kind 1 drains the task queue. It takes the next task while holding the queue's
                // monitor, runs it outside the monitor, and returns only when the queue has no
                // task left.
                while (true) {
                    QueuedTask queuedTask;
                    synchronized ((TaskQueue) this.target) {
                        queuedTask = ((TaskQueue) this.target).nextTask();
                    }
                    if (queuedTask == null) {
                        return;
                    }
                    TaskEntry taskEntry = queuedTask.entry;
                    NullChecks.checkNotNull(taskEntry);
                    boolean isLoggable = TaskQueue.logger.isLoggable(Level.FINE);
                    long startNanos;
                    // Timing is measured only when fine logging is enabled. Otherwise startNanos
                    // stays -1 and no duration is ever computed from it.
                    if (isLoggable) {
                        taskEntry.group.worker.getClass();
                        startNanos = System.nanoTime();
                        CoroutineUtil.log(queuedTask, taskEntry, "starting");
                    } else {
                        startNanos = -1L;
                    }
                    try {
                        // Running the task outside the queue's monitor lets other threads enqueue
                        // or take tasks while it executes.
                        TaskQueue.runTask((TaskQueue) this.target, queuedTask);
                    } catch (Throwable failure) {
                        try {
                            // On failure this same runner is handed to the backend's thread pool,
                            // so the remaining tasks keep draining on a fresh thread. The
                            // throwable is then rethrown and ends this thread's loop, and the
                            // finally block logs how long the failed run took.
                            MessageTask worker = ((TaskQueue) this.target).backend;
                            worker.getClass();
                            ((ThreadPoolExecutor) worker.executor).execute(this);
                            throw failure;
                        } finally {
                            if (isLoggable) {
                                taskEntry.group.worker.getClass();
                                CoroutineUtil.log(queuedTask, taskEntry, "failed a run in ".concat(CoroutineUtil.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (isLoggable) {
                        taskEntry.group.worker.getClass();
                        CoroutineUtil.log(queuedTask, taskEntry, "finished run in ".concat(CoroutineUtil.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            }
            // Kind 2 marks the thread running this job by setting the table's thread-local flag to
            // true; other threads do not see the value.
            case 2: {
                ((ThreadLocal) ((SessionTable) this.target).threadFlag).set(Boolean.TRUE);
                return;
            }
            case 3: {
                Session session = (Session) target;
                session.getClass();
                Object lock;
                lock = Session.lock;
                // Checking the deadline under the class-wide session lock keeps the check and the
                // timeout notification atomic. A deadline of -1 means no timeout is pending.
                synchronized (lock) {
                    if (session.deadline != -1L) {
                        session.notifyTimeout(15);
                    }
                }
                return;
            }
            // Kind 4 triggers dispatch on the tracker held by the scheduled task.
            case 4: {
                ((AnalyticsTracker) ((ScheduledTask) target).tracker).dispatch();
                return;
            }
            case 5: {
                // Kind 5 runs the tracker's start-up checks. It verifies the receiver and service
                // entries in the manifest, records the first-run time, checks the network
                // permissions, and then starts a session and dispatches.
                AnalyticsTracker tracker = (AnalyticsTracker) target;
                tracker.ensureReady();

                ThreadPoolHolder.checkThread();
                AnalyticsContext context = tracker.context;
                Context context2 = context.context;
                Checks.checkNotNull(context2);
                // Each manifest lookup result is kept in a static Boolean, so the manifest is
                // checked at most once per process. A null value means the lookup has not been
                // made yet.
                Boolean cachedRegistered = ReceiverCache.registered;
                boolean registered;
                if (cachedRegistered != null) {
                    registered = cachedRegistered;
                } else {
                    registered = ManifestChecker.isReceiverEnabled(context2, "com.google.android.gms.analytics.AnalyticsReceiver", false);
                    ReceiverCache.registered = registered;
                }
                if (!registered) {
                    tracker.warn("AnalyticsReceiver is not registered or is disabled. Register the receiver for reliable dispatching on non-Google Play devices. See http://goo.gl/8Rd3yj for instructions.");
                } else if (!C1_2.E(context2)) {
                    tracker.error("AnalyticsService is not registered or is disabled. Analytics service at risk of not starting. See http://goo.gl/8Rd3yj for instructions.");
                }
                Boolean cachedReceived = CampaignCache.registered;
                boolean received;
                if (cachedReceived != null) {
                    received = cachedReceived;
                } else {
                    received = ManifestChecker.isReceiverEnabled(context2, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
                    CampaignCache.registered = received;
                }
                if (!received) {
                    tracker.warn("CampaignTrackingReceiver is not registered, not exported or is disabled. Installation campaign tracking is not possible. See http://goo.gl/8Rd3yj for instructions.");
                }
                TrackerSettings settings = context.settings;
                AnalyticsContext.validateSettings(settings);
                ThreadPoolHolder.checkThread();
                settings.load();

                // The first-run time is taken from preferences when present. Otherwise the current
                // time is stored. If the commit fails only a warning is logged, and the in-memory
                // value is still set, so this run behaves as though it succeeded.
                if (settings.firstRunTime == 0L) {
                    long storedFirstRun = settings.prefs.getLong("first_run", 0L);
                    if (storedFirstRun != 0L) {
                        settings.firstRunTime = storedFirstRun;
                    } else {
                        settings.tracker.clock.getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        SharedPreferences.Editor edit = settings.prefs.edit();
                        edit.putLong("first_run", currentTimeMillis);
                        if (!edit.commit()) {
                            settings.warn("Failed to commit first run time");
                        }
                        settings.firstRunTime = currentTimeMillis;
                    }
                }
                int checkAccessNetworkStatePermission = PermissionHelper.of(context.context).context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
                StateMachine stateMachine = tracker.stateMachine;
                // A result other than 0 (PERMISSION_GRANTED) marks the tracker opted out, stops
                // its state machine and dispatches. The remaining checks still run, but the later
                // session start is skipped.
                if (checkAccessNetworkStatePermission != 0) {
                    tracker.error("Missing required android.permission.ACCESS_NETWORK_STATE. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
                    tracker.ensureReady();
                    ThreadPoolHolder.checkThread();
                    tracker.optedOut = true;
                    stateMachine.stop();
                    tracker.dispatch();
                }
                boolean hasInternet = PermissionHelper.of(context.context).context.checkCallingOrSelfPermission("android.permission.INTERNET") == 0;
                if (!hasInternet) {
                    tracker.error("Missing required android.permission.INTERNET. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions");
                    tracker.ensureReady();
                    ThreadPoolHolder.checkThread();
                    tracker.optedOut = true;
                    stateMachine.stop();
                    tracker.dispatch();
                }
                if (C1_2.E(context.context)) {
                    tracker.info("AnalyticsService registered in the app manifest and enabled");
                } else {
                    tracker.warn("AnalyticsService not registered in the app manifest. Hits might not be delivered reliably. See http://goo.gl/8Rd3yj for instructions.");
                }
                // A session is started only when the tracker is not opted out and the dispatcher
                // has no active session, so running this job again does not open a second session.
                if (!tracker.optedOut && !tracker.dispatcher.isSessionActive()) {
                    tracker.startSession();
                }
                tracker.dispatch();
                return;
            }
            case 6: {
                // Kind 6 must not do its work on the main thread. When called there, it resubmits
                // this runner to the context's serial executor and returns, so the rest of the
                // branch runs on that executor instead.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ThreadPoolHolder threadPoolHolder = ((DispatchJob) target).context.threadPool;
                    Checks.checkNotNull(threadPoolHolder);
                    ((SerialExecutor) threadPoolHolder.executor).submit(this);
                    return;
                }
                // A lastRun of 0 means nothing was pending. Otherwise the value is reset to 0
                // before schedule() is called, so a later run that finds 0 does nothing.
                boolean hadRun = ((DispatchJob) target).lastRun != 0L;
                ((DispatchJob) target).lastRun = 0L;
                if (!hadRun) {
                    return;
                } else {
                    ((DispatchJob) target).schedule();
                }
                return;
            }
            case 7: {
                // Kind 7 wraps target in a flush runnable and runs it synchronously on the current
                // thread.
                new FlushRunnable(this.target).run();
                return;
            }
            // Kind 8 asks the upload manager's service to schedule an upload.
            case 8: {
                ((MeasurementService) ((UploadManager) this.target).service).scheduleUpload();
                return;
            }
            case 9: {
                // Kind 9 records that the application went to the background. It sets the
                // background flag in preferences and the SDK's inBackground field, then either
                // logs or emits a background event.
                BackgroundTask task = (BackgroundTask) target;
                Renderer renderer = task.owner;
                ((MeasurementSdk) renderer.target).prepare();
                MeasurementSdk sdk = (MeasurementSdk) renderer.target;
                sdk.logger().verbose.write("Application going to the background");
                sdk.prefs().backgroundFlag.set(true);
                sdk.prepare();
                sdk.inBackground = true;
                AppMeasurementHost app = (AppMeasurementHost) sdk.app;
                // User engagement is recorded here only when the app configuration is not enabled,
                // using the elapsed time captured by the task.
                if (!app.config.isEnabled()) {
                    long elapsed = task.elapsedTime;
                    EngagementTracker engagement = sdk.engagement;
                    ((DelayedRunnable) engagement.delayedTask).prepare();
                    engagement.recordUserEngagement(elapsed, false, false);
                }
                ((p4_2) m4_2.b.get()).getClass();
                // With the background-timestamp flag on, the timestamp only goes to the debug log.
                // With it off, an automatic event with an empty bundle is logged at that
                // timestamp.
                boolean toBegin = app.config.getFlag(null, MeasurementFlags.LOG_BACKGROUND_TIMESTAMP);
                long timestamp = task.timestampMillis;
                if (toBegin) {
                    MeasurementLogger logger = sdk.logger();
                    Long valueOf = timestamp;
                    logger.debug.writeValue(valueOf, "Application backgrounded at: timestamp_millis");
                } else {
                    sdk.events().logEvent(timestamp, new Bundle(), "auto", "_ab");
                }
                return;
            }
            case 10: {
                // Kind 10 builds the service's helper, engine, dispatcher, store, broadcaster,
                // worker and upload manager in a fixed order, calling initialize on each before
                // storing it. The engine is opened only after every component exists and the
                // service is marked initialized.
                MeasurementService mService = (MeasurementService) target;
                mService.sdk().prepare();
                mService.helper = new MeasurementHelper(mService);
                MeasurementEngine measurementEngine = new MeasurementEngine(mService);
                measurementEngine.initialize();
                mService.engine = measurementEngine;
                ContextHolder contextHolder = mService.getContextHolder();
                MeasurementContext measurementContext = mService.context;
                Checks.checkNotNull(measurementContext);
                contextHolder.context = measurementContext;
                MeasurementDispatcher mMeasurementAppManager = new MeasurementDispatcher(mService);
                mMeasurementAppManager.initialize();
                mService.dispatcher = mMeasurementAppManager;
                MeasurementStore mMeasurementEventStore = new MeasurementStore(mService);
                mMeasurementEventStore.initialize();
                mService.store = mMeasurementEventStore;
                BroadcastTask mMeasurementSocket = new BroadcastTask(mService, 1);
                mMeasurementSocket.initialize();
                mService.broadcaster = mMeasurementSocket;
                MeasurementWorker mMeasurementStateMachine = new MeasurementWorker(mService);
                mMeasurementStateMachine.initialize();
                mService.worker = mMeasurementStateMachine;
                mService.uploadManager = new UploadManager(mService);

                // A mismatch between initialized and expected component counts is logged as an
                // error only. Start-up continues and the service is still marked initialized.
                if (mService.initializedCount != mService.expectedCount) {
                    MeasurementLogger logger = mService.logger();
                    Integer num = mService.initializedCount;
                    Integer num2 = mService.expectedCount;
                    logger.errors.writeValues("Not all upload components initialized", num, num2);
                }
                mService.initialized = true;
                mService.sdk().prepare();
                MeasurementEngine measurementEngine1 = mService.engine;
                MeasurementService.checkEngineReady(measurementEngine1);
                measurementEngine1.open();
                // The dispatcher's start time is set only when it still reads 0, so an earlier
                // recorded start survives repeated runs of this job.
                if (mService.dispatcher.startTime.get() == 0L) {
                    TimestampRecord timestampRecord = mService.dispatcher.startTime;
                    mService.clock().getClass();
                    timestampRecord.set(System.currentTimeMillis());
                }

                mService.scheduleUpload();
                return;
            }
            case 11: {
                AppMeasurementHost host = (AppMeasurementHost) this.target;
                TriggerManager triggerManager = host.triggers;
                AppMeasurementHost.checkInitialized(triggerManager);
                triggerManager.prepare();
                // Kind 11 starts a new thread running a measurement job on the host's service only
                // when exactly one trigger is registered. Any other count, including zero, logs
                // that the app is not eligible.
                if (triggerManager.triggerCount() == 1L) {
                    ServiceTask serviceTask = host.service;
                    AppMeasurementHost.checkServiceReady(serviceTask);
                    MeasurementJob job = new MeasurementJob(3);
                    job.target = serviceTask;
                    new Thread(job).start();
                } else {
                    MeasurementLogger logger = host.logger;
                    AppMeasurementHost.checkLoggerReady(logger);
                    logger.log.write("registerTrigger called but app not eligible");
                }
                return;
            }
            case 12: {
                ProjectorSession session = (ProjectorSession) target;

                while (true) {
                    if (!session.closed) {
                        FrameEvent event;
                        try {
                            // Interruption while waiting closes the session, which ends the loop
                            // on its next check.
                            event = (FrameEvent) session.queue.poll(1L, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            session.closed = true;
                        }

                        try {
                            // A frame is processed only while the session is open and ready. Any
                            // exception is reported and closes the session, so one failure stops
                            // the whole loop.
                            if (!session.closed && session.ready()) {
                                int level = AppConstants.logLevel;

                                ProjectorSession.processFrame(session);
                            }
                        } catch (Exception e) {
                            session.reportError(e);
                            session.closed = true;
                        }
                    } else {
                        return;
                    }
                }
            }
            case 13: {
                // Kind 13 reads fixed 32-byte headers from the reader's socket, with an optional
                // payload after each, until end of stream or an error.
                FrameReader reader = (FrameReader) target;
                try {
                    InputStream inputStream = reader.socket().getInputStream();
                    ByteBuffer byteBuffer = ByteBuffer.allocate(32);
                    // All header and payload fields are decoded as little-endian integers.
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    while (true) {
                        // The header array is filled from its start each time. The buffer is
                        // rewound after every message, so each parse reads the new header from
                        // position 0.
                        int read = inputStream.read(byteBuffer.array());
                        // A single read may return fewer than 32 bytes. Reads continue until the
                        // header is complete or the stream ends, and an early end returns from the
                        // job without parsing a partial header.
                        while (read != -1 && read < 32) {
                            int more = inputStream.read(byteBuffer.array(), read, 32 - read);
                            read = more == -1 ? -1 : read + more;
                        }
                        int level = AppConstants.logLevel;
                        if (read == -1) {
                            return;
                        }
                        // The header is read in full before it is parsed
                        if (read == 32) {
                            // The first header integer is skipped. The second is a length from
                            // which 24 is subtracted to get the payload size, so a length of 56
                            // gives a 32-byte payload and a length of 24 or less means no payload.
                            byteBuffer.getInt();
                            int payloadSize = byteBuffer.getInt() - 24;
                            ByteBuffer payload = null;
                            if (payloadSize > 0) {
                                payload = readPayload(inputStream, payloadSize);
                                payload.order(ByteOrder.LITTLE_ENDIAN);
                            }
                            try {
                                int messageType = byteBuffer.getInt();
                                // The third integer selects the handling. Type 6 passes the header
                                // on, type 7 posts a size and rotation update to the main handler,
                                // and type 8 passes header and payload on. Any other type is read
                                // past and ignored.
                                switch (messageType) {
                                    case 6: {
                                        FrameReader.handleHeader(reader, byteBuffer);
                                        break;
                                    }
                                    case 7: {
                                        reader.getClass();
                                        int logLevel = AppConstants.logLevel;
                                        // Four single bytes are skipped, after which width, height
                                        // and rotation are read as consecutive integers.
                                        byteBuffer.get();
                                        byteBuffer.get();
                                        byteBuffer.get();
                                        byteBuffer.get();
                                        int width = byteBuffer.getInt();
                                        int height = byteBuffer.getInt();
                                        int rotation = byteBuffer.getInt();
                                        reader.mainHandler.post(new FrameUpdate(reader, width, height, rotation));
                                        break;
                                    }
                                    case 8: {
                                        FrameReader.handleStatus(reader, byteBuffer, payload);
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while handling one message is reported, but the read
                                // loop continues with the next header.
                                reader.reportError(e);
                            }
                        }
                        ((Buffer) byteBuffer).rewind();
                    }
                } catch (SocketException socketException) {
                    // A socket exception after the reader has been closed is expected and stays
                    // silent. Only one raised while the reader is still open is reported.
                    if (!reader.closed) {
                        reader.reportError(socketException);
                    }
                    return;
                } catch (Exception exception) {
                    reader.reportError(exception);
                    return;
                }
            }
            case 14: {
                // Kind 14 force-releases the target wake lock if it is still held.
                this.releaseTimedOutWakeLock();
                return;
            }
            case 15: {
                // Kind 15 calls onFinish on the holder's current callback, if any.
                this.finishCurrentSession();
                return;
            }
            case 16: {
                DeviceFinder finder = (DeviceFinder) target;
                // Kind 16 installs a new discovery callback that is bound to the same finder.
                finder.setCallback(new DiscoveryCallback(finder));
                return;
            }
            case 17: {
                // Kind 17 runs the MJPEG accept loop on the current thread until the server stops
                // or fails.
                this.serveMjpegStream();
                return;
            }
            case 18: {
                ImageSender sender = (ImageSender) target;
                // Kind 18 takes frames from the sender's queue until the sender is stopped. It
                // waits at most one second per poll so the stopped flag is rechecked regularly,
                // and an interruption or exception sets that flag.
                while (!sender.stopped) {
                    ImageFrame frame = null;
                    try {
                        frame = (ImageFrame) sender.queue.poll(1L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        sender.stopped = true;
                    }
                    try {
                        if (frame != null && frame.data != null) {
                            int level = AppConstants.logLevel;
                            sender.getClass();
                        }
                        boolean stopped = sender.stopped;
                    } catch (Exception e) {
                        sender.getClass();
                        int level = AppConstants.logLevel;

                        Log.e("ImageSender", "", e);
                        sender.stopped = true;
                    }
                }
                return;
            }
            case 19: {
                // Kind 19 advances one animation frame of an automatic list scroll and reposts
                // itself until the scroll ends or the list cannot scroll further.
                FlingScroller scroller = (FlingScroller) target;
                if (scroller.running) {
                    boolean needsReset = scroller.needsReset;
                    FlingState fs = scroller.state;
                    // After a reset request the ramp state restarts at the current animation time,
                    // with stopTime -1 meaning no stop has been requested.
                    if (needsReset) {
                        scroller.needsReset = false;
                        fs.getClass();
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        fs.startTime = currentAnimationTimeMillis;
                        fs.stopTime = -1L;
                        fs.lastDeltaTime = currentAnimationTimeMillis;
                        fs.stopValue = 0.5f;
                    }
                    // The scroll continues while no stop is set, or until rampDownDuration
                    // milliseconds after the stop time have passed.
                    if (fs.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= fs.stopTime + fs.rampDownDuration) {
                        if (scroller.canScroll()) {
                            boolean needsCancel = scroller.needsCancel;
                            View targetView = scroller.targetView;
                            // A pending cancel is delivered once as a synthetic ACTION_CANCEL
                            // (action 3) touch event at the current uptime, so the view drops any
                            // touch it was tracking.
                            if (needsCancel) {
                                scroller.needsCancel = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                targetView.onTouchEvent(obtain);
                                obtain.recycle();
                            }
                            // lastDeltaTime stays 0 only if the ramp was never started, so
                            // computing a delta then is refused.
                            if (fs.lastDeltaTime == 0L) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                            float value = fs.valueAt(currentAnimationTimeMillis2);
                            long elapsed = currentAnimationTimeMillis2 - fs.lastDeltaTime;
                            fs.lastDeltaTime = currentAnimationTimeMillis2;
                            // The factor 4v(1-v) is 0 at values 0 and 1 and peaks at 1 when v is
                            // 0.5. For example, v 0.5, 16 ms elapsed and velocity 2 scroll by
                            // 1*16*2 = 32 pixels.
                            int delta = (int) ((-4.0f * value * value + 4.0f * value) * ((float) elapsed) * fs.velocity);
                            scroller.list.scrollListBy(delta);
                            WeakHashMap weakHashMap = ViewRegistry.views;
                            // The runner reposts itself for the next animation frame. Scrolling
                            // only stops when the time or canScroll check fails and running is
                            // cleared.
                            targetView.postOnAnimation(this);
                            return;
                        }
                    }
                    // Clearing running makes any copy of this runner that is still queued return
                    // without scrolling.
                    scroller.running = false;
                    return;
                }
                return;
            }
            case 20: {
                // Kind 20 registers the browser's topology listener and then its service listener.
                // The service type is followed by "local." to form the query name.
                JmmDNS mdns = MdnsBrowser.jmmdns;
                MdnsBrowser browser = (MdnsBrowser) target;
                mdns.addNetworkTopologyListener(browser.topologyListener);
                mdns.addServiceListener(TextFormat.concat(new StringBuilder(), browser.serviceType, "local."), browser.serviceListener);
                int level = AppConstants.logLevel;
                return;
            }
            // Kind 21 sets the controller's mode to 0.
            case 21: {
                ((Controller) this.target).setMode(0);
                return;
            }
            case 22: {
                DlnaMediaPlayer player = (DlnaMediaPlayer) target;
                player.getClass();
                // Kind 22 queues a position query for the player on the shared control hub,
                // passing along the player's current position.
                DlnaControlHub.instance.execute(new PositionInfoCallback(player, player.position));
                return;
            }
            case 23: {
                WatermarkEvent watermarkView = (WatermarkEvent) target;
                // Kind 23 first removes any other queued posting of this runner, so the pending
                // event is replayed at most once per scheduling.
                watermarkView.removeCallbacks(this);
                MotionEvent motionEvent = watermarkView.pendingEvent;
                if (motionEvent != null) {
                    // A mouse is detected through tool type 3 (TOOL_TYPE_MOUSE). For a mouse,
                    // ACTION_HOVER_EXIT (10) and ACTION_UP (1) are dropped; for other tools only
                    // ACTION_UP is dropped.
                    boolean isMouse = motionEvent.getToolType(0) == 3;
                    int action = motionEvent.getActionMasked();
                    // Hover exit and pointer up are not replayed
                    if (isMouse ? action != 10 && action != 1 : action != 1) {
                        // Hover move (7) and hover enter (9) are dispatched with type 7, and every
                        // other replayed action with type 2.
                        int eventType = action != 7 && action != 9 ? 2 : 7;
                        watermarkView.dispatchEvent(motionEvent, eventType, watermarkView.pendingFlags, false);
                    }
                }
                return;
            }
            // Kind 24 calls ping on the target.
            case 24: {
                ((Pinger) target).ping();
                return;
            }
            // Kinds 25 and 26 clear the projector manager's session, reaching the manager from a
            // discovery task or from a worker.
            case 25: {
                this.clearCurrentSession();
                return;
            }
            case 26: {
                this.clearActiveSession();
                return;
            }
            case 27: {
                // Kind 27 drops the drop-down view's popup reference and then refreshes its
                // drawable state.
                DropDownView dropDown = (DropDownView) target;
                dropDown.popup = null;
                dropDown.drawableStateChanged();
                return;
            }
            case 28: {
                SearchAutoComplete autoComplete = (SearchAutoComplete) target;
                // Kind 28 shows the soft keyboard only if a show request is still pending, then
                // clears the request so it is not repeated.
                if (autoComplete.mHasPendingShowSoftInputRequest) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                    autoComplete.mHasPendingShowSoftInputRequest = false;
                }
                return;
            }
            default: {
                // Any kind without a case of its own treats target as a toolbar and dismisses its
                // menu presenter, doing nothing when the menu view or presenter is missing.
                Toolbar toolbar = (Toolbar) target;
                ActionMenuView actionMenuView = toolbar.mMenuView;
                if (actionMenuView != null) {
                    ActionBarPresenter actionBarPresenter = actionMenuView.mPresenter;
                    if (actionBarPresenter != null) {
                        actionBarPresenter.dismiss();
                        return;
                    }

                }
            }
        }
    }
}
