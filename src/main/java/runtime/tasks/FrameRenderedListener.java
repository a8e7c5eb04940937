/*
 * Receives MediaCodec frame-rendered callbacks and forwards each rendered timestamp to a video
 * renderer through its FrameCallbackHandler. The two branches on kind do the same work and differ
 * only in the owner type they null-check. Below API 30 the timestamp is posted as a message to the
 * handler's Handler. From API 30 on it is applied to the renderer directly inside the callback.
 */
package runtime.tasks;

import codec.SimplePacketRenderer;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Message;

import app.session.AudioUtil;

import renderer.RendererException;

import video.FrameCallbackHandler;
import video.VideoRenderer;

public final class FrameRenderedListener implements MediaCodec.OnFrameRenderedListener {
    /**
     * Selects the expected owner type: 0 means CodecPacketRenderer, and any other value means
     * SimplePacketRenderer.
     */
    public final int kind;
    public final PacketRenderer owner;
    public final FrameCallbackHandler surface;

    public FrameRenderedListener(PacketRenderer owner, FrameCallbackHandler handler, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.surface = handler;
    }

    @Override
    public final void onFrameRendered(MediaCodec codec, long frameTimestampMicros, long systemNanoTime) {
        switch (this.kind) {
            case 0: {
                ((CodecPacketRenderer) this.owner).getClass();
                FrameCallbackHandler handler = this.surface;
                // These getClass() calls only force a NullPointerException when the owner or
                // handler is null.
                handler.getClass();
                if (AudioUtil.sdkInt < 30) {
                    Handler uiHandler = handler.messageHandler;
                    // Message arguments are ints, so the 64-bit timestamp is split: 4294967301
                    // gives high 1 and low 5, and the receiver has to rejoin the two halves.
                    int highBits = (int) (frameTimestampMicros >> 32);
                    int lowBits = (int) frameTimestampMicros;
                    // sendMessageAtFrontOfQueue puts this message ahead of other pending messages
                    // on that handler.
                    uiHandler.sendMessageAtFrontOfQueue(Message.obtain(uiHandler, 0, highBits, lowBits));
                } else {
                    VideoRenderer videoRenderer = handler.renderer;
                    // Only the handler the renderer currently has registered is acted on;
                    // callbacks arriving through any other handler are dropped.
                    if (handler == videoRenderer.frameListener) {
                        // Long.MAX_VALUE is treated as the end-of-stream marker here: it sets
                        // streamEnded instead of being processed as a frame time.
                        if (frameTimestampMicros == Long.MAX_VALUE) {
                            videoRenderer.streamEnded = true;
                        } else {
                            try {
                                videoRenderer.setTimestamp(frameTimestampMicros);
                                videoRenderer.applyFormat();
                                videoRenderer.stats.getClass();
                                videoRenderer.notifyRendered();
                                videoRenderer.onBufferProcessed(frameTimestampMicros);
                            } catch (RendererException error) {
                                // The error is stored on the renderer instead of being thrown out
                                // of the codec callback.
                                videoRenderer.pendingError = error;
                            }
                        }
                    }
                }
                return;
            }
            default: {
                ((SimplePacketRenderer) this.owner).getClass();
                FrameCallbackHandler handler2 = this.surface;
                handler2.getClass();
                // Same steps as kind 0, reached for every other kind value.
                if (AudioUtil.sdkInt < 30) {
                    Handler uiHandler2 = handler2.messageHandler;
                    int highBits = (int) (frameTimestampMicros >> 32);
                    int lowBits = (int) frameTimestampMicros;
                    uiHandler2.sendMessageAtFrontOfQueue(Message.obtain(uiHandler2, 0, highBits, lowBits));
                } else {
                    VideoRenderer videoRenderer = handler2.renderer;
                    if (handler2 == videoRenderer.frameListener) {
                        if (frameTimestampMicros == Long.MAX_VALUE) {
                            videoRenderer.streamEnded = true;
                        } else {
                            try {
                                videoRenderer.setTimestamp(frameTimestampMicros);
                                videoRenderer.applyFormat();
                                videoRenderer.stats.getClass();
                                videoRenderer.notifyRendered();
                                videoRenderer.onBufferProcessed(frameTimestampMicros);
                            } catch (RendererException error) {
                                videoRenderer.pendingError = error;
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
