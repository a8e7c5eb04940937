/*
 * Completes a response writer and then closes a socket reached through the stored target, so that
 * a connection shuts down once its pending output has been finished. The kind value, fixed at
 * construction, decides how the target is cast to reach that socket.
 */
package app.http;

import completion.CompletionAction;
import network.RenderCallbackHolder;
import network.ResponseWriter;
import network.Socket2;
import protocol.Connection;

public final class CloseOnComplete extends CompletionAction
{
    public final int kind;
    public final RenderCallbackHolder target;

    public CloseOnComplete(RenderCallbackHolder protocol, int kind)
    {
        this.kind = kind;
        this.target = protocol;
    }

    @Override
    public final void onFinished(RenderCallbackHolder protocol, ResponseWriter byteQueue)
    {
        // The protocol argument is ignored and the stored target is used instead. Kind 0 reads the
        // socket field of a ProtocolMessage, kind 1 reads the socket field of a Connection, and
        // any other value treats the target itself as a Socket2. Every branch calls complete() on
        // the writer before it calls close().
        switch (this.kind)
        {
            case 0:
            {
                Object proxy = this.target;
                byteQueue.complete();
                ((app.http.ProtocolMessage) proxy).socket.close();
                break;
            }
            case 1:
            {
                Object proxy = this.target;
                byteQueue.complete();
                ((Connection)proxy).socket.close();
                break;
            }
            default:
            {
                Object proxy = this.target;
                byteQueue.complete();
                ((Socket2)proxy).close();
            }
        }
    }
}
