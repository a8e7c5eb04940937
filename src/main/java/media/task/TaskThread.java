/*
 * Runs one of six jobs chosen by a type code, with object holding that job's input cast to the
 * matching type. Type 0 runs a function, 1 wires a projector remote's handlers into its
 * dispatcher, and 2 opens a UDP socket and starts a sender on it. Type 3 pumps frames through a
 * MediaCodec, and 4 pings a fixed URL with query parameters. Any other type, including the 5 set
 * by the SimpleDecoder constructor, drives that decoder's loop. The thread ends when its job
 * returns or throws.
 */
package media.task;

import app.callbacks.PacketCallback;
import app.cast.SocketSession;
import app.decoder.SimpleDecoder;
import kotlin.jvm.functions.Function0;
import app.net.DatagramSender;
import app.pairing.TaggedValue;
import app.remote.ApiHandle;
import app.remote.MediaSourceHandler;
import app.remote.ProjectorRemote;
import app.remote.ProjectorRemoteHandler;
import app.rtsp.RtspDecoder;

import android.media.MediaCodec;
import android.net.Uri;
import android.util.Log;

import com.thetransactioncompany.jsonrpc2.server.Dispatcher;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;

public final class TaskThread extends Thread {
    /**
     * The runtime type must match what the chosen case casts to, otherwise run fails with
     * ClassCastException.
     */
    public final Object object;
    public final int type;

    /**
     * The type selects the case in run, obj is stored as given, and the thread keeps its default
     * name.
     */
    public TaskThread(int i, Object obj) {
        this.type = i;
        this.object = obj;
    }

