/*
 * Runs one of many unrelated small jobs on its target object, chosen by the kind number fixed at
 * construction, so that one Runnable class serves all of them. The target must be the type that
 * its kind casts to, otherwise run throws ClassCastException. Every kind above 27 or below 0 falls
 * to the default, which runs a ListTask. The longer jobs read length-prefixed text messages from a
 * socket and diff UI semantics nodes against the previous pass to report text changes to content
 * capture. Others update a stored registration entry under a lock and load the emoji font with
 * success and failure callbacks.
 */
package runtime.tasks;

import binary.ByteUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.remotecontrol.RemoteSocketCallback;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Notification;

import ui.ComposeHostView;
import ui.NodeEntry;
import ui.NodeSnapshot;
import ui.SemanticsChangeChecker;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.dialog.FragmentViewOwner;
import app.dialog.HostFragment;

import listing.ListState;
import listing.ListTask;

import text.TextFormat;

import app.session.SessionTable;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import storage.Renderer;

import kotlin.collections.CollectionsKt;

import config.AppConstants;

import app.remotecontrol.RemoteControlSession;
import app.remotecontrol.SessionTask;

import app.playback.states.PlayingState;

import androidx.fragment.app.FragmentManager;
import app.capture.CaptureTarget;
import java.util.Objects;

import app.dispatch.ConnectionCallback;

import app.airplay.MirrorSessionOptions;

import app.remotecontrol2.ControlUnit;
import app.remotecontrol2.ProgressUpdateTask;
import app.remotecontrol2.SendValueTask;
import app.remotecontrol2.WifiDisplayPlayer;
import app.remotecontrol2.WifiDisplaySessionView;

import app.session.StreamClient;

import cast.web.WebCastSession;

import app.receiver.ReceiverContext;

import keys.DrmKeysListener;
import keys.DrmKeysTask;

import emoji.EmojiFontLoader;

import androidx.core.provider.FontsContractCompat;

import androidx.core.graphics.TypefaceCompat;

import androidx.emoji2.text.EmojiCompat;

import contentcapture.ContentCaptureTracker;

import androidx.collection.MutableIntObjectMap;

import semantics.NodeConfig;
import semantics.NodeProperties;
import semantics.PropertyKey;
import semantics.UiNode;

import lookup.ConfigLookup;

import text.RichText;

import jobs.JobRunner;

import work.WorkItem;

import registration.RegistrationManager;
import registration.RegistrationTask;

import registry.RegistrationEntry;

import appcore.AppInstance;

import builder.EntryBuilder;

import activity.ActivityTask;
import activity.DeferredRunner;

import player.PlayerAdapter;
import player.PlayerController;

import bridge.PlaybackBridge;

import connect.ConnectionManager;

import renderer.PlayerMessage;

