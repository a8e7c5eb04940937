package app.dispatch;

import app.remotecontrol.RemoteControlSession;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import java.util.function.Consumer;

/**
 * Consumers picked by kind. Kind 7 sends the JSON-RPC response that a remote-control session's
 * dispatcher produced for a request back to the sender, encoded like every outgoing message. Kind
 * 19 is the callback TaskRunnable 16 enqueues on its bridge's connection.
 */
public final class ConnectionCallback implements Consumer {
    public final int kind;
    public final Object target;

    public ConnectionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (this.kind) {
            case 7: {
                RemoteControlSession session = (RemoteControlSession) this.target;
                session.sendRaw(session.encodeMessage(((JSONRPC2Response) value).toString()));
                break;
            }
            default:
                // Kind 19 (TaskRunnable 16's connection callback) only receives the result; its
                // bridge library is not identified.
                break;
        }
    }
}
