/*
 * Checks that messages framed by ProjectorManager.frame and written into one input stream reach a
 * ProjectorApi's message listener whole and in order through BackgroundTask kind 7. Each test
 * connects the shared manager for its own loopback address and attaches a listener that appends to
 * a list. It then runs the reader synchronously over an in-memory stream and idles the main looper
 * before comparing the list.
 */
package app.projector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.measurement2.BackgroundTask;

import com.teltetix.androidkit.mitenor.MessageApi;
import com.teltetix.androidkit.mitenor.MessageApiBuilder;
import com.teltetix.androidkit.mitenor.imp.ezdisplay.PigeonDeviceInfo;

import mitenor.notify.ProjectorApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The projector's message framing: what the sender frames, its reader (BackgroundTask kind 7) gives back whole. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProjectorFramingTest {
    private static ProjectorApi listen(ProjectorManager manager, InetAddress address, List<String> heard) throws Exception {
        PigeonDeviceInfo device = new PigeonDeviceInfo();
        // The device takes the manager's connection for this address, and that connection is what
        // lets messages read for the address reach this API.
        device.projectorInfo = manager.connect(address);
        ProjectorApi api = (ProjectorApi) new MessageApiBuilder(RuntimeEnvironment.getApplication(), device).build();
        api.messageListener = (source, message) -> heard.add(message);
        return api;
    }

    @Test
    public void theReaderHandsOnEachFramedMessageWholeThenTheEndOfTheConnection() throws Exception {
        ProjectorManager manager = ProjectorManager.getInstance();
        // Each test uses its own loopback address, because the manager is a shared singleton.
        InetAddress address = InetAddress.getByName("127.0.0.2");
        List<String> heard = new ArrayList<>();
        ProjectorApi api = listen(manager, address, heard);
        api.connectionListener = new MessageApi.ConnectionManager() {
            public void onConnectionFailed(MessageApi source, Exception error) {
                heard.add("failed");
            }

            public void onDisconnect(MessageApi source) {
                heard.add("lost");
            }
        };
        api.connect();
        // Multi-byte UTF-8, and a message longer than the reader's 8192-byte chunks.
        String first = "{\"method\":\"écran ✓\"}";
        // The 20000 bytes need more than two of the reader's 8192-byte chunks.
        String second = "x".repeat(20000);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(ProjectorManager.frame(first));
        wire.write(ProjectorManager.frame(second));

        // The reader runs on the test thread until the stream ends. Idling the main looper then
        // runs whatever the reader posted, so the list is complete before it is checked.
        new BackgroundTask(manager, null, address, new ByteArrayInputStream(wire.toByteArray()), 7).run();
        shadowOf(Looper.getMainLooper()).idle();

        // The end of the stream is reported through onDisconnect, after both messages.
        assertEquals(List.of(first, second, "lost"), heard);
        api.disconnect();
    }

    @Test
    public void aLengthSplitAcrossReadsStillFramesItsMessage() throws Exception {
        ProjectorManager manager = ProjectorManager.getInstance();
        InetAddress address = InetAddress.getByName("127.0.0.3");
        List<String> heard = new ArrayList<>();
        ProjectorApi api = listen(manager, address, heard);
        api.connect();
        // The connection hands on two bytes a read, so the 4-byte length comes in two reads.
        InputStream wire = new ByteArrayInputStream(ProjectorManager.frame("{\"id\":1}")) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // At two bytes per read, the 4-byte length takes two reads and the 8-byte body
                // takes four.
                return super.read(b, off, Math.min(len, 2));
            }
        };

        new BackgroundTask(manager, null, address, wire, 7).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("{\"id\":1}"), heard);
        api.disconnect();
    }
}
