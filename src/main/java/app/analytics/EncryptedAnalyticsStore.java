/*
 * Records analytics events as encrypted files in a private app directory, and keeps the AES key
 * for them in a password-protected key store file. The constructor loads that key or derives and
 * saves a new one, adds a cloud client to the composite listener, makes the crash handler the
 * default uncaught-exception handler while keeping the previous one, and schedules a flush if
 * files are already waiting. Tracking calls turn each event into JSON with Gson and hand the work
 * to the single-thread executor. scheduleFlush allows at most one pending flush task at a time.
 */
package app.analytics;

import app.misc.ProtocolUtils;

import app.cloud.CompositeListener;
import app.cloud.CloudApiClient;
import config.AppConstants;
import crash.CrashHandler;
import tasks.IndexedRunnable;

import android.content.Context;

import com.teltetix.analytics.AnalyticsTracker;
import com.teltetix.analytics.InteractionEvent;
import com.teltetix.analytics.TimingEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class EncryptedAnalyticsStore implements AnalyticsTracker {
    private static final String ALGORITHM = "AES";
    private static final int KEY_BITS = 128;
    private static final int KEY_ITERATION = 1000;
    private static final int KEY_SALT_BYTES = 16;
    private static final String KEY_STORE_DIR = "actions";
    /**
     * Built in the constructor with the cloud client as its first listener.
     */
    public final CompositeListener listenerHolder;
    /**
     * Has one worker thread, so queued jobs and the flush never run at the same time; it is also
     * the lock that guards flushTask.
     */
    public final ScheduledThreadPoolExecutor executor;
    public final Gson gson;
    public final Context context;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final String storeName;
    /**
     * Null when both loading and deriving the key failed; writeEncrypted then leaves the file it
     * creates empty.
     */
    public final SecretKey secretKey;
    public final FlushRunnable flushRunnable;
    public final CrashHandler crashHandler;
    /**
     * Non-null once a flush is scheduled; scheduleFlush reads and sets it only while holding the
     * executor lock.
     */
    public ScheduledFuture flushTask;

    public EncryptedAnalyticsStore(Context context, String appKey, String appSecret) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields are written as JSON nulls instead of being dropped, so every record keeps
        // the full set of fields.
        gsonBuilder.serializeNulls();
        this.gson = gsonBuilder.create();
        this.executor = new ScheduledThreadPoolExecutor(1);
        this.crashHandler = new CrashHandler(1, this);
        this.flushRunnable = new FlushRunnable(this);
        this.context = context;
        this.storeName = appKey;

        SecretKey key = null;

        // Load the stored key, or derive a new one and persist it.
        try {
            char[] password = appSecret.toCharArray();
            KeyStore.PasswordProtection p = new KeyStore.PasswordProtection(password);
            // Opens the key store file named after appKey, or an empty store if there is no such
            // file yet; appSecret is its password.
            KeyStore keyStore = this.loadKeyStore(appKey, appSecret);
            try {
                // The alias is appKey and the same password protects the entry; a missing entry
                // leaves key null, which starts derivation below.
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(appKey, p);
                if (entry != null) {
                    key = entry.getSecretKey();
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableEntryException e) {
                e.printStackTrace();
            }
            if (key == null) {
                OutputStream out = null;
                try {
                    // Stores the new key under appKey and writes the whole key store back to the
                    // same file that loadKeyStore reads on the next run.
                    key = deriveKey(appSecret);
                    keyStore.setEntry(appKey, new KeyStore.SecretKeyEntry(key), p);
                    File file = new File(context.getDir(KEY_STORE_DIR, 0), appKey);
                    out = new FileOutputStream(file);
                    keyStore.store(out, appSecret.toCharArray());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.secretKey = key;

        CompositeListener listener = new CompositeListener();
        listener.listeners = new CopyOnWriteArrayList();
        CloudApiClient cloud = new CloudApiClient();
        cloud.responseHandler = new ProtocolUtils(11);
        cloud.apiKey = appKey;
        cloud.accessKey = appSecret;
        cloud.secret = context.getPackageName();
        listener.listeners.add(cloud);
        this.listenerHolder = listener;

        // The previous default handler is captured before it is replaced, so it is not lost.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this.crashHandler);

        // Files already waiting in the store: schedule a flush.
        File storeDir = context.getDir(this.storeName, 0);
        // listFiles returns null if the directory cannot be read; both null and an empty array
        // mean there is nothing to flush.
        File[] files = storeDir.listFiles();
        if (files != null && files.length > 0) {
            // Files left from an earlier run get a flush 60 seconds after construction.
            this.scheduleFlush(60);
        }
    }

    /**
     * Writes content into fileName inside the store directory, encrypted with the store key
     * through a CipherOutputStream, and returns that file even when writing failed.
     */
    public static File writeEncrypted(EncryptedAnalyticsStore store, String fileName, String content) {
        File storeDir = store.context.getDir(store.storeName, 0);
        File file = new File(storeDir, fileName);
        OutputStream stream = null;
        try {
            // createNewFile leaves an existing file in place; the FileOutputStream below then
            // truncates it.
            file.createNewFile();
            stream = new FileOutputStream(file);
            if (store.secretKey != null) {
                try {
                    Cipher cipher = Cipher.getInstance(ALGORITHM);
                    // Mode 1 is Cipher.ENCRYPT_MODE; the bare "AES" transformation takes the
                    // provider's default mode and padding.
                    cipher.init(1, store.secretKey);
                    stream = new CipherOutputStream(stream, cipher);
                } catch (NoSuchAlgorithmException e) {
                    throw new IOException(e);
                } catch (NoSuchPaddingException e) {
                    throw new IOException(e);
                } catch (InvalidKeyException e) {
                    throw new IOException(e);
                }
            } else {
                // With no key nothing is written; the IOException is caught below and the empty
                // file is still returned.
                throw new IOException("No encryption key");
            }
            // String.getBytes uses the platform default charset.
            stream.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the cipher stream writes the final padded block, so the file is complete
                // only after this close.
                stream.close();
            } catch (Exception ignored) {
            }
        }
        return file;
    }

    /**
     * Uses PBKDF2 with HMAC-SHA1, 1000 iterations, a fresh 16-byte random salt and 128 output
     * bits, so the same password gives a different key on each call; the constructor keeps the
     * result in the key store for reuse.
     */
    public static SecretKey deriveKey(String password) {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[KEY_SALT_BYTES];
        random.nextBytes(salt);
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, KEY_ITERATION, KEY_BITS);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return factory.generateSecret(keySpec);
        } catch (Throwable throwable) {
            // Checked exceptions from the factory are rethrown unchanged without being declared.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final void trackInteraction(InteractionEvent interactionEvent) {
        // The event is turned into JSON on the caller's thread; the remaining work runs on the
        // executor.
        this.executor.execute(new IndexedRunnable(8, this,
            this.gson.toJson(interactionEvent), false));
    }

    @Override
    public final void trackTiming(TimingEvent timingEvent) {
        this.executor.execute(new IndexedRunnable(8, this,
            this.gson.toJson(timingEvent), false));
    }

    public final KeyStore loadKeyStore(String appKey, String appSecret)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        String type = KeyStore.getDefaultType();
        KeyStore loadedKeyStore = KeyStore.getInstance(type);
        File dir = this.context.getDir(KEY_STORE_DIR, 0);
        File file = new File(dir, appKey);
        if (file.exists()) {
            InputStream stream = new FileInputStream(file);
            try {
                loadedKeyStore.load(stream, appSecret.toCharArray());
            } finally {
                stream.close();
            }
        } else {
            // load(null) sets up an empty store, which is needed before setEntry can add the key.
            loadedKeyStore.load(null);
        }
        return loadedKeyStore;
    }

    /**
     * Runs flushRunnable once after the given number of seconds unless a flush is already pending;
     * calls made while flushTask is set do nothing.
     */
    public final void scheduleFlush(int delay) {
        synchronized (this.executor) {
            if (this.flushTask == null) {
                // Read only; the value is not used here.
                int logLevel = AppConstants.logLevel;
                this.flushTask =
                        this.executor.schedule(this.flushRunnable, delay, TimeUnit.SECONDS);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
