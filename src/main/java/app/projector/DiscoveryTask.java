package app.projector;

import config.AppConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;

public final class DiscoveryTask implements Runnable {
    public final int mode;
    public final ProjectorManager manager;

    public DiscoveryTask(ProjectorManager projectorManager, int i) {
        this.mode = i;
        this.manager = projectorManager;
    }

    private void receiveLoop() {
        ProjectorManager projectorManager = this.manager;
        // wake whoever is waiting for this loop to start
        synchronized (Thread.currentThread()) {
            Thread.currentThread().notify();
        }

        DatagramSocket datagramSocket = projectorManager.socket;

        if (datagramSocket != null) {
            try {
                byte[] bArr = new byte[524288];
                int i2 = AppConstants.logLevel;
                datagramSocket.setSoTimeout(1000);
                while (!projectorManager.stopped) {
                    DatagramPacket datagramPacket = new DatagramPacket(bArr, 524288);
                    try {
                        projectorManager.socket.receive(datagramPacket);
                        if (datagramPacket.getPort() == 63630) {
                            ProjectorManager.handleDiscoveryReply(projectorManager, datagramPacket);
                        }
                        else if (datagramPacket.getPort() == 2425) {
                            ProjectorManager.handleMessageReply(projectorManager, datagramPacket);
                        } else {
                            String str2 = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
                            String[] split = str2.split("\u0000");
                            if (split.length > 0) {
                                String str3 = split[0];
                            }
                            Objects.toString(datagramPacket.getAddress());
                            int i7 = AppConstants.logLevel;
                        }
                    } catch (SocketTimeoutException e) {
                        int i8 = AppConstants.logLevel;
                    }
                }
            } catch (SocketTimeoutException e2) {
                int i9 = AppConstants.logLevel;
            } catch (SocketException e3) {
                e3.printStackTrace();
            } catch (UnknownHostException e4) {
                e4.printStackTrace();
            } catch (IOException e5) {
                e5.printStackTrace();
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                receiveLoop();
                return;
            default:
                int i = AppConstants.logLevel;
                synchronized (this.manager) {
                    Objects.toString(this.manager.socket);
                    if (this.manager.socket != null) {
                        try {
                            for (InetAddress inetAddress : (ArrayList<InetAddress>) ProjectorManager.getBroadcastAddresses()) {
                                byte[] bytes = "0:3".getBytes();
                                this.manager.socket.send(new DatagramPacket(bytes, bytes.length, inetAddress, 63630));
                                int i4 = AppConstants.logLevel;
                                byte[] e = ProjectorManager.buildMessageProbe();
                                this.manager.socket.send(new DatagramPacket(e, e.length, inetAddress, 2425));
                            }
                        } catch (SocketTimeoutException e2) {
                            e2.printStackTrace();
                        } catch (SocketException e3) {
                            e3.printStackTrace();
                        } catch (UnknownHostException e4) {
                            e4.printStackTrace();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        } finally {
                            // schedule the next probe, backing off up to 2 seconds
                            ProjectorManager projectorManager = this.manager;
                            if (projectorManager.probeRunnable != null) {
                                projectorManager.handler.removeCallbacks(projectorManager.probeRunnable);
                                projectorManager.probeRunnable = null;
                            }
                            Runnable runnable = projectorManager.probeRunnable = projectorManager::clearCurrentSession;
                            projectorManager.handler.postDelayed(runnable, projectorManager.probeDelay * 1000);
                            projectorManager.probeDelay++;
                            if (projectorManager.probeDelay > 2) {
                                projectorManager.probeDelay = 2;
                            }
                        }
                    }
                }
                return;
        }
    }
}
