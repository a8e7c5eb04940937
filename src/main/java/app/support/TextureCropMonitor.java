/*
 * Checks a TextureView once a second for a black border on the left and reports changes to a state
 * machine. Each run grabs a bitmap at width by height, scans sampled rows for the first non-black
 * pixel, and records the time taken in smoothingFilter. When the border differs from
 * callback.count, it sends a CropEvent or NoCropEvent to the StateMachine held by the dropper in
 * callback.data. run reposts itself on handler, so one post keeps it going.
 */
package app.support;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.TextureView;

import com.tinder.StateMachine;

import media.extractor.StreamDataSource;

import app.stats.StatsAggregator;

import app.support2.CompatHelper;

import media.AvcPacketDropper;

import events.CropEvent;
import events.NoCropEvent;

public final class TextureCropMonitor implements Runnable {

    public int width;
    public int height;

    public final TextureView textureView;

    public final Handler handler;

    public StreamDataSource callback;

    public final StatsAggregator smoothingFilter;

    public final long intervalMs = 1000;

    public TextureCropMonitor(int width, int height, TextureView textureView, Handler handler) {
        this.width = width;
        this.height = height;
        this.textureView = textureView;
        this.handler = handler;
        StatsAggregator statsAggregator = new StatsAggregator(5000, 0, null);
        statsAggregator.listener = new CompatHelper(11);
        this.smoothingFilter = statsAggregator;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        int leftCrop = 0;
        // A null bitmap skips scanning, stats and reporting, but the run still reschedules.
        Bitmap bitmap = textureView.getBitmap(width, height);
        int w = width;
        int h = height;

        if (bitmap != null) {
            // The scan never looks past half the width; edge starts there and only shrinks.
            int maxLeftCrop = bitmap.getWidth() / 2;
            int edge = maxLeftCrop;
            int bitmapHeight = bitmap.getHeight();
            // Every fourth row: find the first non-black pixel from the left edge
            for (int y = 0; y < bitmapHeight; y++) {
                if (y % 4 <= 0) {
                    int x = 0;
                    while (true) {
                        if (x >= edge) {
                            break;
                        }

                        Color color = bitmap.getColor(x, y);
                        float luminance = color.luminance();
                        if (!(luminance > 0.001F)) {
                            x++;
                            continue;
                        }
                        break;
                    }

                    // Keeping the smallest x means the thinnest dark margin across rows wins, and
                    // later rows stop at it.
                    edge = Integer.min(edge, x);
                }
            }

            // If no sampled row has a bright pixel in the left half, leftCrop stays 0.
            if (edge < maxLeftCrop) {
                leftCrop = edge;
            }

            bitmap.recycle();

            long endTime = System.currentTimeMillis();
            long elapsedMs = endTime - startTime;
            smoothingFilter.addSample((int) elapsedMs);

            StreamDataSource streamSource = callback;
            if (streamSource != null) {
                if (streamSource.count != leftCrop) {
                    AvcPacketDropper dropper = (AvcPacketDropper) streamSource.data;
                    // Assumes an equal border on the right. For example, w 1280, h 720 and
                    // leftCrop 320 give 640, which is below 720, so a CropEvent(320, 1280, 720) is
                    // sent; leftCrop 140 gives 1000, so NoCropEvent is sent.
                    int croppedWidth = w - (leftCrop * 2);
                    if (croppedWidth < h) {
                        CropEvent event = new CropEvent(leftCrop, w, h);
                        ((StateMachine) dropper.apiClient).transition(event);
                    } else {
                        NoCropEvent event = NoCropEvent.INSTANCE;
                        ((StateMachine) dropper.apiClient).transition(event);
                    }

                    // Stored even after NoCropEvent, so the same border triggers no second
                    // transition.
                    streamSource.count = leftCrop;
                }
            }
        }

        handler.postDelayed(this, intervalMs);
    }
}
