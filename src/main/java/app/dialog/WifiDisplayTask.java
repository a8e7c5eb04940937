package app.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.teltetix.mirrorbros.MainActivity;
import com.teltetix.mirrorbros.RXService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

import text.TextFormat;
import app.session.SessionTable;
import com.koushikdutta.async.SelectorWrapper;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import app.control2.ControlUnit;
import app.control2.IdleState;
import hash.HashUtil;
import kotlin.jvm.internal.Ref;
import com.google.android.gms.common.api.GoogleApiClient;
import android.util.Pair;
import androidx.fragment.app.DialogFragment;
import android.os.AsyncTask;

public final class WifiDisplayTask implements Runnable {
    public final int id;
    public final Object object;
    /** Play services' once-per-process flag for cancelling its availability notification (case 5). */
    static final AtomicBoolean canceled = new AtomicBoolean();

    public WifiDisplayTask(int i, Object obj) {
        this.id = i;
        this.object = obj;
    }

    public void replyDiscovery(DatagramPacket request) {
        StringBuilder reply = new StringBuilder();
        SessionTable s = (SessionTable) object;
        String discovery = TextFormat.appendAll(reply, (String) s.deviceName, "3:service=1b9f:discovery=1");
        String replyText = TextFormat.newBuilder(discovery, ":md5=").append(HashUtil.md5(discovery + ":secret=SECRET_PLACEHOLDER")).toString();
        System.out.println("handle broadcast : " + (String) s.deviceName);
        sendReply(request, replyText.getBytes());
    }

    public void replyWithDisplayInfo(DatagramPacket request) {
        StringBuilder sb = new StringBuilder();
        SessionTable s = (SessionTable) object;
        String resp = TextFormat.appendAll(sb, (String) s.deviceName, "34\0");
        ByteBuffer byteBuffer = ByteBuffer.allocate(resp.getBytes().length + 24);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(resp.getBytes());
        byteBuffer.putInt(1);
        byteBuffer.put((byte) 1);
        byteBuffer.put((byte) 16);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.putInt(((Point) s.displaySize).x);
        byteBuffer.putInt(((Point) s.displaySize).y);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.put((byte) 0);
        byteBuffer.putInt(0);

        sendReply(request, byteBuffer.array());
    }

    public void sendReply(DatagramPacket dp2, byte[] data) {
        try {
            DatagramPacket replyPacket = new DatagramPacket(data, data.length, dp2.getAddress(), dp2.getPort());
            ((DatagramSocket) ((SessionTable) this.object).socket).send(replyPacket);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                DialogFragment dialogFragmentBase = (DialogFragment) this.object;
                dialogFragmentBase.onDismiss(dialogFragmentBase.getDialog());
                return;

            case 1:
                Fragment currentHost = (Fragment) object;
                if (currentHost.getHost() != null) {
                    currentHost.startPostponedEnterTransition();
                }
                return;
            case 2:
                ((FragmentManager) this.object).executePendingTransactions();
                return;
            case 3:
            {
                MainActivity mainActivity = (MainActivity) this.object;
                // FLAG_KEEP_SCREEN_ON
                mainActivity.getWindow().clearFlags(128);
                RXService rxService = mainActivity.rxService;
                if (rxService != null) {
                    if (!mainActivity.checkFromBackground()) {
                        "miracast".equals("miracast");
                    }
                    ControlUnit controlUnit = rxService.controlUnit;
                    if (controlUnit != null) {
                        controlUnit.disconnectProtocol(null);
                    }
                    RXService rxService2 = mainActivity.rxService;
                    if (rxService2 != null) {
                        View streamingScreen = rxService2.getDisplayView();
                        // Remove the view from any parent
                        ViewParent parent = streamingScreen.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(streamingScreen);
                        }
                    }

                    rxService.listener = null;
                    Log.d("MainActivity", "cleanUp: unbind service");
                    mainActivity.unbindService(mainActivity.serviceConnection);
                    mainActivity.rxService = null;
                }

                mainActivity.eventDispatcher.transition(IdleState.INSTANCE);
                return;
            }
            case 4:
                SessionTable sessionTable = (SessionTable) object;
                try {
                    byte[] buffer = new byte[1000];
                    ((DatagramSocket) sessionTable.socket).setSoTimeout(5000);
                    while (!Thread.currentThread().isInterrupted()) {
                        DatagramPacket dp = new DatagramPacket(buffer, 1000);
                        try {
                            ((DatagramSocket) sessionTable.socket).receive(dp);
                            String data = new String(dp.getData(), 0, dp.getLength()).trim();
                            System.out.println("Udp2425 : " + data);
                            String[] parts = data.split(":");
                            if (parts.length < 5) {
                                System.out.println("WARING!! did not handle data: " + data);
                                continue;
                            }
                            String byteBuffer = parts[0];
                            String vol = parts[1];
                            String ts = parts[2];
                            String type = parts[3];
                            String cmd = parts[4].split("\u0000")[0];
                            switch (cmd) {
                                case "1":
                                    replyDiscovery(dp);
                                    break;
                                case "34":
                                    int pos = data.indexOf("\u0000");
                                    if (pos != -1) {
                                        String resolution = data.substring(pos);
                                        System.out.println("ezdisplay  : " + resolution);
                                        ByteBuffer displayInfo = ByteBuffer.wrap(resolution.getBytes());
                                        displayInfo.order(ByteOrder.LITTLE_ENDIAN);
                                        replyWithDisplayInfo(dp);
                                    }
                                    break;
                                default:
                                    System.out.println("WARING!! did not handle cmd: " + cmd + ", data: " + data);
                            }
                        } catch (SocketTimeoutException e) {
                            Log.d("WifiDisplayUDP", "socket timeout");
                        }
                    }
                }
                catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    SessionTable.closeSocket(sessionTable);
                }
                return;
            case 5:
                Pair cancelRequest = (Pair) this.object;
                GoogleApiAvailability availabilityHelper = (GoogleApiAvailability) cancelRequest.first;
                Context context = (Context) cancelRequest.second;
                availabilityHelper.getClass();
                if (!canceled.getAndSet(true)) {
                    try {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(10436);
                        }
                        return;
                    } catch (SecurityException ignored) {
                        return;
                    }
                }
                return;
            case 6:
                ((GoogleApiClient) ((Ref.ObjectRef) this.object).element).disconnect();
                return;
            case 7:
                DrmSessionManager.DrmSessionReference handle = (DrmSessionManager.DrmSessionReference) ((Ref.ObjectRef) this.object).element;
                if (handle != null) {
                    handle.release();
                    return;
                }
                return;
            case 8:
                try {
                    ((SelectorWrapper) this.object).wakeupOnce();
                } catch (Exception e) {
                    Log.i("NIO", "Selector Exception? L Preview?");
                }
                return;
            default:
                ((AsyncTask) this.object).execute();
                return;
        }
    }
}
