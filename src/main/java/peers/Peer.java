package peers;

import transport.StateListener;

// A remote peer of a transport: its address, and the listeners told of its state and closing.
public interface Peer {
    Object address();

    void addStateListener(StateListener listener);

    void addCloseHandler(Runnable handler);
}
