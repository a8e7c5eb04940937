package airplay;

import android.view.ViewGroup;

import app.control2.SessionApi;

// A display for AirPlay mirror sessions: the container their views go into, and showing one.
public interface AirplayDisplay {
    ViewGroup getContainer();

    void showSession(SessionApi session);
}
