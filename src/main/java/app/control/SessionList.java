package app.control;

import java.util.ArrayList;

import app.control2.SessionApi;

/**
 * Every sender session that the control unit has been told of, connected and not yet
 * disconnected, in connection order.
 */
public final class SessionList {
    public final ArrayList<SessionApi> sessions = new ArrayList<>();
}
