/*
 * Bundles many unrelated roles into one class: the int field type records which role an instance
 * plays, and the Object field value holds that role's object. Each method casts value to the one
 * type it needs, so it works only on an instance built for the matching role and otherwise fails
 * with a ClassCastException. The roles include a consent map that can be written to and read from
 * a short string, pointer-input node lists and a pointer snapshot cache, a ViewModel lookup, and
 * JSON-RPC handling for a remote player. Others cover measurement session start and logging, a
 * composite media loader, ContentInfo wrapping and building, latch and future completion for async
 * callbacks, and USB pairing callbacks.
 */
package app.pairing;

import app.control.ControlHost;
import kotlin.LazyKt;

import com.google.android.exoplayer2.source.SequenceableLoader;

import app.measurement2.AppMeasurementHost;
import app.measurement2.ConfigBundle;
import app.measurement2.ConsentStatus;
import app.measurement2.ErrorEventListener;
import app.measurement2.EventMapping;
import app.measurement2.MeasurementFlags;
import app.measurement2.MeasurementHost;
import app.measurement2.MeasurementService;
import app.measurement2.SeekAction;
import app.measurement2.ServiceTask;
import app.measurement2.SessionState;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContentInfo;
import android.view.inputmethod.InputContentInfo;
import android.webkit.WebView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.d0;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.u3_2;
import com.google.android.gms.internal.measurement.v3_2;
import com.google.gson.Gson;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Message;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;
import com.thetransactioncompany.jsonrpc2.JSONRPC2ParseException;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.server.Dispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import java.util.concurrent.CompletableFuture;

import app.remote.ProjectorRemote;
import config.AppConstants;
import app.remote.ProjectorRemote;
import androidx.core.view.ContentInfoCompat;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnSuccessListener;
import app.tasks.MainThreadTask;
import com.google.android.gms.tasks.OnFailureListener;
import app.lazy.LazyInitializer;
import app.lazy.LazySource;
import com.google.android.gms.common.internal.Preconditions;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import androidx.lifecycle.viewmodel.CreationExtras;
import app.shape.ShapeList;
import app.buffer.RingBuffer;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.input.pointer.PointerInputEventData;
import androidx.compose.ui.input.pointer.Node;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PositionCalculator;
import androidx.collection.LongSparseArray;
import androidx.compose.ui.input.pointer.PointerInputEvent;
import androidx.compose.ui.input.pointer.InternalPointerEvent;
import androidx.compose.ui.layout.LayoutCoordinates;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.encoders.json.JsonValueObjectEncoderContext;
import app.events.MeasurementListener;
import app.bridge.JsBridge;
import app.callback.ResultCallback;
import app.enums.ServiceType;
import app.log.MessageLogger;

/**
 * Implements several callback and loader interfaces at once; only the ones that match the role
 * chosen at construction may be called on a given instance.
 */
public class DeviceSession implements PairingCallback, Callback, SequenceableLoader, ErrorEventListener, OnSuccessListener, OnFailureListener, OnCanceledListener, LazySource, HttpServerRequestCallback {

    /** Selects the role this instance plays and how {@link #value} is interpreted. */
    public int type;
    /**
     * Role object that every method casts on use; set by the constructors, or assigned directly
     * through this public field when the constructor leaves it null.
     */
    public Object value;


    /**
     * Sets only the role code; value stays null, and the char argument is ignored except to pick
     * this overload.
     */
    public DeviceSession(int i, char c) {
        this.type = i;
    }

    /**
     * Generic form: the caller supplies both the role code and a role object of the matching type.
     */
    public DeviceSession(int i, Object obj) {
        this.type = i;
        this.value = obj;
    }

    public DeviceSession(ConfigBundle configBundle) {
        this.type = 8;
        // Fails fast on null, so later measurement calls never meet a missing bundle.
        Preconditions.checkNotNull(configBundle);
        this.value = configBundle;
    }

    public DeviceSession(EnumMap enumMap) {
        this.type = 7;
        // Copies the entries into a fresh SeekAction-keyed map, so later changes to the caller's
        // map do not reach this instance.
        EnumMap enumMap2 = new EnumMap(SeekAction.class);
        this.value = enumMap2;
        enumMap2.putAll(enumMap);
    }

