/*
 * Callback through which a video session asks its owner to disconnect it.
 */
package app.control2;

public interface DisconnectListener {
    void requestToDisconnect(AbstractVideoSession session);
}
