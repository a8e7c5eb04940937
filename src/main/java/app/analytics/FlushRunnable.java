/*
 * Merges the analytics store's saved files into one JSON array and hands it off for upload. run
 * holds the store's flushRunnable monitor and lists the store's private directory. readJsonFiles
 * decrypts each file (AES, when the store has a secretKey), parses it as an array or a single
 * object, appends its entries and deletes the file. If anything was collected, the store's
 * flushTask is cleared under the executor monitor. saveJsonToFile then stores the merged text
 * through writeEncrypted, passes it to the listenerHolder with a Renderer for that file, and waits
 * on the file for up to ten seconds.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import config.AppConstants;
import render.Renderer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics store's flush (kind 7 of the merged app.http.TaskRunner, whose branch stands here): it merges the
 * stored files into one and uploads that through the store's listener. target is the EncryptedAnalyticsStore.
 */
public final class FlushRunnable implements Runnable {
    /**
     * Every use casts target to EncryptedAnalyticsStore, so any other type throws
     * ClassCastException when run.
     */
    public Object target;

    public FlushRunnable(Object target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // While this monitor is held, another flush of the same store waits, so two runs never
        // read and delete the same files together.
        synchronized (((EncryptedAnalyticsStore) this.target).flushRunnable) {
            EncryptedAnalyticsStore access = ((EncryptedAnalyticsStore) this.target);
            File[] files = access.context.getDir(access.storeName, Context.MODE_PRIVATE).listFiles();

            // listFiles returns null when the directory can't be listed; null and empty both end
            // the run with nothing uploaded and flushTask untouched.
            if (files != null && files.length > 0) {
                access = (EncryptedAnalyticsStore) target;
                // The directory is listed a second time, so files written between the two listings
                // are merged too.
                File[] files1 = access.context.getDir(access.storeName, Context.MODE_PRIVATE).listFiles();
                JSONArray array = this.readJsonFiles(files1);
                // Unreadable files are deleted as well, so a zero-length result means no file held
                // usable JSON; then nothing is uploaded and flushTask is left as it was.
                if (array.length() > 0) {
                    synchronized (((EncryptedAnalyticsStore) this.target).executor) {
                        ((EncryptedAnalyticsStore) this.target).flushTask = null;
                    }
                    // This blocks for up to ten seconds while still holding the flushRunnable
                    // monitor.
                    saveJsonToFile(array);
                }
            }

            return;
        }
    }

    public void saveJsonToFile(JSONArray jsonArrays) {
        String data = jsonArrays.toString();
        // The merged text is stored again under a fresh random UUID name.
        File file = EncryptedAnalyticsStore.writeEncrypted((EncryptedAnalyticsStore) target, UUID.randomUUID().toString(), data);
        ((EncryptedAnalyticsStore) target).listenerHolder.onResponse(data, new Renderer(this, file, 1));

        // The wait ends after 10000 ms, or earlier if notify is called on this same File object,
        // which the Renderer is given.
        synchronized (file) {
            try {
                file.wait(10000L);
            } catch (InterruptedException interruptedException) {
                // An interrupt is only printed; the method returns normally afterwards.
                interruptedException.printStackTrace();
            }
        }

    }

    /**
     * Example: one file holding [a,b] and another holding {c} give [a,b,c]; file order is whatever
     * listFiles returned.
     */
    public JSONArray readJsonFiles(File[] files) {
        JSONArray jSONArrayToReturn = new JSONArray();

        int length = files.length;
        int index = 0;
        while (true) {
            JSONArray parsed;
            if (index < length) {
                File file = files[index];
                // Subdirectories are skipped and never deleted.
                if (file.isFile()) {
                    EncryptedAnalyticsStore access = (EncryptedAnalyticsStore) target;
                    StringBuilder entireDataBuild = new StringBuilder();

                    BufferedReader jsonReader = null;
                    try {
                        try {
                            InputStream inputStream = new FileInputStream(file);
                            SecretKey secretKey = access.secretKey;
                            // Without a key the bytes are read as plain UTF-8 text.
                            if (secretKey != null) {
                                try {
                                    Cipher cipher = Cipher.getInstance("AES");
                                    // 2 is Cipher.DECRYPT_MODE; if getInstance or init fails, the
                                    // trace is printed and the file is read without decryption.
                                    cipher.init(2, access.secretKey);
                                    inputStream = new CipherInputStream(inputStream, cipher);
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (InvalidKeyException e) {
                                    e.printStackTrace();
                                }
                            }
                            jsonReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                            // Lines are rejoined with "\n"; the added newlines don't change how
                            // the JSON parses.
                            while (true) {
                                String line = jsonReader.readLine();
                                if (line != null) {
                                    entireDataBuild.append(line);
                                    entireDataBuild.append("\n");
                                } else {
                                    break;
                                }
                            }
                            try {
                                jsonReader.close();
                            } catch (Exception exception) {
                            }
                        } catch (UnsupportedEncodingException unsupportedEncodingException) {
                            unsupportedEncodingException.printStackTrace();
                            if (jsonReader != null) {
                                try {
                                    jsonReader.close();
                                } catch (Exception exception) {
                                }
                            }
                        } catch (FileNotFoundException fileNotFoundException) {
                            fileNotFoundException.printStackTrace();
                            if (jsonReader != null) {
                                try {
                                    jsonReader.close();
                                } catch (Exception exception) {
                                }
                            }
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            if (jsonReader != null) {
                                try {
                                    jsonReader.close();
                                } catch (Exception exception) {
                                }
                            }
                        }
                    } catch (Throwable failure) {
                        if (jsonReader != null) {
                            try {
                                jsonReader.close();
                            } catch (Exception exception) {
                            }
                        }
                        throw failure;
                    }

                    String data = entireDataBuild.toString();
                    file.getName();
                    int level = AppConstants.logLevel;

                    try {
                        // An array is tried first and its elements are copied one by one; text
                        // that is not an array is tried as a single object.
                        parsed = new JSONArray(data);
                    } catch (JSONException notArray) {
                        parsed = null;
                    }
                    if (parsed == null) {
                        try {
                            jSONArrayToReturn.put(new JSONObject(data));
                        } catch (JSONException notObject) {
                            // A file that is neither an array nor an object is only logged, and it
                            // is still deleted below, so its content is lost.
                            Log.e("ActionsTracker", file.getName() + " is corrupted or so!");
                        }
                    } else {
                        for (int i = 0; i < parsed.length(); i++) {
                            try {
                                jSONArrayToReturn.put(parsed.get(i));
                            } catch (JSONException jSONException) {
                                jSONException.printStackTrace();
                            }
                        }
                    }
                    // The delete result is not checked; a file that survives is read again on the
                    // next flush.
                    file.delete();
                }
                index++;
            } else {
                return jSONArrayToReturn;
            }
        }
    }
}