    public DeviceSession(ViewModelStore store, ViewModelProvider.Factory factory) {
        this(store, factory, CreationExtras.Empty.INSTANCE);
    }

    public DeviceSession(ViewModelStore store, ViewModelProvider.Factory factory, CreationExtras defaultCreationExtras) {
        this.type = 29;
        // The factory is passed on unchecked; only store and extras are null-checked here.
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(defaultCreationExtras, "defaultCreationExtras");
        this.value = new ViewModelProvider(store, factory, defaultCreationExtras);
    }

    public DeviceSession(int arg) {
        this.type = 22;
        // Wraps the initializer in a Kotlin Lazy, so it runs on first access to the value rather
        // than here.
        this.value = LazyKt.lazy(new LazyInitializer(arg));
    }

    public DeviceSession(Object inputContent) {
        this.type = 24;
        // The cast runs now, so a wrong argument type fails at construction instead of at
        // requestPermission.
        this.value = (InputContentInfo) inputContent;
    }

    public DeviceSession(ContentInfo contentInfo) {
        this.type = 19;
        // Dereferences the argument so that a null ContentInfo throws here instead of in a later
        // getter.
        contentInfo.getClass();
        this.value = contentInfo;
    }

    public DeviceSession(ClipData clipData, int i) {
        this.type = 18;
        // Starts a platform builder from the clip and source code; the setters below fill it in
        // and build finishes it.
        this.value = new ContentInfo.Builder(clipData, i);
    }

    public DeviceSession(int kind, byte by) {
        this.type = kind;
        // The role code picks the empty container to create; any code not listed, including 7 as
        // used by fromString, gets an empty SeekAction consent map.
        switch (kind) {
            case 12:
                this.value = new ShapeList();
                break;
            case 14:
                // Ring buffer created with a capacity argument of 5.
                this.value = new RingBuffer(5);
                break;
            case 21:
                // A count of one means the first countDown from onSuccess, onFailure or onCanceled
                // releases every waiter.
                this.value = new CountDownLatch(1);
                break;
            case 26:
                this.value = new MutableVector(new Node[16], 0);
                break;
            case 27:
                this.value = new LongSparseArray();
                break;
            default:
                this.value = new EnumMap(SeekAction.class);
                break;
        }
    }

    /** Parses the form produced by {@link #toString()} for consent maps: "1" followed by one code per entry. */
    public static DeviceSession fromString(String str) {
        EnumMap enumMap = new EnumMap(SeekAction.class);
        // Input that is too short or lacks the leading '1' gives an empty consent map instead of
        // throwing.
        if (str.length() < SeekAction.values().length || str.charAt(0) != '1') {
            return new DeviceSession(7, (byte) 0);
        }
        int i = 1;
        // Reads one character per SeekAction in declaration order, starting after the '1'; with
        // three actions, characters 1, 2 and 3 go to the first, second and third action.
        for (SeekAction seekAction : SeekAction.values()) {
            int i2 = i + 1;
            char charAt = str.charAt(i);
            ConsentStatus[] statuses = ConsentStatus.values();
            int length = statuses.length;
            int index = 0;
            ConsentStatus consentStatus;
            while (true) {
                // A character that matches no ConsentStatus code falls through to UNSET.
                if (index >= length) {
                    consentStatus = ConsentStatus.UNSET;
                    break;
                }
                consentStatus = statuses[index];
                if (consentStatus.code == charAt) {
                    break;
                }
                index += 1;
            }
            enumMap.put(seekAction, consentStatus);
            i = i2;
        }
        return new DeviceSession(enumMap);
    }

    public void pruneInactive(InternalPointerEvent renderer) {
        MutableVector nodes = (MutableVector) this.value;
        // Walks from the end so that removeAt does not shift nodes still waiting to be checked; a
        // node is dropped once it tracks no pointer ids.
        for (int i = nodes.getSize() - 1; -1 < i; i--) {
            if (((Node) nodes.getContent()[i]).getPointerIds().getSize() == 0) {
                nodes.removeAt(i);
            }
        }
    }

