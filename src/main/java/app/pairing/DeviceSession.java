package app.pairing;

import app.control.ControlHost;
import app.control.Lazy_JvmKt;

import app.parcel.Schedulable;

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
import androidx.lifecycle.a0_2;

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

import app.http.HttpCall;
import app.http.HttpCallback;
import app.http.HttpResponse;
import app.transport.ResponseBody;
import app.server.HttpExchange;
import app.http.ProtocolMessage;
import app.http.RouteHandler;
import app.async.Observable;

import app.remote.RemotePlayer;
import app.config.AppConstants;
import app.rpc.ProcessorSession;
import app.content.ContentPayload;
import app.content.ContentSink;
import app.content.ResultHandler;
import app.tasks.LifecycleHook;
import app.tasks.Listener;
import app.tasks.MainThreadTask;
import app.tasks.TaskCallback;
import app.lazy.LazyInitializer;
import app.lazy.LazySource;
import app.compat.ContentInfoApi;
import app.util.Preconditions;
import app.lang.ClassReference;
import app.lang.Intrinsics;
import app.reflect.ModelClass;
import app.viewmodel.EmptyViewModelExtras;
import app.viewmodel.ViewModelExtras;
import app.viewmodel.ViewModelProviderImpl;
import app.shape.ShapeList;
import app.buffer.RingBuffer;
import app.collection.ItemList;
import app.input.RecordEntry;
import app.input.SessionNode;
import app.input.Snapshot;
import app.input.SnapshotEntry;
import app.input.TimeContext;
import app.sparse.LongSparseMap;
import app.view.Clock;
import app.render.Renderer;
import app.process.ProcessContext;
import app.json.JsonConfig;
import app.json.JsonEncoder;
import app.events.MeasurementListener;
import app.bridge.JsBridge;
import app.callback.ResultCallback;
import app.text.StringBuilders;
import app.enums.ServiceType;
import app.log.MessageLogger;

public class DeviceSession implements PairingCallback, HttpCallback, Schedulable, ErrorEventListener, ContentSink, ResultHandler, Listener, TaskCallback, LifecycleHook, LazySource, RouteHandler {

    /** Selects the role this instance plays and how {@link #value} is interpreted. */
    public int type;
    public Object value;


    public DeviceSession(int i, char c) {
        this.type = i;
    }

    public DeviceSession(int i, Object obj) {
        this.type = i;
        this.value = obj;
    }

    public DeviceSession(ConfigBundle configBundle) {
        this.type = 8;
        Preconditions.checkNotNull(configBundle);
        this.value = configBundle;
    }

    public DeviceSession(EnumMap enumMap) {
        this.type = 7;
        EnumMap enumMap2 = new EnumMap(SeekAction.class);
        this.value = enumMap2;
        enumMap2.putAll(enumMap);
    }

    public DeviceSession(ViewModelStore store, a0_2 factory) {
        this(store, factory, EmptyViewModelExtras.INSTANCE);
    }

    public DeviceSession(ViewModelStore store, a0_2 factory, ViewModelExtras defaultCreationExtras) {
        this.type = 29;
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(defaultCreationExtras, "defaultCreationExtras");
        this.value = new ViewModelProviderImpl(store, factory, defaultCreationExtras);
    }

    public DeviceSession(int arg) {
        this.type = 22;
        this.value = Lazy_JvmKt.lazy(new LazyInitializer(arg));
    }

    public DeviceSession(Object inputContent) {
        this.type = 24;
        this.value = (InputContentInfo) inputContent;
    }

    public DeviceSession(ContentInfo contentInfo) {
        this.type = 19;
        contentInfo.getClass();
        this.value = contentInfo;
    }

    public DeviceSession(ClipData clipData, int i) {
        this.type = 18;
        this.value = ContentInfoApi.createBuilder(clipData, i);
    }

    public DeviceSession(int kind, byte by) {
        this.type = kind;
        switch (kind) {
            case 12:
                this.value = new ShapeList();
                break;
            case 14:
                this.value = new RingBuffer(5);
                break;
            case 21:
                this.value = new CountDownLatch(1);
                break;
            case 26:
                this.value = new ItemList(new SessionNode[16]);
                break;
            case 27:
                this.value = new LongSparseMap(null);
                break;
            default:
                this.value = new EnumMap(SeekAction.class);
                break;
        }
    }

