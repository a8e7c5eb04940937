package com.teltetix.mirrorbros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import analytics.AnalyticsProvider;
import app.analytics.AnalyticsDispatcher;
import app.analytics.EncryptedAnalyticsStore;
import app.control2.EventType;
import app.control2.Protocol;
import com.teltetix.analytics.TimingEvent;

/**
 * The vendor's analytics: a session's end is kept as an event in the store's files and uploaded to the cloud (the
 * vendor stand-in) at the flush; the files are encrypted with the store's key, merged, and kept when an upload fails.
 */
public class AnalyticsUploadTest extends AppTestBase {
    @Before
    public void setUp() throws Exception {
        // Clears the static tracker by reflection before launch, so this test's dispatcher and
        // store are built for this test's application rather than kept from an earlier test.
        Field tracker = AnalyticsProvider.class.getDeclaredField("tracker");
        tracker.setAccessible(true);
        tracker.set(null, null);
        prepareDevice();
        launch();
    }

    private EncryptedAnalyticsStore appStore() {
        AnalyticsDispatcher dispatcher = AnalyticsProvider.tracker(app);
        // The cast relies on the store being the dispatcher's first listener; another listener
        // order fails here with ClassCastException.
        return (EncryptedAnalyticsStore) dispatcher.listeners.get(0);
    }

    private static File[] files(EncryptedAnalyticsStore store) {
        // Lists the directory named by storeName, opened with mode 0, so the tests can count event
        // files on disk.
        return store.context.getDir(store.storeName, 0).listFiles();
    }

    private static void flush(EncryptedAnalyticsStore store) throws Exception {
        // Running the flush on the store's executor queues it behind pending writes, and get()
        // blocks until it ends and rethrows any failure.
        store.executor.submit(store.flushRunnable).get();
    }

    @Test
    public void sessionEndIsStoredAndUploaded() throws Exception {
        activity.rxService.controlUnit.onMediaSessionEnded(Protocol.EZDisplay, EventType.MIRROR, 12);
        EncryptedAnalyticsStore store = appStore();
        // The store's thread writes the file, then schedules the flush.
        await(() -> files(store).length == 1 && store.flushTask != null);
        // ISO-8859-1 maps every byte to one char, so the label must not appear anywhere in the raw
        // file.
        assertFalse(new String(Files.readAllBytes(files(store)[0].toPath()), "ISO-8859-1").contains("ezdisplay"));

        flush(store);
        assertEquals(1, vendorServer.uploads.size());
        // The upload body is a JSON array of events; the 12 passed at the session end comes back
        // as time.
        JSONObject event = new JSONArray(vendorServer.uploads.get(0)).getJSONObject(0);
        assertEquals("screen_mirror", event.getString("category"));
        assertEquals("ezdisplay", event.getString("label"));
        assertEquals(12, event.getLong("time"));
        assertEquals(0, files(store).length);
    }

    @Test
    public void failedUploadKeepsTheMergedFileForTheNextFlush() throws Exception {
        EncryptedAnalyticsStore store = appStore();
        store.trackTiming(new TimingEvent("screen_video", "dlna", 3));
        store.trackTiming(new TimingEvent("screen_audio", "airplay", 4));
        await(() -> files(store).length == 2);
        // Two files exist before the failing flush, so that flush has two events to merge.
        vendorServer.cloudDown = true;

        flush(store);
        assertTrue(vendorServer.uploads.isEmpty());
        // After the refused upload one file remains, holding both events for the next flush.
        assertEquals(1, files(store).length);

        vendorServer.cloudDown = false;
        flush(store);
        // The next flush sends both events in one array and then deletes the merged file.
        assertEquals(2, new JSONArray(vendorServer.uploads.get(0)).length());
        assertEquals(0, files(store).length);
    }

    @Test
    public void filesAreEncryptedWithTheKeptKeyAndMerged() throws Exception {
        EncryptedAnalyticsStore store = new EncryptedAnalyticsStore(app, "testkey", "testsecret");
        assertNotNull(store.secretKey);
        store.trackTiming(new TimingEvent("screen_mirror", "chromecast", 5));
        // Waiting on an empty task stands in for waiting on the write; this holds when the
        // executor runs tasks one at a time in order.
        store.executor.submit(() -> { }).get();
        File[] written = files(store);
        assertEquals(1, written.length);
        assertFalse(new String(Files.readAllBytes(written[0].toPath()), "ISO-8859-1").contains("chromecast"));

        // A later store with the same key and secret reads the key back from its key store and decrypts the file.
        EncryptedAnalyticsStore later = new EncryptedAnalyticsStore(app, "testkey", "testsecret");
        // As the next assertions show, the files are decrypted into one array and deleted.
        JSONArray merged = later.flushRunnable.readJsonFiles(files(later));
        assertEquals("chromecast", merged.getJSONObject(0).getString("label"));
        assertEquals(0, files(later).length);
    }
}
