package storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import registry.RegistrationEntry;

/**
 * The installation store of TaskRunnable kind 7 and its cross-process lock (Firebase
 * Installations' PersistedInstallation and CrossProcessLock): acquire locks a file in the app's
 * files folder, or gives null when it cannot; release unlocks it. A store reads and writes the
 * entry.
 */
public class Renderer {
    private final FileChannel channel;
    private final FileLock lock;

    protected Renderer() {
        this(null, null);
    }

    private Renderer(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static Renderer acquire(Context context) {
        FileChannel channel = null;
        try {
            File file = new File(context.getFilesDir(), "generatefid.lock");
            channel = new RandomAccessFile(file, "rw").getChannel();
            return new Renderer(channel, channel.lock());
        } catch (IOException | Error e) {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    public final void release() {
        try {
            if (this.lock != null) {
                this.lock.release();
            }
            if (this.channel != null) {
                this.channel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored entry; a store subclass reads its file. */
    public RegistrationEntry read() {
        throw new UnsupportedOperationException("not a store");
    }

    public void write(RegistrationEntry entry) {
        throw new UnsupportedOperationException("not a store");
    }
}
