package events;

/**
 * Told by RXService when something happened that the home page may react to.
 */
public interface ServiceEventListener {
    void onEvent();
}