    /** Parses the form produced by {@link #toString()} for consent maps: "1" followed by one code per entry. */
    public static DeviceSession fromString(String str) {
        EnumMap enumMap = new EnumMap(SeekAction.class);
        if (str.length() < SeekAction.values().length || str.charAt(0) != '1') {
            return new DeviceSession(7, (byte) 0);
        }
        int i = 1;
        for (SeekAction seekAction : SeekAction.values()) {
            int i2 = i + 1;
            char charAt = str.charAt(i);
            ConsentStatus[] statuses = ConsentStatus.values();
            int length = statuses.length;
            int index = 0;
            ConsentStatus consentStatus;
            while (true) {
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

    public void pruneInactive(Renderer renderer) {
        ItemList nodes = (ItemList) this.value;
        for (int i = nodes.size - 1; -1 < i; i--) {
            if (((SessionNode) nodes.items[i]).pointerIds.size == 0) {
                nodes.removeAt(i);
            }
        }
    }

    public String toJson(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonConfig config = (JsonConfig) this.value;
            JsonEncoder jsonEncoder = new JsonEncoder(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            jsonEncoder.encode(obj);
            jsonEncoder.close();
            jsonEncoder.jsonWriter.flush();
        } catch (IOException ignored) {
        }
        return stringWriter.toString();
    }

    public ViewModel createViewModel(ModelClass modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Class jClass = ((ClassReference) modelClass).jClass;
        Intrinsics.checkNotNullParameter(jClass, "jClass");
        String qualifiedName = null;
        if (!jClass.isAnonymousClass() && !jClass.isLocalClass()) {
            HashMap qualifiedNames = ClassReference.qualifiedNames;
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
                    qualifiedName = jClass.getCanonicalName();
                }
            }
        }
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName);
        return ((ViewModelProviderImpl) this.value).getViewModel(modelClass, key);
    }