import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable implements Runnable {
    /**
     * Picks the branch taken in run(); it never changes after construction.
     */
    public final int kind;
    /**
     * Cast inside each branch to the type its kind expects.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns exactly length bytes or fails: a negative length throws IOException, and a stream
     * that ends early throws EOFException.
     */
    private static byte[] readPayload(DataInputStream inputStream, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid message length: " + length);
        }
        // The copy buffer is capped at 8192 bytes, so a large declared length does not allocate
        // its full size before data arrives. A length of 0 gives a zero-size buffer, skips the
        // loop and returns an empty array.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream output = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked for, so the loop keeps going until remaining
            // reaches zero; with full reads, a length of 20000 takes 8192, 8192, then 3616.
            int count = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if (count < 0) {
                throw new EOFException();
            }
            output.write(chunk, 0, count);
            remaining -= count;
        }
        return output.toByteArray();
    }

    /**
     * Loads emoji font metadata and reports the outcome to the callback stored on the loader,
     * running cleanUp after both success and failure.
     */
    private final void loadEmojiFont() {
        EmojiFontLoader config = (EmojiFontLoader) this.target;
        synchronized (config.lock) {
            // Nothing is fetched when the callback is already null at the start.
            if (config.callback == null) {
                return;
            }
        }
        try {
            FontsContractCompat.FontInfo result = config.retrieveFontInfo();
            int status = result.getResultCode();
            if (status == 2) {
                synchronized (config.lock) {
                }
            }
            // Any nonzero result code ends here; the throw is caught below and delivered to
            // onFailed.
            if (status != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }
            androidx.emoji2.text.MetadataRepo metadata;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontRequestEmojiCompatConfig.FontProviderHelper fontBuilder = config.fontHelper;
                Context context = config.context;
                fontBuilder.getClass();
                FontsContractCompat.FontInfo[] fonts = {result};
                // Builds a Typeface from the single fetched font and then memory-maps the same
                // font file; both are needed to create the metadata.
                Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fonts, 0);
                MappedByteBuffer source = (MappedByteBuffer) androidx.core.graphics.TypefaceCompatUtil.mmap(config.context, null, result.getUri());
                // Either one missing is treated as failure through the same catch path.
                if (source == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    // Each trace section is closed by its own finally, the inner one before the
                    // outer, even when creation throws.
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadata = androidx.emoji2.text.MetadataRepo.create(typeface, source);
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            synchronized (config.lock) {
                // The callback is re-read under the lock and used only if it is still non-null, so
                // a cleared callback drops the result.
                EmojiCompat.MetadataRepoLoaderCallback callback = config.callback;
                if (callback != null) {
                    callback.onLoaded(metadata);
                }
            }
            // Runs outside the lock after the callback has been notified.
            config.cleanUp();
        } catch (Throwable throwable) {
            // Every failure, including a bad result code or a missing file, reaches onFailed under
            // the same lock check.
            synchronized (config.lock) {
                EmojiCompat.MetadataRepoLoaderCallback callback = config.callback;
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }
            config.cleanUp();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // MediaCodec.start requires the codec to be configured already.
            case 0:
                ((MediaCodec) this.target).start();
                break;
            case 1: {
                RemoteControlSession session = (RemoteControlSession) this.target;
                session.getClass();
                Log.d("RemoteControl", "Assign role request sent successfully.");
                // Parameters for a JSON-RPC 2.0 notification named common.data_passthrough; the
                // data value is a fixed string sent as it stands.
                HashMap<String, Object> params = new HashMap<>();
                TextFormat.putIntPair(1, params, "id", 258, "size");
                params.put("data", "AP///////wBVywAAAgAAAAUgAQOAPiJ4Cu6Ro1RMmSYPUFQhCADRwIFAgQCBwAEBgYABAanAAjqAGHE4LUBYLEUA3QwRAAAeAR0AclHQHiBuKFUAIMIxAAAeAAAA/ABEaXNwbGF5IFJYCiAgAAAA/QAZeBpQFwAKICAgICAgAeQCAzDhSJAfICEEAxETIwkHB4MBAABnAwwAEAA4Lm/QwL8BAAAAAAEAAAAAAADiAOoCOoAYcTgtQFgsRQDdDBEAAB4BHYAYcTgtQFgsRQAgwjEAAB4BHQByUdAeIG4oVQAgwjEAAB4AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAtQAA");
                JSONRPC2Notification notification = new JSONRPC2Notification("common.data_passthrough", params);
                // The notification's JSON text goes through the session's own encoding before the
                // raw send.
                session.sendRaw(session.encodeMessage(notification.toString()));
                break;
            }
            case 2: {
                SessionTable sessionRef = (SessionTable) this.target;
                // The socket and callback are read once; this loop serves that single socket until
                // reading fails.
                Socket socket = (Socket) sessionRef.socket;
                RemoteSocketCallback callback = (RemoteSocketCallback) sessionRef.callback;
                try {
                    try {
                        // Each message is a little-endian int length followed by that many UTF-8 bytes.
                        while (socket.isConnected()) {
                            // A new DataInputStream wraps the same socket stream on every pass; it
                            // adds no buffering of its own, so no bytes are lost between messages.
                            DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                            ByteBuffer headerBuffer = ByteBuffer.allocate(4);
                            headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            // readFully blocks until all four header bytes arrive, or throws
                            // EOFException if the stream ends first.
                            inputStream.readFully(headerBuffer.array());
                            // getInt reads the header in the little-endian order set above: bytes
                            // 0x10, 0x00, 0x00, 0x00 give a length of 16.
                            byte[] payload = readPayload(inputStream, headerBuffer.getInt());
                            // Each decoded message is posted to the session's Handler as a
                            // SessionTask, so it is handled on that handler's thread rather than
                            // on this reading thread.
                            String messageText = new String(payload, "UTF-8");
                            ((Handler) sessionRef.handler).post(new SessionTask(sessionRef, messageText, 1));
                        }
                    } catch (IOException e) {
                        // An IOException, including end of stream, ends the loop quietly and falls
                        // through to onClosed below.
                        e.getStackTrace();
                    }
                } catch (Throwable throwable) {
                    // Any other throwable also calls onClosed before it propagates, so the
                    // callback is told on every exit path.
                    if (callback != null) {
                        callback.onClosed();
                    }
                    throw throwable;
                }
                if (callback != null) {
                    callback.onClosed();
                }
                break;
            }
            case 3:
                PlayingState.runCurrentDurationLoop((PlayingState) this.target);
                break;
            case 4: {
                ContentCaptureTracker owner = (ContentCaptureTracker) this.target;
                // Does nothing when content capture is off; checkPending then keeps its value.
                if (owner.isEnabled()) {
                    ComposeHostView view = owner.view;
                    // Layout is brought up to date first, so that the semantics tree read below
                    // reflects it.
                    view.measureAndLayout(true);
                    owner.checkTree(view.getSemanticsOwner().getRootNode(), owner.previousRoot);
                    owner.checkNodes(view.getSemanticsOwner().getRootNode(), owner.previousRoot);
                    // Current nodes are matched by id against previousNodes, the snapshots stored
                    // at the end of the previous pass.
                    MutableIntObjectMap currentNodes = owner.getCurrentNodes();
                    int[] keys = currentNodes.keys;
                    long[] metadata = currentNodes.metadata;
                    // endIndex is the last metadata word to scan; a metadata array shorter than
                    // two words makes it negative and skips the scan.
                    int endIndex = metadata.length - 2;
                    MutableIntObjectMap previousNodes = owner.previousNodes;
                    // Scans the occupied slots of the map, eight control bytes per metadata word.
                    if (endIndex >= 0) {
                        int index = 0;
                        while (true) {
                            long word = metadata[index];
                            // The right-hand literal is the same mask written as a signed long; a
                            // word matches only when none of its eight bytes has the high bit
                            // clear, so it holds no occupied slot and is skipped.
                            if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                // limit is 8 for every word before endIndex and 7 at endIndex:
                                // with index 3 and endIndex 3, ~0 >>> 31 is 1, so the top byte of
                                // the last word is never read as a slot.
                                int limit = 8 - (~(index - endIndex) >>> 31);
                                for (int slot = 0; slot < limit; slot++) {
                                    // Only bytes with the high bit clear count as occupied slots.
                                    if ((word & 0xffL) < 128L) {
                                        // The slot position is the word index times 8 plus the
                                        // byte offset: word 2, byte 3 is position 19.
                                        int nodeKey = keys[(index << 3) + slot];
                                        NodeSnapshot oldNode = (NodeSnapshot) previousNodes.get(nodeKey);
                                        NodeEntry newNode = (NodeEntry) currentNodes.get(nodeKey);
                                        UiNode semanticsNode;
                                        if (newNode != null) {
                                            semanticsNode = newNode.node;
                                        } else {
                                            semanticsNode = null;
                                        }
                                        // Every key taken from the current map must map to a node;
                                        // a missing one fails with this message.
                                        if (semanticsNode == null) {
                                            ByteUtils.fail("no value for specified key");
                                            throw null;
                                        }
                                        int virtualId = semanticsNode.id;
                                        NodeConfig properties = semanticsNode.config;
                                        // A node without a snapshot is new, so its text is
                                        // reported without comparing.
                                        if (oldNode == null) {
                                            for (Map.Entry entry : (Iterable<Map.Entry>) properties) {
                                                Object key = entry.getKey();
                                                PropertyKey prop = NodeProperties.TEXT;
                                                // Only the TEXT property is reported; other
                                                // properties are passed over.
                                                if (Intrinsics.areEqual(key, prop)) {
                                                    List textList = (List) properties.props.get(prop);
                                                    // Only the first RichText in the list is sent,
                                                    // converted with String.valueOf.
                                                    String stateDescription = String.valueOf(textList != null
                                                            ? (RichText) CollectionsKt.firstOrNull(textList) : null);
                                                    CaptureTarget captureTarget = owner.captureTarget;
                                                    // Without a capture target no event is sent, but the
                                                    // snapshots below are still refreshed.
                                                    if (captureTarget != null) {
                                                        AutofillId parentId = captureTarget.view.getAutofillId();
                                                        ContentCaptureSession captureSession = captureTarget.session;
                                                        // The virtual child id is the node's id, placed
                                                        // under the host view's autofill id.
                                                        AutofillId id = captureSession.newAutofillId(parentId, virtualId);
                                                        if (id == null) {
                                                            ByteUtils.fail("Invalid content capture ID");
                                                            throw null;
                                                        }
                                                        captureSession.notifyViewTextChanged(id, stateDescription);
                                                    }
                                                }
                                            }
                                        } else {
                                            for (Map.Entry propertyEntry : (Iterable<Map.Entry>) properties) {
                                                PropertyKey prop = (PropertyKey) propertyEntry.getKey();
                                                PropertyKey textKey = NodeProperties.TEXT;
                                                if (Intrinsics.areEqual(prop, textKey)) {
                                                    // The old value comes from the snapshot's config, so
                                                    // the comparison is against what the previous pass
                                                    // saw.
                                                    List oldList = (List) ConfigLookup.getOrNull(oldNode.config, textKey);
                                                    RichText oldStateDescription = oldList != null ? (RichText) CollectionsKt.firstOrNull(oldList) : null;
                                                    List newList = (List) properties.props.get(textKey);
                                                    RichText newStateDescription;
                                                    if (newList != null) {
                                                        newStateDescription = (RichText) CollectionsKt.firstOrNull(newList);
                                                    } else {
                                                        newStateDescription = null;
                                                    }
                                                    // An unchanged first text sends nothing: "Hi" in
                                                    // both passes is skipped, while "Hi" becoming
                                                    // "Hello" is reported.
                                                    if (!Intrinsics.areEqual(oldStateDescription, newStateDescription)) {
                                                        String updatedText = String.valueOf(newStateDescription);
                                                        CaptureTarget updateTarget = owner.captureTarget;
                                                        if (updateTarget != null) {
                                                            AutofillId parentId = updateTarget.view.getAutofillId();
                                                            ContentCaptureSession captureSession = updateTarget.session;
                                                            AutofillId id = captureSession.newAutofillId(parentId, virtualId);
                                                            if (id == null) {
                                                                ByteUtils.fail("Invalid content capture ID");
                                                                throw null;
                                                            }
                                                            captureSession.notifyViewTextChanged(id, updatedText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Moves the next control byte into the low 8 bits for the test
                                    // above.
                                    word >>= 8;
                                }
                                // A limit below 8 only occurs at the last word, so this ends the
                                // scan.
                                if (limit != 8) {
                                    break;
                                }
                            }
                            if (index == endIndex) {
                                break;
                            }
                            index++;
                        }
                    }
                    // Snapshots are rebuilt from scratch after reporting, so nodes that are gone
                    // drop out and the next pass diffs against this one.
                    previousNodes.clear();
                    MutableIntObjectMap updatedNodes = owner.getCurrentNodes();
                    int[] updatedKeys = updatedNodes.keys;
                    Object[] values = updatedNodes.values;
                    long[] states = updatedNodes.metadata;
                    int updatedEndIndex = states.length - 2;
                    if (updatedEndIndex >= 0) {
                        int index = 0;
                        while (true) {
                            long word = states[index];
                            if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                // Same slot walk as the reporting scan above, this time copying
                                // every occupied entry into a snapshot.
                                int limit = 8 - (~(index - updatedEndIndex) >>> 31);
                                for (int slot = 0; slot < limit; slot++) {
                                    if ((word & 0xffL) < 128L) {
                                        int position = (index << 3) + slot;
                                        int nodeKey = updatedKeys[position];
                                        NodeEntry newNode = (NodeEntry) values[position];
                                        // Each snapshot pairs the node with the current node map.
                                        previousNodes.put(nodeKey, new NodeSnapshot(newNode.node, owner.getCurrentNodes()));
                                    }
                                    word >>= 8;
                                }
                                if (limit != 8) {
                                    break;
                                }
                            }
                            if (index == updatedEndIndex) {
                                break;
                            }
                            index++;
                        }
                    }
                    // The root snapshot is replaced too; checkPending is cleared only after a
                    // complete pass.
                    owner.previousRoot = new NodeSnapshot(view.getSemanticsOwner().getRootNode(), owner.getCurrentNodes());
                    owner.checkPending = false;
                }
                break;
            }
            case 5:
                JobRunner.runPending((JobRunner) this.target);
                break;
            case 6:
                ((WorkItem) this.target).perform();
                break;
            case 7: {
                RegistrationManager manager = (RegistrationManager) this.target;
                manager.getClass();
                RegistrationEntry entry;
                // Reading, updating and writing the entry all happen under the class-wide LOCK, so
                // two runs cannot interleave their changes to the stored entry.
                synchronized (RegistrationManager.LOCK) {
                    AppInstance app = manager.app;
                    app.ensureActive();
                    // Acquired for the app context and released in the finally below when
                    // non-null, even if reading or writing throws.
                    Renderer renderer = Renderer.acquire(app.context);
                    try {
                        entry = manager.store.read();
                        int type = entry.status;
                        boolean headerCreated = false;
                        // Only status 1 or 2 leads to a new id; any other status keeps the entry
                        // as read.
                        if (type == 2 || type == 1) {
                            headerCreated = true;
                        }
                        if (headerCreated) {
                            String generatedId = manager.generateId(entry);
                            Renderer store = manager.store;
                            EntryBuilder builder = entry.toBuilder();
                            builder.id = generatedId;
                            // The rebuilt entry carries the new id and status 3 and is written
                            // back before the lock is left; since 3 is neither 1 nor 2, a later
                            // run keeps it as it is.
                            builder.status = 3;
                            entry = builder.build();
                            store.write(entry);
                        }
                    } finally {
                        if (renderer != null) {
                            renderer.release();
                        }
                    }
                }
                // The state update and the follow-up RegistrationTask run outside the lock, using
                // whichever entry resulted.
                manager.updateState(entry);
                manager.executor.execute(new RegistrationTask(manager));
                break;
            }
            case 8: {
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) this.target;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
                // ProcessLifecycleOwner's counters and sent flags are private: its two dispatch steps
                // make the same checks. ON_PAUSE goes out when nothing is resumed, ON_STOP when
                // nothing is started and the pause was sent.
                lifecycleOwner.dispatchPauseIfNeeded$lifecycle_process_release();
                lifecycleOwner.dispatchStopIfNeeded$lifecycle_process_release();
                break;
            }
            case 9: {
                DeferredRunner viewModel = (DeferredRunner) this.target;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Runnable doneAction = viewModel.pendingAction;
                if (doneAction != null) {
                    // The action runs once; the field is cleared only after it returns, so an
                    // exception leaves it set.
                    doneAction.run();
                    viewModel.pendingAction = null;
                    break;
                }
                break;
            }
            case 10:
                ActivityTask.execute((ActivityTask) this.target);
                break;
            case 11: {
                PlayerAdapter adapter = (PlayerAdapter) this.target;
                adapter.update(false);
                break;
            }
            case 12:
                ((PlayerController) this.target).refresh();
                break;
            case 13: {
                ComposeHostView androidComposeView = (ComposeHostView) this.target;
                // Cleared first, so the flag is false even when the checks below throw.
                androidComposeView.hoverExitPending = false;
                MotionEvent motionEvent = androidComposeView.previousMotionEvent;
                Intrinsics.checkNotNull(motionEvent);
                // 10 is MotionEvent.ACTION_HOVER_EXIT; any other stored action throws here instead
                // of being sent as a hover exit.
                if (motionEvent.getActionMasked() != 10) {
                    throw new IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.".toString());
                }
                androidComposeView.sendHoverExit(motionEvent);
                break;
            }
            case 14: {
                SemanticsChangeChecker owner2 = (SemanticsChangeChecker) this.target;
                // Layout runs before the semantics check, and each step sits in its own trace
                // section closed by a finally.
                Trace.beginSection("measureAndLayout");
                try {
                    owner2.view.measureAndLayout(true);
                } finally {
                    Trace.endSection();
                }
                Trace.beginSection("checkForSemanticsChanges");
                try {
                    owner2.checkForSemanticsChanges();
                } finally {
                    Trace.endSection();
                }
                // Reset only when both steps return normally; an exception leaves checkScheduled
                // set.
                owner2.checkScheduled = false;
                break;
            }
            case 15:
                loadEmojiFont();
                break;
            case 16: {
                PlaybackBridge playbackBridge = (PlaybackBridge) this.target;
                playbackBridge.getClass();
                // Wraps the bridge in a kind-19 callback and hands it to the connection manager's
                // queue instead of running it here.
                ConnectionCallback connectionCallback = new ConnectionCallback(19, playbackBridge);
                ((ConnectionManager) playbackBridge.client).enqueue(connectionCallback);
                break;
            }
            case 17: {
                HostFragment hostFragment = (HostFragment) this.target;
                FragmentViewOwner viewOwner = hostFragment.viewOwner;
                Bundle pendingState = hostFragment.savedState;
                // Restores the saved state into the view owner's registry, then drops the bundle
                // so this field cannot restore it a second time.
                viewOwner.stateRegistry.performRestore(pendingState);
                hostFragment.savedState = null;
                break;
            }
            case 18: {
                FragmentManager fragmentActivity = (FragmentManager) this.target;
                Iterator iterator = fragmentActivity.getFragments().iterator();
                if (iterator.hasNext()) {
                    Objects.requireNonNull(iterator.next());
                    throw null;
                }
                break;
            }
            case 19: {
                PlayerMessage message = (PlayerMessage) this.target;
                message.deliver();
                break;
            }
            case 20:
                ((ImageView) this.target).setImageResource(R.drawable.ic_baseline_pause_24);
                break;
            case 21: {
                MirrorSessionOptions receiver = (MirrorSessionOptions) this.target;
                Intrinsics.checkNotNullParameter(receiver, "this$0");
                View playIcon = receiver.playIcon;
                ViewParent parent = playIcon.getParent();
                // The play icon is removed, and fraction set to 0.5, only when the icon is
                // attached to a parent.
                if (parent != null) {
                    int scrollIndicatorDelay = AppConstants.logLevel;
                    ((ViewGroup) parent).removeView(playIcon);
                    receiver.fraction = 0.5f;
                }
                View refreshIcon = receiver.refreshIcon;
                // Adding only an unattached view keeps addView from failing on a child that
                // already has a parent.
                if (refreshIcon.getParent() == null) {
                    receiver.container.addView(refreshIcon);
                    break;
                }
                break;
            }
            case 22: {
                cast.web.WebCastSession castSession = (WebCastSession) this.target;
                Intrinsics.checkNotNullParameter(castSession, "this$0");
                WebView activeWebView = castSession.webView;
                if (activeWebView != null) {
                    // Loading is stopped before destroy; a null webView makes this case a no-op.
                    activeWebView.stopLoading();
                    activeWebView.destroy();
                    break;
                }
                break;
            }
            case 23: {
                DrmKeysTask drmKeysTask = (DrmKeysTask) this.target;
                // done makes delivery one-shot: the listener gets the result, the task leaves its
                // owner's pendingTasks, and later runs do nothing.
                if (!drmKeysTask.done) {
                    DrmKeysListener listener = drmKeysTask.listener;
                    if (listener != null) {
                        listener.onResult(drmKeysTask.result);
                    }
                    drmKeysTask.owner.pendingTasks.remove(drmKeysTask);
                    drmKeysTask.done = true;
                    break;
                }
                break;
            }
            case 24:
                ((com.google.android.exoplayer2.drm.DrmSession) this.target).release(null);
                break;
            case 25: {
                ControlUnit controlUnit = (ControlUnit) this.target;
                Intrinsics.checkNotNullParameter(controlUnit, "this$0");
                // Polls about once a second until the thread is interrupted.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        WifiDisplaySessionView player = controlUnit.player;
                        if (player != null) {
                            long currentPosition = (long) player.getCurrentPositionMSec();
                            // The position is posted to the player's main handler rather than
                            // applied on this polling thread.
                            player.mainHandler.post(new ProgressUpdateTask(player, currentPosition, 1));
                            StreamClient streamClient = controlUnit.eventSink;
                            if (streamClient != null) {
                                // The cast applies before the division: 12345 ms gives 12 seconds.
                                int seconds = (int) player.getCurrentPositionMSec() / 1000;
                                streamClient.post2(new SendValueTask(streamClient, seconds, 1));
                            }
                        }
                        // sleep throws InterruptedException when the thread is interrupted, and
                        // that also clears the flag, so the catch must exit the loop itself.
                        Thread.sleep(1000L);
                    } catch (InterruptedException | IllegalStateException e) {
                        // An IllegalStateException from the player stops polling the same way.
                        break;
                    }
                }
                break;
            }
            case 26: {
                ReceiverContext receiver2 = (ReceiverContext) ((StreamClient) this.target).extra;
                ControlUnit unit = (ControlUnit) receiver2.owner;
                // The player is released and cleared while holding the unit's monitor.
                synchronized (unit) {
                    WifiDisplaySessionView currentSession = unit.player;
                    if (currentSession != null) {
                        currentSession.release();
                    }
                    unit.player = null;
                }
                HandlerThread handlerThread = ((ControlUnit) receiver2.owner).handlerThread;
                if (handlerThread != null) {
                    // quitSafely lets messages that are already due run before the looper exits;
                    // the field is nulled whether or not a thread was present.
                    handlerThread.quitSafely();
                }
                ((ControlUnit) receiver2.owner).handlerThread = null;
                break;
            }
            case 27:
                ((ListState) this.target).selectedIndex = -1;
                break;
            // Every kind not matched above, including negative values and values over 27, lands
            // here.
            default:
                ((ListTask) this.target).execute();
                break;
        }
    }
}
