/*
 * Playing state of the mirror AVTransport. Entering it starts transport playback and launches a
 * background thread that, once a second, samples current and total time in milliseconds. The
 * thread writes them into PositionInfo, MediaInfo and the transport's current and duration fields,
 * and onExit interrupts it. The loop and setTransportURI both lock the transport object, so their
 * writes do not interleave. Pause goes to PausedPlayState, Stop and a new URI go to StoppedState,
 * and Seek hands an HH:mm:ss target to the transport as milliseconds.
 */
package app.playback.states;

import app.mirror.MirrorAVTransport;
import app.support.DeviceUtils;
import runtime.tasks.TaskRunnable;

import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.jupnp.support.avtransport.impl.state.AbstractState;
import org.jupnp.support.avtransport.impl.state.Playing;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;

public final class PlayingState extends Playing<MirrorAVTransport> {
    /**
     * The latest position-loop thread, replaced on each entry and interrupted by onExit.
     */
    private Thread updateDurationThread;

    public PlayingState(MirrorAVTransport mirrorAVTransport) {
        super(mirrorAVTransport);
    }

    public static void runCurrentDurationLoop(PlayingState playingState) {
        playingState.updateCurrentDuration();
    }

    /**
     * Both times are sampled before the one-second sleep, so the values written are up to a second
     * old. Rounding turns float readings into whole milliseconds, e.g. 1234.6 becomes 1235.
     */
    private void updateCurrentDuration() {
        while (!Thread.currentThread().isInterrupted()) {
            long currentMs = Math.round(((MirrorAVTransport) PlayingState.this.getTransport()).upnpGetCurrentPositionMSec().floatValue());
            long totalMs = Math.round(((MirrorAVTransport) PlayingState.this.getTransport()).upnpGetTotalTimeMSec().floatValue());
            try {
                Thread.sleep(1000L);
                synchronized (PlayingState.this.getTransport()) {
                    // onExit interrupts while holding this same lock. If the interrupt landed
                    // after the sleep ended, this check stops a last write after the state was
                    // left.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    PositionInfo positionInfo = ((MirrorAVTransport) PlayingState.this.getTransport()).getPositionInfo();
                    // Keeps the track number, metadata, URI and counters from the current
                    // PositionInfo and puts the current time in both the relative and absolute
                    // time fields.
                    PositionInfo positionInfo2 = new PositionInfo(positionInfo.getTrack().getValue().longValue(), DeviceUtils.formatDuration(totalMs), positionInfo.getTrackMetaData(), positionInfo.getTrackURI(), DeviceUtils.formatDuration(currentMs), DeviceUtils.formatDuration(currentMs), positionInfo.getRelCount(), positionInfo.getAbsCount());
                    ((MirrorAVTransport) PlayingState.this.getTransport()).setPositionInfo(positionInfo2);
                    MediaInfo mediaInfo = ((MirrorAVTransport) PlayingState.this.getTransport()).getMediaInfo();
                    ((MirrorAVTransport) PlayingState.this.getTransport()).setMediaInfo(new MediaInfo(mediaInfo.getCurrentURI(), mediaInfo.getCurrentURIMetaData(), mediaInfo.getNumberOfTracks(), DeviceUtils.formatDuration(totalMs), mediaInfo.getPlayMedium()));
                    ((MirrorAVTransport) PlayingState.this.getTransport()).setCurrent(currentMs);
                    ((MirrorAVTransport) PlayingState.this.getTransport()).setDuration(totalMs);
                }
            } catch (InterruptedException e) {
                // The exception clears the interrupt flag, so it is this return, not the while
                // condition, that ends the thread.
                e.printStackTrace();
                return;
            }
        }
    }

    private void loopUpdateCurrentDuration() {
        Thread thread = new Thread(new TaskRunnable(3, this));
        this.updateDurationThread = thread;
        thread.start();
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> next() {
        // Returning null leaves the machine in PlayingState, so Next, Previous and Play change
        // nothing here.
        return null;
    }

    @Override
    public void onEntry() {
        super.onEntry();
        ((MirrorAVTransport) getTransport()).start();
        loopUpdateCurrentDuration();
    }

    public void onExit() {
        synchronized (getTransport()) {
            if (this.updateDurationThread != null) {
                this.updateDurationThread.interrupt();
            }
        }
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> pause() {
        return PausedPlayState.class;
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> play(String str) {
        return null;
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> previous() {
        return null;
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> seek(SeekMode seekMode, String str) {
        MirrorAVTransport transport = (MirrorAVTransport) getTransport();
        // Parsing in GMT makes getTime the plain offset from midnight, e.g. 00:01:30 gives 90000
        // ms. An unparseable target is logged and seeks to 0.
        DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long time;
        try {
            time = format.parse(str).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        transport.onUpnpSeek((float) time);
        // Stays in PlayingState, and the running loop reports the new position on its next pass.
        return null;
    }

    /**
     * A new URI updates position info, MediaInfo and the evented URIs, then moves to
     * StoppedState.
     */
    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> setTransportURI(URI uri, String str) {
        // Holding the transport lock keeps a position-loop pass from running between these two
        // setters.
        synchronized (getTransport()) {
            ((MirrorAVTransport) getTransport()).setMediaInfo(new MediaInfo(uri.toString(), str));
            ((MirrorAVTransport) getTransport()).setPositionInfo(new PositionInfo(1L, str, uri.toString()));
        }
        ((MirrorAVTransport) getTransport()).getLastChange().setEventedValue(((MirrorAVTransport) getTransport()).getInstanceId(), new AVTransportVariable.AVTransportURI(uri), new AVTransportVariable.CurrentTrackURI(uri));
        return StoppedState.class;
    }

    @Override
    public Class<? extends AbstractState<MirrorAVTransport>> stop() {
        return StoppedState.class;
    }
}