    public void handleResponse(JSONRPC2Response jSONRPC2Response) {
        Object id = jSONRPC2Response.getID();
        if (id == null) {
            return;
        }
        RemotePlayer remotePlayer = (RemotePlayer) this.value;
        String obj = id.toString();
        String method = (String) remotePlayer.pendingCommands.remove(Long.valueOf(obj));
        if (method != null) {
            int level = AppConstants.logLevel;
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

    public Renderer buildSnapshot(Renderer renderer, TimeContext timeContext) {
        List<RecordEntry> list = (List<RecordEntry>) renderer.payload;
        LongSparseMap longSparseMap = new LongSparseMap(list.size());
        int size = list.size();
        for (int i = 0; i < size; i++) {
            RecordEntry entry = list.get(i);
            LongSparseMap snapshotCache = (LongSparseMap) this.value;
            SnapshotEntry snapshotEntry = (SnapshotEntry) snapshotCache.get(entry.id);
            long previousUptime;
            long previousPosition;
            boolean previousDown;
            if (snapshotEntry == null) {
                previousUptime = entry.uptime;
                previousPosition = entry.position;
                previousDown = false;
            } else {
                previousPosition = ((Clock) timeContext).toLocalPosition(snapshotEntry.screenPosition);
                previousUptime = snapshotEntry.uptime;
                previousDown = snapshotEntry.down;
            }
            Snapshot snapshot = new Snapshot(entry.id, entry.uptime, entry.position, entry.down, entry.pressure, previousUptime, previousPosition, previousDown, entry.type, (ArrayList) entry.history, entry.scrollDelta, entry.originalPosition);
            longSparseMap.put(entry.id, snapshot);
            long entryId = entry.id;
            boolean isDown = entry.down;
            if (isDown) {
                snapshotCache.put(entryId, new SnapshotEntry(entry.uptime, entry.screenPosition, isDown));
            } else {
                snapshotCache.remove(entryId);
            }
        }
        return new Renderer(15, (Object) longSparseMap, (Object) renderer, false);
    }

    public void registerListener(MeasurementListener measurementListener) {
        d0 registry = (d0) this.value;
        registry.getClass();
        b0_2 bridge;
        synchronized (registry.e) {
            for (int i = 0; i < registry.e.size(); i++) {
                if (measurementListener.equals(((Pair) registry.e.get(i)).first)) {
                    Log.w(registry.a, "OnEventListener already registered.");
                    return;
                }
            }
            bridge = new b0_2(measurementListener);
            registry.e.add(new Pair(measurementListener, bridge));
        }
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
            ItemList nodes = (ItemList) this.value;
            if (i < nodes.size) {
                SessionNode node = (SessionNode) nodes.items[i];
                if (!node.modifierNode.isAttached) {
                    node.dispose();
                    nodes.removeAt(i);
                } else {
                    i++;
                    node.clearCache();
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
            String callbackId = StringBuilders.of("PLAYLISTMANAGER_GROUP", "_js_cb_").append(JsBridge.callbackCounter.getAndIncrement()).toString();
            HashMap map = new HashMap<>();
            map.put("handlerName", "getMediaV2");
            map.put("data", str);
            map.put("callbackId", callbackId);
            String json = new Gson().g(map).toString();
            Date date = new Date();
            // Escape for embedding inside a single-quoted JavaScript string literal.
            String escaped = json.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n")
                    .replace("\r", "\\r").replace("\f", "\\f");
            Log.i("StringUtils", "[escapeString] - " + (new Date().getTime() - date.getTime()) / 1000.0 + " seconds.");
            bridge.callbacks.put(callbackId, resultCallback);
            String script = "if (window.WebViewJavascriptBridge) {WebViewJavascriptBridge._sendFromJava('" + escaped
                    + "');} else { JsBridgeDispatcher.handleMessageFromJs('" + callbackId + "', null);}";
            Context context = bridge.context;
            WebView webView = bridge.webView;
            if (context != null && webView != null) {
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
        service.checkOnWorkerThread();
        SessionState sessionState = service.getSessionState();
        AppMeasurementHost host = (AppMeasurementHost) service.host;
        host.clock.getClass();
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
        switch (EventMapping.levelOrder[ServiceType.ordinal(i)]) {
            case 1:
                logger = ((MeasurementHost) this.value).getLogger().debug;
                break;
            case 2:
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
        if (service.getSessionState().isSessionExpired(j)) {
            service.getSessionState().startSessionPending.set(true);
            s4_2.a();
            AppMeasurementHost host = (AppMeasurementHost) service.host;
            if (host.config.getFlag((String) null, MeasurementFlags.SESSION_RESET)) {
                host.getSessionClient().onSessionExpired();
            }
        }
        service.getSessionState().lastActiveTime.set(j);
        if (service.getSessionState().startSessionPending.get()) {
            startSession(j, z);
        }
    }

    public void setConsentFromCode(SeekAction seekAction, int i) {
        ConsentStatus consentStatus = ConsentStatus.UNSET;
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
        if (host.isEnabled()) {
            service.getSessionState().lastActiveTime.set(j);
            host.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            service.getLogger().verbose.logArg(Long.valueOf(elapsedRealtime), "Session started, time");
            long sessionId = j / 1000L;
            service.getEventRecorder().setUserProperty(j, Long.valueOf(sessionId), "auto", "_sid");
            service.getSessionState().sessionId.set(sessionId);
            service.getSessionState().startSessionPending.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            if (host.config.getFlag((String) null, MeasurementFlags.AIB_PARAM) && z) {
                bundle.putLong("_aib", 1L);
            }
            service.getEventRecorder().logEvent(j, bundle, "auto", "_s");
            ((u3_2) v3_2.b.get()).getClass();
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

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public ContentPayload build() {
        ContentInfo build = ((ContentInfo.Builder) this.value).build();
        return new ContentPayload(new DeviceSession(build));
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.value).countDown();
    }

    @Override
    public long getNextLoadPosition() {
        long j = Long.MAX_VALUE;
        for (Schedulable schedulable : (Schedulable[]) this.value) {
            long next = schedulable.getNextLoadPosition();
            if (next != Long.MIN_VALUE) {
                j = Math.min(j, next);
            }
        }
        if (j == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return j;
    }

    @Override
    public void handle(ProtocolMessage request, HttpExchange exchange) {
        try {
            JSONRPC2Message jSONRPC2Message;
            try {
                jSONRPC2Message = JSONRPC2Message.parse(request.body.get().toString());
            } catch (JSONRPC2ParseException ignored) {
                exchange.status = 400;
                exchange.headers.add("Access-Control-Allow-Origin", "*");
                exchange.sendEmpty();
                return;
            }
            Objects.toString(jSONRPC2Message);
            int level = AppConstants.logLevel;
            ProcessorSession processorSession = (ProcessorSession) this.value;
            if (jSONRPC2Message instanceof JSONRPC2Request) {
                JSONRPC2Message process = ((Dispatcher) processorSession.dispatcher).process((JSONRPC2Request) jSONRPC2Message, null);
                if (process != null) {
                    String body = process.toString();
                    exchange.headers.set("Content-Type", "application/json");
                    exchange.headers.add("Access-Control-Allow-Origin", "*");
                    exchange.sendBody("application/json", body);
                }
                return;
            }
            if (jSONRPC2Message instanceof JSONRPC2Notification) {
                ((Dispatcher) processorSession.dispatcher).process((JSONRPC2Notification) jSONRPC2Message, null);
                exchange.status = 200;
                exchange.headers.add("Access-Control-Allow-Origin", "*");
                exchange.sendEmpty();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onErrorEvent(String str, String str2, Bundle bundle) {
        ServiceTask task = (ServiceTask) this.value;
        if (TextUtils.isEmpty(str)) {
            ((AppMeasurementHost) task.host).clock.getClass();
            task.recordEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
            return;
        }
        ((AppMeasurementHost) task.host).getClass();
        throw new IllegalStateException("Unexpected call on client side");
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) this.value, uri);
    }

    @Override
    public boolean hasPending() {
        for (Schedulable schedulable : (Schedulable[]) this.value) {
            if (schedulable.hasPending()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean continueLoading(long position) {
        boolean loaded = false;
        boolean progressed;
        do {
            long next = getNextLoadPosition();
            if (next == Long.MIN_VALUE) {
                return loaded;
            }
            Schedulable[] schedulableArr = (Schedulable[]) this.value;
            progressed = false;
            for (Schedulable schedulable : schedulableArr) {
                long childNext = schedulable.getNextLoadPosition();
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
    public void onFailure(HttpCall httpCall, IOException iOException) {
        Intrinsics.checkNotNullParameter(httpCall, "call");
        ((Observable) this.value).emitError(iOException);
    }

    @Override
    public void onResponse(HttpCall httpCall, HttpResponse httpResponse) throws IOException {
        Intrinsics.checkNotNullParameter(httpCall, "call");
        if (httpResponse.isSuccessful()) {
            ResponseBody responseBody = httpResponse.body;
            Intrinsics.checkNotNull(responseBody);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseBody.source().inputStream()));
            try {
                ((Observable) this.value).emitResult(new JSONObject(bufferedReader.readLine()).getBoolean("accepted"));
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
            return;
        }
        ((Observable) this.value).emitError(new Error("Request failed. " + httpResponse));
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.value;
    }

    @Override
    public long getBufferedPosition() {
        long j = Long.MAX_VALUE;
        for (Schedulable schedulable : (Schedulable[]) this.value) {
            long buffered = schedulable.getBufferedPosition();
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
    public void onWriteSuccess(Map map) {
        Log.d("UsbReceiver", "USB PAIRING DEBUG: \u2705 PairableDevice.onWriteSuccess - pairing info written successfully");
        ((ControlHost) ((WatermarkEvent) this.value).controlHost).onPairingWritten(map);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoApi.setExtras((ContentInfo.Builder) this.value, bundle);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoApi.setFlags((ContentInfo.Builder) this.value, i);
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 7:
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
        for (Schedulable schedulable : (Schedulable[]) this.value) {
            schedulable.reevaluateBuffer(j);
        }
    }

    public boolean dispatchToNodes(LongSparseMap longSparseMap, ProcessContext processContext, Renderer renderer, boolean z) {
        ItemList nodes = (ItemList) this.value;
        int size = nodes.size;
        boolean dispatched = false;
        if (size > 0) {
            Object[] items = nodes.items;
            int i = 0;
            do {
                if (((SessionNode) items[i]).dispatch(longSparseMap, processContext, renderer, z) || dispatched) {
                    dispatched = true;
                }
                i++;
            } while (i < size);
        }
        return dispatched;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.value).getSource();
    }

    @Override
    public void onPairingCancelled() {
        Log.e("UsbReceiver", "USB PAIRING DEBUG: \u274c PairableDevice.onWriteFailed - pairing info write failed");
        ((ControlHost) ((WatermarkEvent) this.value).controlHost).onPairingFailed();
    }

    @Override
    public void fail(Exception exc) {
        ((CountDownLatch) this.value).countDown();
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