    /**
     * Fixes the type at 5, which falls to the default case, and names the thread for the decoder
     * loop.
     */
    public TaskThread(app.decoder.SimpleDecoder simpleDecoder) {
        super("ExoPlayer:SimpleDecoder");
        this.type = 5;
        this.object = simpleDecoder;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        switch (this.type) {
            // Calls the function and ignores its result.
            case 0:
                ((Function0) this.object).invoke();
                return;
            case 1: {
                ProjectorRemote remote = (ProjectorRemote) this.object;
                // One expression stores the handle on remote and registers it for the projector, so
                // both refer to the same ApiHandle built around this thread.
                remote.projectorInfo.registerListener(remote.session = new ApiHandle(0, this));
                // Both handlers wrap the same remote and are registered on its dispatcher after
                // the session handle exists.
                MediaSourceHandler mediaSourceHandler = new MediaSourceHandler(remote);
                Dispatcher dispatcher = remote.dispatcher;
                dispatcher.register(mediaSourceHandler);
                dispatcher.register(new ProjectorRemoteHandler(remote));
                // The callback is set last, so it is installed only after the handle and both
                // handlers are in place.
                remote.projectorInfo.callback = new TaggedValue(20, remote);
                return;
            }
            case 2:
                // Opens a local UDP socket, wakes threads waiting for its port and starts the sender on it.
                try {
                    SocketSession session = (SocketSession) this.object;
                    // A no-argument DatagramSocket binds to any free local port, which
                    // getLocalPort then reports.
                    session.datagramSocket = new DatagramSocket();
                    session.localPort = session.datagramSocket.getLocalPort();
                    // notifyAll needs this thread's monitor, and without the synchronized block it
                    // throws IllegalMonitorStateException.
                    synchronized (this) {
                        notifyAll();
                    }
                    DatagramSocket socket = session.datagramSocket;
                    PacketCallback callback = new PacketCallback(18);
                    // The sender is fully configured before start so its thread sees the socket
                    // and callback. It is stored on the session only after starting.
                    DatagramSender sender = new DatagramSender();
                    sender.closed = false;
                    sender.socket = socket;
                    sender.callback = callback;
                    sender.start();
                    session.sender = sender;
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                return;
            case 3:
                // Feeds queued frames into the codec and renders decoded output until stopped.
                while (true) {
                    RtspDecoder decoder = (RtspDecoder) this.object;
                    // The running flag is checked once per iteration, so clearing it takes effect
                    // before the next input buffer is requested.
                    if (!decoder.running) {
                        return;
                    }
                    int inputIndex;
                    try {
                        // A timeout of -1 blocks until an input buffer is free, and any exception
                        // here ends the thread.
                        inputIndex = ((MediaCodec) decoder.codec).dequeueInputBuffer(-1L);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        if (inputIndex >= 0) {
                            ByteBuffer buffer = ((ByteBuffer[]) decoder.inputBuffers)[inputIndex];
                            buffer.clear();
                            // Checking isEmpty first keeps take from blocking, so an empty queue
                            // submits a zero-length buffer instead of stalling the codec.
                            if (!((ArrayBlockingQueue) decoder.frameQueue).isEmpty()) {
                                byte[] frame = (byte[]) ((ArrayBlockingQueue) decoder.frameQueue).take();
                                buffer.put(frame);
                                ((MediaCodec) decoder.codec).queueInputBuffer(inputIndex, 0, frame.length, 66L, 0);
                            } else {
                                ((MediaCodec) decoder.codec).queueInputBuffer(inputIndex, 0, 0, 66L, 0);
                            }
                        } else {
                            ((MediaCodec) decoder.codec).queueInputBuffer(inputIndex, 0, 0, 0L, 4);
                        }
                        // A zero timeout polls for output without waiting.
                        int outputIndex = ((MediaCodec) decoder.codec)
                                .dequeueOutputBuffer((MediaCodec.BufferInfo) decoder.bufferInfo, 0L);
                        // -3, -2 and -1 are MediaCodec's buffers-changed, format-changed and
                        // try-again-later codes. Any other index is a real buffer, released with
                        // render set to true.
                        if (outputIndex != -3) {
                            if (outputIndex != -2 && outputIndex != -1) {
                                ((MediaCodec) decoder.codec).releaseOutputBuffer(outputIndex, true);
                                decoder.frameCount++;
                                // frameCount counts rendered frames since lastResetTime. Once more
                                // than 1000 ms have passed, for example 1001, the time is reset
                                // and the count restarts from 0.
                                long elapsed = System.currentTimeMillis() - decoder.lastResetTime;
                                if (elapsed > 1000L) {
                                    decoder.lastResetTime = System.currentTimeMillis();
                                    decoder.frameCount = 0;
                                }
                            }
                        } else {
                            ((MediaCodec) decoder.codec).getOutputBuffers();
                        }
                        // Flag 4 is MediaCodec's end-of-stream flag from the last output dequeue.
                        // It is only logged, and the loop keeps running.
                        if ((((MediaCodec.BufferInfo) decoder.bufferInfo).flags & 4) != 0) {
                            Log.e("RtspDecoder", "BUFFER_FLAG_END_OF_STREAM");
                        }
                    } catch (Exception e) {
                        // An error in one iteration is printed and the loop continues with the
                        // next buffer.
                        e.printStackTrace();
                    }
                }
            case 4: {
                Uri.Builder builder = Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps")
                        .buildUpon();
                Map params = (Map) this.object;
                // Each map entry is appended as a query parameter after the fixed id parameter.
                // Keys and values must be Strings or the casts throw.
                for (String key : (Set<String>) params.keySet()) {
                    builder.appendQueryParameter(key, (String) params.get(key));
                }
                String url = builder.build().toString();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // getResponseCode sends the request and waits for the status. Codes
                        // outside 200 to 299 are only logged.
                        int responseCode = connection.getResponseCode();
                        if (responseCode < 200 || responseCode >= 300) {
                            // 65 covers the two fixed texts, 35 and 19 characters, plus 11 for the
                            // longest int, -2147483648, so the builder never grows.
                            int capacity = String.valueOf(url).length() + 65;
                            Log.w("HttpUrlPinger",
                                    new StringBuilder(capacity).append("Received non-success response code ")
                                            .append(responseCode).append(" from pinging URL: ").append(url).toString());
                        }
                    } finally {
                        // Disconnecting in finally releases the connection even when reading the
                        // code throws.
                        connection.disconnect();
                    }
                } catch (IndexOutOfBoundsException e) {
                    // An IndexOutOfBoundsException is logged as a failure to parse the URL rather
                    // than a network error.
                    String message = e.getMessage();
                    // 32 is the 30-character prefix plus the 2-character separator. String.valueOf
                    // turns a null message into "null", which is still counted.
                    int capacity = 32 + String.valueOf(url).length() + String.valueOf(message).length();
                    Log.w("HttpUrlPinger",
                            new StringBuilder(capacity).append("Error while parsing ping URL: ").append(url).append(". ")
                                    .append(message).toString(), e);
                } catch (IOException | RuntimeException e) {
                    // Network and runtime failures are logged with the exception, and the ping is
                    // not retried.
                    String message = e.getMessage();
                    // 27 is the 25-character prefix plus the 2-character separator.
                    int capacity = 27 + String.valueOf(url).length() + String.valueOf(message).length();
                    Log.w("HttpUrlPinger",
                            new StringBuilder(capacity).append("Error while pinging URL: ").append(url).append(". ")
                                    .append(message).toString(), e);
                }
                return;
            }
            default: {
                SimpleDecoder simpleDecoder = (SimpleDecoder) this.object;
                try {
                    // Keeps decoding until the decoder reports that it has stopped.
                    while (simpleDecoder.decodeNextBuffer()) {
                    }
                    // The thread ends once decodeNextBuffer returns false, since all the work
                    // happens inside that call.
                    return;
                } catch (InterruptedException e) {
                    // An interrupt is rethrown unchecked, ending the thread with an
                    // IllegalStateException that wraps it.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