    public String toJson(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            // Builds a fresh encoder context from the configured object encoders, value encoders,
            // fallback and null handling, then writes into the StringWriter.
            JsonDataEncoderBuilder config = (JsonDataEncoderBuilder) this.value;
            JsonValueObjectEncoderContext jsonEncoder = new JsonValueObjectEncoderContext(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            jsonEncoder.encode(obj);
            jsonEncoder.close();
            jsonEncoder.jsonWriter.flush();
        } catch (IOException ignored) {
        }
        return stringWriter.toString();
    }

    public ViewModel createViewModel(KClass modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Class jClass = ((ClassReference) modelClass).getJClass();
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        String qualifiedName = null;
        // Local and anonymous classes keep qualifiedName null and reach the exception below.
        if (!jClass.isAnonymousClass() && !jClass.isLocalClass()) {
            HashMap qualifiedNames = new HashMap(); // ClassReference's table of Kotlin names is private; a ViewModel class is never in it
            // Arrays of reference types end up keyed as "kotlin.Array", because the name table
            // consulted above is empty.
            if (jClass.isArray()) {
                Class componentType = jClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String primitiveName = (String) qualifiedNames.get(componentType.getName());
                    if (primitiveName != null) {
                        qualifiedName = primitiveName.concat("Array");
                    }
                }
                if (qualifiedName == null) {
                    qualifiedName = "kotlin.Array";
                }
            } else {
                qualifiedName = (String) qualifiedNames.get(jClass.getName());
                if (qualifiedName == null) {
                    // A class without a canonical name also leaves null here and is rejected
                    // below.
                    qualifiedName = jClass.getCanonicalName();
                }
            }
        }
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
        }
        // Builds the same default key ViewModelProvider uses, e.g. a.b.MyModel gives
        // "androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.MyModel", so repeated calls return
        // the stored instance.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName);
        return ((ViewModelProvider) this.value).get(key, jClass);
    }

    public void handleResponse(JSONRPC2Response jSONRPC2Response) {
        Object id = jSONRPC2Response.getID();
        // Responses without an id cannot be matched to a pending request and are ignored.
        if (id == null) {
            return;
        }
        ProjectorRemote remotePlayer = (ProjectorRemote) this.value;
        String obj = id.toString();
        // The id string must parse as a long; removing the entry means a second response with the
        // same id finds nothing.
        String method = (String) remotePlayer.pendingRequests.remove(Long.valueOf(obj));
        if (method != null) {
            int level = AppConstants.logLevel;
            // Each known method name wakes every thread waiting on its own lock; other names are
            // only removed from the pending table.
            switch (method) {
                case "media.pause":
                    synchronized (remotePlayer.pauseLock) {
                        remotePlayer.pauseLock.notifyAll();
                    }
                    break;
                case "media.play":
                    synchronized (remotePlayer.playLock) {
                        remotePlayer.playLock.notifyAll();
                    }
                    break;
                case "media.stop":
                    synchronized (remotePlayer.stopLock) {
                        remotePlayer.stopLock.notifyAll();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public InternalPointerEvent buildSnapshot(PointerInputEvent renderer, PositionCalculator timeContext) {
        List<PointerInputEventData> list = (List<PointerInputEventData>) renderer.getPointers();
        LongSparseArray longSparseMap = new LongSparseArray(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            PointerInputEventData entry = list.get(i);
            LongSparseArray snapshotCache = (LongSparseArray) this.value;
            // Looks up the previous state this cache kept for the same pointer id, so each change
            // can carry both current and previous values.
            Object snapshotEntry = snapshotCache.get(PointerInputAccess.id(entry));
            long previousUptime;
            long previousPosition;
            boolean previousDown;
            // A pointer with no cached entry is new: previous uptime and position equal the
            // current ones and previousDown is false, e.g. a first press at uptime 100 reports
            // previous uptime 100, not down.
            if (snapshotEntry == null) {
                previousUptime = entry.getUptime();
                previousPosition = PointerInputAccess.position(entry);
                previousDown = false;
            } else {
                // The cached screen position is mapped back into local coordinates so that it can
                // be compared with the current local position.
                previousPosition = PointerInputAccess.screenToLocal(timeContext, PointerInputAccess.positionOnScreen(snapshotEntry));
                previousUptime = PointerInputAccess.uptime(snapshotEntry);
                previousDown = PointerInputAccess.down(snapshotEntry);
            }
            PointerInputChange snapshot = PointerInputAccess.change(PointerInputAccess.id(entry), entry.getUptime(), PointerInputAccess.position(entry), entry.getDown(), entry.getPressure(), previousUptime, previousPosition, previousDown, false, PointerInputAccess.type(entry), (ArrayList) entry.getHistorical(), PointerInputAccess.scrollDelta(entry), PointerInputAccess.originalEventPosition(entry));
            longSparseMap.put(PointerInputAccess.id(entry), snapshot);
            long entryId = PointerInputAccess.id(entry);
            boolean isDown = entry.getDown();
            // Only pressed pointers stay cached; a release removes the entry, so the next press of
            // that id starts as new. A move at 116 after the press at 100 then reports previous
            // uptime 100 and previousDown true.
            if (isDown) {
                snapshotCache.put(entryId, entry); // the producer's PointerInputData is package-private: the entry carries the same uptime, screen position and down
            } else {
                snapshotCache.remove(entryId);
            }
        }
        return new InternalPointerEvent(longSparseMap, renderer);
    }

    public void registerListener(MeasurementListener measurementListener) {
        d0 registry = (d0) this.value;
        registry.getClass();
        b0_2 bridge;
        // The duplicate check and the append happen under one lock, so two threads cannot both add
        // the same listener.
        synchronized (registry.e) {
            for (int i = 0; i < registry.e.size(); i++) {
                // Duplicates are found by equals on the listener stored as each pair's first
                // element; a repeat is logged and ignored.
                if (measurementListener.equals(((Pair) registry.e.get(i)).first)) {
                    Log.w(registry.a, "OnEventListener already registered.");
                    return;
                }
            }
            bridge = new b0_2(measurementListener);
            registry.e.add(new Pair(measurementListener, bridge));
        }
        // Tries to register on the calling thread first; on success it returns and skips the
        // queued path below.
        if (registry.h != null) {
            try {
                registry.h.registerOnMeasurementEventListener(bridge);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException ignored) {
                Log.w(registry.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        registry.b(new f0_2(registry, bridge, 1));
    }

    public void cleanupFinished() {
        int i = 0;
        while (true) {
            MutableVector nodes = (MutableVector) this.value;
            // The index advances only when a node is kept, because removeAt shifts the next node
            // into the current slot. For [A detached, B attached], A is cancelled and removed, B
            // moves to 0 and is kept, then the loop ends.
            if (i < nodes.getSize()) {
                Node node = (Node) nodes.getContent()[i];
                if (!node.getModifierNode().isAttached()) {
                    // A detached node is sent a cancel before it is dropped.
                    node.dispatchCancel();
                    nodes.removeAt(i);
                } else {
                    i++;
                    node.removeDetachedPointerInputFilters();
                }
            } else {
                return;
            }
        }
    }

    public void requestPermission() {
        ((InputContentInfo) this.value).requestPermission();
    }

    public void sendMessage(String str, ResultCallback resultCallback) {
        Log.d("JsBridgeManager", "SharedMangaer sendMessage for PLAYLISTMANAGER_GROUP ");
        JsBridge bridge = (JsBridge) this.value;
        if (bridge != null) {
            // Each call takes the next counter value, e.g. 7 gives
            // "PLAYLISTMANAGER_GROUP_js_cb_7", so concurrent requests get distinct callback ids.
            String callbackId = new StringBuilder("PLAYLISTMANAGER_GROUP").append("_js_cb_").append(JsBridge.callbackCounter.getAndIncrement()).toString();
            HashMap map = new HashMap<>();
            map.put("handlerName", "getMediaV2");
            map.put("data", str);
            map.put("callbackId", callbackId);
            String json = new Gson().toJson(map).toString();
            Date date = new Date();
            // Escape for embedding inside a single-quoted JavaScript string literal.
            String escaped = json.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n")
                    .replace("\r", "\\r").replace("\f", "\\f");
            Log.i("StringUtils", "[escapeString] - " + (new Date().getTime() - date.getTime()) / 1000.0 + " seconds.");
            // The callback is stored before the script is posted, so a reply arriving from the
            // page can already find it.
            bridge.callbacks.put(callbackId, resultCallback);
            // When the page has no WebViewJavascriptBridge, the script calls handleMessageFromJs
            // with the callback id and null.
            String script = "if (window.WebViewJavascriptBridge) {WebViewJavascriptBridge._sendFromJava('" + escaped
                    + "');} else { JsBridgeDispatcher.handleMessageFromJs('" + callbackId + "', null);}";
            Context context = bridge.context;
            WebView webView = bridge.webView;
            // Without a context or WebView the script is never posted, yet the callback stays
            // registered under its id.
            if (context != null && webView != null) {
                // The script is posted to the main looper because WebView may only be used from
                // the main thread.
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(2, webView, script, false));
            }
        }
    }

    public void setLevels(float left, float right) {
        ControlHost controlHost = (ControlHost) this.value;
        controlHost.getController().setBalance(left, right);
    }

    public void checkSessionStart() {
        MeasurementService service = (MeasurementService) this.value;
        // Must run on the worker thread, like updateSession and startSession.
        service.checkOnWorkerThread();
        SessionState sessionState = service.getSessionState();
        AppMeasurementHost host = (AppMeasurementHost) service.host;
        host.clock.getClass();
        // An expired session is only marked pending here; the process importance then decides
        // whether it starts now.
        if (sessionState.isSessionExpired(System.currentTimeMillis())) {
            service.getSessionState().startSessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            if (runningAppProcessInfo.importance == 100) {
                service.getLogger().verbose.log("Detected application was in foreground");
                host.clock.getClass();
                startSession(System.currentTimeMillis(), false);
            }
        }
    }

    public void logEvent(int i, String str, List<Object> list, boolean z, boolean z2) {
        MessageLogger logger;
        // The table maps the service type's ordinal to a severity case; values outside 1 to 4 use
        // the info logger.
        switch (EventMapping.levelOrder[ServiceType.ordinal(i)]) {
            case 1:
                logger = ((MeasurementHost) this.value).getLogger().debug;
                break;
            case 2:
                // For errors and warnings, z selects the service logger; otherwise z2 picks
                // between the plain logger (true) and the internal one (false).
                if (z) {
                    logger = ((MeasurementHost) this.value).getLogger().serviceError;
                    break;
                } else if (!z2) {
                    logger = ((MeasurementHost) this.value).getLogger().internalError;
                    break;
                } else {
                    logger = ((MeasurementHost) this.value).getLogger().error;
                    break;
                }
            case 3:
                if (z) {
                    logger = ((MeasurementHost) this.value).getLogger().serviceWarning;
                    break;
                } else if (!z2) {
                    logger = ((MeasurementHost) this.value).getLogger().internalWarning;
                    break;
                } else {
                    logger = ((MeasurementHost) this.value).getLogger().warning;
                    break;
                }
            case 4:
                logger = ((MeasurementHost) this.value).getLogger().verbose;
                break;
            default:
                logger = ((MeasurementHost) this.value).getLogger().info;
                break;
        }
        // The argument count picks the logger call, and these calls do not all take the message in
        // the same position; with more than three arguments, only the message is logged.
        int size = list.size();
        if (size == 0) {
            logger.log(str);
        } else if (size == 1) {
            logger.logArg(list.get(0), str);
        } else if (size == 2) {
            logger.logArgs(str, list.get(0), list.get(1));
        } else if (size != 3) {
            logger.log(str);
        } else {
            logger.logThreeArgs(list.get(0), list.get(1), list.get(2), str);
        }
    }

    public void updateSession(long j, boolean z) {
        MeasurementService service = (MeasurementService) this.value;
        service.checkOnWorkerThread();
        service.checkInitialized();
        // Expiry is measured against the time passed in, not against the clock.
        if (service.getSessionState().isSessionExpired(j)) {
            service.getSessionState().startSessionPending.set(true);
            s4_2.a();
            AppMeasurementHost host = (AppMeasurementHost) service.host;
            // The session client hears about expiry only when the SESSION_RESET flag is on.
            if (host.config.getFlag((String) null, MeasurementFlags.SESSION_RESET)) {
                host.getSessionClient().onSessionExpired();
            }
        }
        // The last-active time is updated whether or not the session expired.
        service.getSessionState().lastActiveTime.set(j);
        // Also starts a session left pending by an earlier checkSessionStart, not only one that
        // expired in this call.
        if (service.getSessionState().startSessionPending.get()) {
            startSession(j, z);
        }
    }

    public void setConsentFromCode(SeekAction seekAction, int i) {
        ConsentStatus consentStatus = ConsentStatus.UNSET;
        // Maps source codes to statuses: -20 and 0 give API, -10 gives MANIFEST, 30 gives
        // INITIALIZATION, and any other value such as 15 leaves UNSET.
        if (i != -20) {
            if (i == -10) {
                consentStatus = ConsentStatus.MANIFEST;
            } else if (i != 0) {
                if (i == 30) {
                    consentStatus = ConsentStatus.INITIALIZATION;
                }
            } else {
                consentStatus = ConsentStatus.API;
            }
        } else {
            consentStatus = ConsentStatus.API;
        }
        ((EnumMap) this.value).put(seekAction, consentStatus);
    }

    public void setConsent(SeekAction seekAction, ConsentStatus consentStatus) {
        ((EnumMap) this.value).put(seekAction, consentStatus);
    }

    public void startSession(long j, boolean z) {
        MeasurementService service = (MeasurementService) this.value;
        service.checkOnWorkerThread();
        AppMeasurementHost host = (AppMeasurementHost) service.host;
        // Does nothing while the host is disabled, so a pending flag set elsewhere stays set.
        if (host.isEnabled()) {
            service.getSessionState().lastActiveTime.set(j);
            host.clock.getClass();
            // The elapsed-realtime reading is only logged; the session id comes from the
            // wall-clock time j.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            service.getLogger().verbose.logArg(Long.valueOf(elapsedRealtime), "Session started, time");
            // The session id is j in whole seconds, e.g. j = 12345678 ms gives id 12345.
            long sessionId = j / 1000L;
            service.getEventRecorder().setUserProperty(j, Long.valueOf(sessionId), "auto", "_sid");
            service.getSessionState().sessionId.set(sessionId);
            // Clears the pending flag so that updateSession does not start the same session again.
            service.getSessionState().startSessionPending.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            // The "_aib" parameter is added only when its flag is on and the caller passed z as
            // true.
            if (host.config.getFlag((String) null, MeasurementFlags.AIB_PARAM) && z) {
                bundle.putLong("_aib", 1L);
            }
            service.getEventRecorder().logEvent(j, bundle, "auto", "_s");
            ((u3_2) v3_2.b.get()).getClass();
            // A "_ssr" event follows only when its flag is on and a non-empty referrer is stored.
            if (host.config.getFlag((String) null, MeasurementFlags.SESSION_REFERRER)) {
                String referrer = service.getSessionState().referrer.get();
                if (!TextUtils.isEmpty(referrer)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("_ffr", referrer);
                    service.getEventRecorder().logEvent(j, bundle2, "auto", "_ssr");
                }
            }
        }
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: getClip overrides nothing here
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: build overrides nothing here
    public ContentInfoCompat build() {
        // Finishes the platform builder and wraps the result in the compat type.
        ContentInfo build = ((ContentInfo.Builder) this.value).build();
        return ContentInfoCompat.toContentInfoCompat(build);
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.value).countDown();
    }

    @Override
    public long getNextLoadPositionUs() {
        long j = Long.MAX_VALUE;
        // Children that return Long.MIN_VALUE have nothing left to load and are skipped; the rest
        // give the minimum, e.g. 5000, MIN_VALUE and 3000 give 3000.
        for (SequenceableLoader schedulable : (SequenceableLoader[]) this.value) {
            long next = schedulable.getNextLoadPositionUs();
            if (next != Long.MIN_VALUE) {
                j = Math.min(j, next);
            }
        }
        // With no children, or with every child finished, the composite itself reports MIN_VALUE.
        if (j == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return j;
    }

    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse exchange) {
        try {
            JSONRPC2Message jSONRPC2Message;
            try {
                // The whole request body is parsed as a single JSON-RPC message.
                jSONRPC2Message = JSONRPC2Message.parse(request.getBody().get().toString());
            } catch (JSONRPC2ParseException ignored) {
                // Malformed JSON-RPC gets a bare 400 that still carries the CORS header, so
                // browser callers can read the status.
                exchange.code(400);
                exchange.getHeaders().add("Access-Control-Allow-Origin", "*");
                exchange.end();
                return;
            }
            Objects.toString(jSONRPC2Message);
            int level = AppConstants.logLevel;
            ProjectorRemote processorSession = (ProjectorRemote) this.value;
            if (jSONRPC2Message instanceof JSONRPC2Request) {
                JSONRPC2Message process = ((Dispatcher) processorSession.dispatcher).process((JSONRPC2Request) jSONRPC2Message, null);
                // A null result from the dispatcher leaves the response unsent.
                if (process != null) {
                    String body = process.toString();
                    exchange.getHeaders().set("Content-Type", "application/json");
                    exchange.getHeaders().add("Access-Control-Allow-Origin", "*");
                    exchange.send("application/json", body);
                }
                return;
            }
            // Notifications expect no result, so they get an empty 200 after dispatch; any other
            // message kind is given no reply.
            if (jSONRPC2Message instanceof JSONRPC2Notification) {
                ((Dispatcher) processorSession.dispatcher).process((JSONRPC2Notification) jSONRPC2Message, null);
                exchange.code(200);
                exchange.getHeaders().add("Access-Control-Allow-Origin", "*");
                exchange.end();
            }
        } catch (Throwable th) {
            // Checked exceptions from body reading or sending are rethrown unwrapped through
            // sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onErrorEvent(String str, String str2, Bundle bundle) {
        ServiceTask task = (ServiceTask) this.value;
        // Only calls without an origin string (null or empty) are recorded, as an "_err" event
        // stamped with the current time; any other origin throws.
        if (TextUtils.isEmpty(str)) {
            ((AppMeasurementHost) task.host).clock.getClass();
            task.recordEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
            return;
        }
        ((AppMeasurementHost) task.host).getClass();
        throw new IllegalStateException("Unexpected call on client side");
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: getFlags overrides nothing here
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: setLinkUri overrides nothing here
    public void setLinkUri(Uri uri) {
        ((ContentInfo.Builder) this.value).setLinkUri(uri);
    }

    @Override
    public boolean isLoading() {
        // The composite counts as loading while at least one child is loading.
        for (SequenceableLoader schedulable : (SequenceableLoader[]) this.value) {
            if (schedulable.isLoading()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean continueLoading(long position) {
        boolean loaded = false;
        boolean progressed;
        // Repeats while any child made progress, because one child's load can make another child
        // eligible in the next round.
        do {
            long next = getNextLoadPositionUs();
            // When every child has finished, the result is whether any earlier round made
            // progress.
            if (next == Long.MIN_VALUE) {
                return loaded;
            }
            SequenceableLoader[] schedulableArr = (SequenceableLoader[]) this.value;
            progressed = false;
            for (SequenceableLoader schedulable : schedulableArr) {
                long childNext = schedulable.getNextLoadPositionUs();
                // A child is advanced when it holds the overall minimum, or when it lags at or
                // before position. With position 10000 and children at 4000 and 12000, only the
                // first is advanced.
                if (childNext == next || (childNext != Long.MIN_VALUE && childNext <= position)) {
                    progressed |= schedulable.continueLoading(position);
                }
            }
            loaded |= progressed;
        } while (progressed);
        return loaded;
    }

    @Override
    public void onCanceled() {
        ((CountDownLatch) this.value).countDown();
    }

    @Override
    public void onFailure(Call httpCall, IOException iOException) {
        // Completes the pending future with the I/O error, so a waiter sees the failure instead of
        // blocking.
        Intrinsics.checkNotNullParameter(httpCall, "call");
        ((CompletableFuture) this.value).completeExceptionally(iOException);
    }

    @Override
    public void onResponse(Call httpCall, Response httpResponse) throws IOException {
        Intrinsics.checkNotNullParameter(httpCall, "call");
        try {
            if (httpResponse.isSuccessful()) {
                ResponseBody responseBody = httpResponse.body();
                Intrinsics.checkNotNull(responseBody);
                // Only the first line of the body is parsed, so the server must put the whole JSON
                // object on one line, e.g. {"accepted":true} completes the future with true.
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseBody.source().inputStream()))) {
                    ((CompletableFuture) this.value).complete(new JSONObject(bufferedReader.readLine()).getBoolean("accepted"));
                } catch (JSONException e) {
                    // A body that is not valid JSON is rethrown unchecked, and the future stays
                    // incomplete.
                    throw sneakyThrow(e);
                }
                return;
            }
            ((CompletableFuture) this.value).completeExceptionally(new Error("Request failed. " + httpResponse));
        } finally {
            // The response is closed on every path, including the exceptions thrown above.
            httpResponse.close();
        }
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: getContentInfo overrides nothing here
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.value;
    }

    @Override
    public long getBufferedPositionUs() {
        long j = Long.MAX_VALUE;
        // Same rule as getNextLoadPositionUs: the smallest buffered position among unfinished
        // children, or MIN_VALUE when none remain.
        for (SequenceableLoader schedulable : (SequenceableLoader[]) this.value) {
            long buffered = schedulable.getBufferedPositionUs();
            if (buffered != Long.MIN_VALUE) {
                j = Math.min(j, buffered);
            }
        }
        if (j == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return j;
    }

    @Override
    public void onPairingResult(Map map) {
        Log.d("UsbReceiver", "USB PAIRING DEBUG: \u2705 PairableDevice.onWriteSuccess - pairing info written successfully");
        ((ControlHost) ((WatermarkEvent) this.value).controlHost).onPairingWritten(map);
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: setExtras overrides nothing here
    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) this.value).setExtras(bundle);
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: setFlags overrides nothing here
    public void setFlags(int i) {
        ((ContentInfo.Builder) this.value).setFlags(i);
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 7:
                // Encodes the consent map as "1" plus one status code per SeekAction in
                // declaration order, with missing entries written as UNSET; fromString reads this
                // form back.
                StringBuilder sb = new StringBuilder("1");
                for (SeekAction seekAction : SeekAction.values()) {
                    ConsentStatus consentStatus = (ConsentStatus) ((EnumMap) this.value).get(seekAction);
                    if (consentStatus == null) {
                        consentStatus = ConsentStatus.UNSET;
                    }
                    sb.append(consentStatus.code);
                }
                return sb.toString();
            case 19:
                return "ContentInfoCompat{" + ((ContentInfo) this.value) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void reevaluateBuffer(long j) {
        // Passes the position on to every child without filtering.
        for (SequenceableLoader schedulable : (SequenceableLoader[]) this.value) {
            schedulable.reevaluateBuffer(j);
        }
    }

    public boolean dispatchToNodes(LongSparseArray longSparseMap, LayoutCoordinates processContext, InternalPointerEvent renderer, boolean z) {
        MutableVector nodes = (MutableVector) this.value;
        // The size is read once, so nodes added during dispatch are not visited in this pass.
        int size = nodes.getSize();
        boolean dispatched = false;
        if (size > 0) {
            Object[] items = nodes.getContent();
            int i = 0;
            do {
                // The node is dispatched before the flag is checked, so every node still receives
                // the event after an earlier one returned true.
                if (((Node) items[i]).dispatchMainEventPass(longSparseMap, processContext, renderer, z) || dispatched) {
                    dispatched = true;
                }
                i++;
            } while (i < size);
        }
        return dispatched;
    }

    // ContentInfoCompat's Compat/BuilderCompat interfaces are package-private: getSource overrides nothing here
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public void onPairingCancelled() {
        Log.e("UsbReceiver", "USB PAIRING DEBUG: \u274c PairableDevice.onWriteFailed - pairing info write failed");
        ((ControlHost) ((WatermarkEvent) this.value).controlHost).onPairingFailed();
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) this.value).countDown();
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so checked throwables pass without
        // a throws clause; the call never returns, which lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
