package connect;

import app.dispatch.ConnectionCallback;

/** Runs a connection and reports to the callback (TaskRunnable kind 16, a library-shaped branch whose library is not identified). */
public interface ConnectionManager {
    void enqueue(ConnectionCallback callback);
}
