/*
 * Runnable that does one of two socket jobs, selected by kind. Kind 0, which sendRaw posts on the
 * session's worker thread, writes a message to the socket as a length-prefixed frame. Any other
 * kind routes received text to the session named in the connection's callback. That path reads a
 * one-digit type from the first character and skips the second. It decrypts type 7 with the
 * session's key and passes the JSON to RemoteControlSession.onMessage, which parses and dispatches
 * it.
 */
package app.remotecontrol;

import android.util.Log;

import app.remotecontrol.RemoteSocketCallback;

import app.support.DeviceUtils;
import app.session.SessionTable;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SessionTask implements Runnable {
    public final int kind;

    public final String message;

    public final SessionTable connection;

    public SessionTask(SessionTable connection, String message, int kind) {
        super();

        this.kind = kind;
        this.connection = connection;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String data = message;
                SessionTable conn = connection;

                try {
                    Socket s = (Socket) conn.socket;
                    OutputStream out = s.getOutputStream();

                    // The no-argument getBytes uses the platform default charset, UTF-8 on
                    // Android. The prefix therefore counts bytes, not characters: "héllo" counts
                    // 6.
                    byte[] payloadBytes = data.getBytes();

                    // Frame: 4-byte little-endian length followed by the payload.
                    ByteBuffer buffer = ByteBuffer.allocate(payloadBytes.length + 4);
                    // The byte order must be set before putInt. A 10-byte payload gives a 14-byte
                    // frame that starts 0A 00 00 00.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);

                    buffer.putInt(payloadBytes.length);
                    buffer.put(payloadBytes);

                    byte[] frame = buffer.array();
                    // A failed write is only printed, so the message is lost and the caller is not
                    // told.
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            }

            default: {
                String data = message;
                SessionTable conn = connection;

                // With no callback set on the connection, the text is dropped.
                RemoteSocketCallback holder = (RemoteSocketCallback)conn.callback;

                if (holder != null) {
                    RemoteControlSession cb = holder.session;

                    try {
                        // The first character is the message type: 6 plain, 7 encrypted JSON-RPC.
                        String prefix = data.substring(0, 1);
                        // A non-digit first character throws NumberFormatException, which is
                        // caught and logged below.
                        int magic = Integer.parseInt(prefix);

                        switch (magic) {
                            case 1:
                                // Type 1 is accepted and ignored.
                                break;
                            case 6:
                                // Plain type 6 is taken only when no cipher is set. Once a cipher
                                // is configured, only type 7 reaches onMessage.
                                if (cb.cipherConfig == null) {
                                    cb.onMessage(data.substring(2));
                                } else {
                                    Log.w("RemoteControl", "WARNING!! Unhandle remote msg type : " + magic);
                                }
                                break;
                            case 7:
                                String jsonData = data.substring(2);
                                // Type 7 relies on the session having a cipher configured.
                                String key = cb.cipherConfig.key;

                                byte[] decryptedBytes;
                                String decryptedData;

                                try {
                                    byte[] keyBytes = key.getBytes("UTF-8");
                                    // The key's UTF-8 bytes are passed directly as the AES key,
                                    // together with the message body's UTF-8 bytes.
                                    decryptedBytes = DeviceUtils.decryptAes(keyBytes, jsonData.getBytes("UTF-8"));
                                    decryptedData = new String(decryptedBytes);
                                } catch (UnsupportedEncodingException exception) {
                                    // UTF-8 support is required on every Java platform, so this
                                    // path is not expected to run.
                                    exception.printStackTrace();
                                    decryptedData = null;
                                }

                                cb.onMessage(decryptedData);
                                break;
                            default:
                                Log.w("RemoteControl", "WARNING!! Unhandle remote msg type : " + magic);
                                break;
                        }
                    } catch (NumberFormatException exception) {
                        Log.e("RemoteControl", "ERROR!!! unkown format remote msg: " + data, exception);
                    }
                }

                break;
            }
        }
    }
}
