/*
 * Wraps a session, forwarding its session calls unchanged, and gates starting it behind a
 * permission decision. requestAllow either replays an allow decision once the session has been
 * allowed, or asks the control unit for a stream request and lets the asynchronous result be
 * handled by the adapters it chains. handleReply maps the decision ordinal to an action: ordinals
 * 0 and 3 mark the session allowed, announce its display view, request a position and start it;
 * ordinals 1 and 4 disconnect it; ordinal 2 does nothing. Device added and removed callbacks feed
 * the same handler.
 */
package app.layout2;

import app.control2.ControlUnit;

import app.control2.DeviceListener;

import app.control2.MediaSize;

import app.control2.Protocol;

import app.control2.SessionApi;

import app.remotecontrol.RequestDecision;

import app.support.ConsumerFunctionAdapter;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.events.EventCallback;

import app.request.RequestAction;

public class HostControlDecorator  implements SessionApi, DeviceListener {
    public final ControlUnit controlUnit;
    public final SessionApi session;
    /**
     * Set true only by handleReply on ordinals 0 or 3 and never reset here, so after the first
     * grant requestAllow skips the control unit.
     */
    public boolean allowed;

    public HostControlDecorator(ControlUnit controlUnit, SessionApi session) {
        this.controlUnit = controlUnit;
        this.session = session;
    }


    @Override
    public final void go() {
        session.go();
    }

    @Override
    public final void notifyDisconnect() {
        session.notifyDisconnect();
    }

    @Override
    public final String getAddress() {
        return session.getAddress();
    }

    @Override
    public final String getSessionId() {
        return session.getSessionId();
    }

    @Override
    public final Protocol getProtocol() {
        return session.getProtocol();
    }

    @Override
    public final void setVolume(float volume) {
        session.setVolume(volume);
    }

    @Override
    public final void setMute(boolean mute) {
        session.setMute(mute);
    }

    @Override
    public final View getDisplayView() {
        return session.getDisplayView();
    }

    @Override
    public final MediaSize getMediaSize() {
        return session.getMediaSize();
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return session.onKeyEvent(keyEvent);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        session.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onMessage(String address) {
        // The address is ignored; any message disconnects the wrapped session.
        session.notifyDisconnect();
    }

    public final void requestAllow() {
        if(allowed) {
            handleReply(RequestDecision.allow);
        } else {
            // The decision arrives later through the future's consumer; a failed future is passed
            // to the EventCallback instead, so handleReply does not run on failure.
            controlUnit.onTXRequestStream(this)
                    .thenAccept(new ConsumerFunctionAdapter(15, new RequestAction(3, this)))
                    .exceptionally(new EventCallback(23));
        }
    }

    public final void handleReply(RequestDecision reply) {
        // A null reply becomes -1, which falls through to the default branch and is only logged.
        int case_=reply == null?-1:reply.ordinal();
        // cases follow the RequestDecision ordinals
        switch(case_){
            case 0:
                allowed=true;
                // The display view is announced before the position request and before go, so the
                // control unit knows the view when the session starts.
                controlUnit.onDisplayViewReady(this);
                // Ordinal 0 requests position 0, split 0, while ordinal 3 below requests position
                // 1, split 1.
                controlUnit.onTXRequestPosition(this,0,0);
                go();
                return;
            case 3:
                allowed=true;
                controlUnit.onDisplayViewReady(this);
                controlUnit.onTXRequestPosition(this,1, 1);
                go();
                return;
            case 1: notifyDisconnect(); return;
            case 4: notifyDisconnect(); return;
            // Leaves the session neither started nor disconnected, and allowed unchanged.
            case 2: return;
            default: Log.w("HostControlDecorator", "handleReply: unknown reply " + reply); return;
        }

    }

    @Override
    public final void onDeviceAdded(RequestDecision reply) {
        // Added and removed events are treated alike; the decision alone chooses the outcome.
        this.handleReply(reply);
    }

    @Override
    public final void onDeviceRemoved(RequestDecision reply) {
        this.handleReply(reply);
    }
}
