/*
 * Lists the operations behind the AirControl JSON-RPC methods: settings per locale or protocol,
 * protocol activation, API stage, resolution, QR code URL, and starting and stopping network
 * servers. AirControlJsonRpcAdaptor registers each member's name here as a method name.
 */
package com.teltetix.mirrorbros.aircontrol;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import app.control2.MediaSize;

public interface AirControlHandler {
    void activateProtocol(String protocolName);

    void deactivateProtocol(String protocolName);

    /**
     * Implementations may raise these reflection exceptions, and callers must handle them.
     */
    SystemInfo getSystemInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException;

    String getApiStage();

    String getApiStageOption(String optionName);

    String getProtocol();

    Settings getProtocolSettings(String protocolName);

    MediaSize getQRCodeApiUrlStr(String locale);

    List getResolution();

    Settings getSettings(String locale);

    boolean isProtocolActive(String protocolName);

    void setApiStage(String stage);

    void setPlaybackThrottleEnabled(String sessionId, boolean enabled);

    void setProtocolSettings(String protocolName, Settings settings);

    void startServersWhichHeavilyRelyOnNetwork();

    void stopServersWhichHeavilyRelyOnNetwork();
}
