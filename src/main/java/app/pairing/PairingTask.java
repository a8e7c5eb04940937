/*
 * Runnable carrying one of four unrelated jobs, chosen by the constructor used, whose inputs sit
 * in shared generic fields whose meaning depends on taskType. Type 0 polls until a pairing
 * activity's IPC service is bound, then reports a pairing decision. Type 1 performs a
 * gzip-compressed HTTP upload and posts the outcome to a worker. Type 2 fetches conditional
 * properties from a measurement service into an AtomicReference and notifies the waiting thread.
 * Type 3 completes a future and forwards the result to a request callback.
 */
package app.pairing;

import com.google.android.gms.common.internal.Preconditions;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import com.koushikdutta.async.http.callback.RequestCallback;
import app.measurement2.AppMeasurementHost;
import app.measurement2.MeasurementLogger;
import app.measurement2.MeasurementScheduler;
import app.measurement2.MeasurementServiceInterface;
import app.measurement2.MeasurementService;
import app.measurement2.UploadResult;
import app.measurement2.UploadRequest;
import app.measurement2.UploadCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.AsyncHttpResponse;

import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.teltetix.mirrorbros.usb.DevicePairingActivity;
import com.google.android.gms.internal.measurement.O_2;
import com.google.android.gms.measurement.internal.zzo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class PairingTask implements Runnable {
    /**
     * Set by each constructor: 0 activity polling, 1 upload, 2 conditional properties, 3 future
     * completion; run() switches on it.
     */
    public final int taskType;
    /**
     * These fields hold different types per task, so the casts in run() only succeed for the
     * constructor that filled them.
     */
    public final Object callback;
    public final Object owner;
    public final Object primary;
    public final Object secondary;
    public final Object tag;
    public final Object extra;

    /**
     * Upload task: appId must be non-empty or the precondition check throws here, before any run;
     * data and headers may each be null.
     */
    public PairingTask(UploadRequest request, String appId, URL url, byte[] data, Map headers, UploadCallback uploadCallback) {
        this.taskType = 1;
        this.owner = request;
        Preconditions.checkNotEmpty(appId);
        this.primary = url;
        this.secondary = data;
        this.callback = uploadCallback;
        this.tag = appId;
        this.extra = headers;
    }

    /**
     * Conditional-properties task; tag is set to null, so run() takes the branch that looks up by
     * origin and appInfo.
     */
    public PairingTask(MeasurementService service, AtomicReference result, String origin, String expression, zzo appInfo) {
        this.taskType = 2;
        this.owner = service;
        this.primary = result;
        this.tag = null;
        this.secondary = origin;
        this.callback = expression;
        this.extra = appInfo;
    }

    /**
     * Polling task: extra holds the elapsed wait, shared across reposts of this same instance, and
     * owner is the Handler that reschedules it.
     */
    public PairingTask(DevicePairingActivity activity, String deviceId, String deviceName, Function1 decision, Ref.LongRef waited, Handler handler) {
        this.taskType = 0;
        this.primary = activity;
        this.tag = deviceId;
        this.secondary = deviceName;
        this.callback = decision;
        this.extra = waited;
        this.owner = handler;
    }

    /**
     * Completion task: tag is the future to finish, and a non-null error in callback chooses
     * failure over the value in extra.
     */
    public PairingTask(AsyncHttpClient control, RequestCallback listener, SimpleFuture result, AsyncHttpResponse source, Exception error, Object value) {
        this.taskType = 3;
        this.owner = control;
        this.primary = listener;
        this.tag = result;
        this.secondary = source;
        this.callback = error;
        this.extra = value;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Polls every 100 ms until the IPC service is bound, giving up after 5 s.
                DevicePairingActivity activity = (DevicePairingActivity) this.primary;
                boolean bound = activity.bound;
                Function1 decision = (Function1) this.callback;
                // Both the bound flag and a non-null service are required before the decision for
                // this device id and name is handed to the callback.
                if (bound && activity.pairingService != null) {
                    Log.d("DevicePairingActivity", "PublicIPCService bound successfully, checking pairing decision");
                    decision.invoke(activity.checkPairingDecision((String) this.tag, (String) this.secondary));
                } else {
                    Ref.LongRef waited = (Ref.LongRef) this.extra;
                    long n = waited.element;
                    // Each repost adds 100 to waited, so from 0 it takes fifty reposts to reach
                    // 5000, after which the callback receives TRUE without a checked decision.
                    if (n >= 5000L) {
                        Log.w("DevicePairingActivity", "PublicIPCService binding timeout, defaulting to proceed with pairing");
                        decision.invoke(Boolean.TRUE);
                    } else {
                        // Reposting this same object keeps the counter and all fields, so the next
                        // run repeats the check with the updated wait.
                        waited.element = n + 100L;
                        ((Handler) this.owner).postDelayed(this, 100L);
                    }
                }
                return;
            }
            case 1: {
                String appId = (String) this.tag;
                UploadRequest request = (UploadRequest) this.owner;
                MeasurementScheduler scheduler = ((AppMeasurementHost) request.host).scheduler;
                AppMeasurementHost.checkInitialized(scheduler);
                scheduler.verifyThread();
                OutputStream os = null;
                HttpURLConnection urlConnection = null;
                Map<String, List<String>> headers = null;
                int code = 0;
                try {
                    URL url = (URL) this.primary;
                    synchronized (O_2.class) {
                    }
                    URLConnection opened = url.openConnection();
                    if (!(opened instanceof HttpURLConnection)) {
                        throw new IOException("Failed to obtain HTTP connection");
                    }
                    HttpURLConnection http = (HttpURLConnection) opened;
                    http.setDefaultUseCaches(false);
                    // Connect timeout is 60 s and read timeout 61 s; redirects are not followed,
                    // so a 3xx status is reported as the result code.
                    http.setConnectTimeout(60000);
                    http.setReadTimeout(61000);
                    http.setInstanceFollowRedirects(false);
                    http.setDoInput(true);
                    urlConnection = http;
                    // Each entry becomes a request property; keys and values must be Strings or
                    // the casts throw.
                    Map requestHeaders = (Map) this.extra;
                    if (requestHeaders != null) {
                        for (Map.Entry entry : (Set<Map.Entry>) requestHeaders.entrySet()) {
                            urlConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
                        }
                    }
                    byte[] data = (byte[]) this.secondary;
                    if (data != null) {
                        // The fixed-length streaming mode uses the compressed size, which matches
                        // the bytes written on the next lines.
                        byte[] compressed = request.getUtils().gzip(data);
                        request.getLogger().verbose.logValue(compressed.length, "Uploading data. size");
                        urlConnection.setDoOutput(true);
                        urlConnection.addRequestProperty("Content-Encoding", "gzip");
                        urlConnection.setFixedLengthStreamingMode(compressed.length);
                        urlConnection.connect();
                        os = urlConnection.getOutputStream();
                        os.write(compressed);
                        os.close();
                        // Closed successfully, so the error paths below must not close it again.
                        os = null;
                    }
                    // Code and headers are captured before the body is read so a later failure
                    // still reports them; if the failure comes earlier, code stays 0 and headers
                    // null.
                    code = urlConnection.getResponseCode();
                    headers = urlConnection.getHeaderFields();
                    byte[] response = UploadRequest.readResponse(urlConnection);
                    urlConnection.disconnect();
                    // The success result carries code, body and headers with a null error and is
                    // handed to the scheduler's worker rather than delivered on this thread.
                    request.getScheduler().runOnWorker(new UploadResult(appId, (UploadCallback) this.callback, code, null, response, headers));
                } catch (IOException e) {
                    // Only a stream left open by an exception thrown before os was cleared gets
                    // closed here; a close failure is logged and does not stop the result.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException closeError) {
                            request.getLogger().error.log("Error closing HTTP compressed POST connection output stream. appId", MeasurementLogger.wrapAppId(appId), closeError);
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    // The result carries the exception and a null body, along with whatever code
                    // and headers were captured.
                    request.getScheduler().runOnWorker(new UploadResult(appId, (UploadCallback) this.callback, code, e, null, headers));
                } catch (Throwable t) {
                    // Any other throwable also releases the stream and connection and posts a
                    // result with neither error nor body, then is rethrown.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException closeError) {
                            request.getLogger().error.log("Error closing HTTP compressed POST connection output stream. appId", MeasurementLogger.wrapAppId(appId), closeError);
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    request.getScheduler().runOnWorker(new UploadResult(appId, (UploadCallback) this.callback, code, null, null, headers));
                    throw t;
                }
                return;
            }
            case 2: {
                AtomicReference result = (AtomicReference) this.primary;
                // Holds the reference's monitor because notify in the finally block requires it
                // and the waiting thread waits on this same object.
                synchronized (result) {
                    try {
                        MeasurementService service = (MeasurementService) this.owner;
                        MeasurementServiceInterface connected = service.service;
                        // Without a connected service, or on a RemoteException, the reference is
                        // set to an empty list so the waiter still receives a value.
                        if (connected != null) {
                            // An empty tag selects the lookup by origin, expression and appInfo,
                            // which requires appInfo to be non-null; a non-empty tag queries by
                            // app id instead.
                            if (TextUtils.isEmpty((String) this.tag)) {
                                Preconditions.checkNotNull((zzo) this.extra);
                                ((AtomicReference) this.primary).set(connected.getConditionalProperties((String) this.secondary, (String) this.callback, (zzo) this.extra));
                            } else {
                                ((AtomicReference) this.primary).set(connected.getConditionalPropertiesForApp((String) this.tag, (String) this.secondary, (String) this.callback));
                            }
                            ((MeasurementService) this.owner).afterServiceCall();
                        } else {
                            service.getLogger().error.logValues(MeasurementLogger.wrapAppId((String) this.tag), (String) this.secondary, (String) this.callback, "(legacy) Failed to get conditional properties; not connected to service");
                            ((AtomicReference) this.primary).set(Collections.emptyList());
                        }
                    } catch (RemoteException remoteException) {
                        ((MeasurementService) this.owner).getLogger().error.logValues(MeasurementLogger.wrapAppId((String) this.tag), (String) this.secondary, remoteException, "(legacy) Failed to get conditional properties; remote exception");
                        ((AtomicReference) this.primary).set(Collections.emptyList());
                    } finally {
                        // Wakes the thread waiting on the result.
                        ((AtomicReference) this.primary).notify();
                    }
                }
                return;
            }
            default: {
                // The listener runs only when setComplete returns true, and may be null; an error,
                // when present, takes precedence over the value.
                SimpleFuture result = (SimpleFuture) this.tag;
                Exception error = (Exception) this.callback;
                Object value = this.extra;
                if (error != null ? result.setComplete(error, null) : result.setComplete(null, value)) {
                    RequestCallback listener = (RequestCallback) this.primary;
                    if (listener != null) {
                        listener.onCompleted(error, (AsyncHttpResponse) this.secondary, value);
                    }
                }
                return;
            }
        }
    }
}
