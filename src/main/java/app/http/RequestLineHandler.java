package app.http;

import listeners.ErrorListener;
import network.LineListener;
import network.RenderCallbackHolder;
import parser.HttpMessages;
import protocol.HttpVersion;

public final class RequestLineHandler implements ErrorListener, LineListener
{
    public final int kind;
    public final ProtocolMessage connection;

    public RequestLineHandler(ProtocolMessage connection, int kind)
    {
        this.kind = kind;
        this.connection = connection;
    }

    @Override
    public void onLine(String line)
    {
        ProtocolMessage link = this.connection;

        try
        {
            // The first line becomes the start line, and later lines are headers until the blank
            // line.
            if (link.startLine == null)
            {
                link.startLine = line;

                // A start line without "HTTP/" is only logged, and parsing continues.
                if (line.contains("HTTP/") == false)
                {
                    System.out.println("not http!");
                }
            }
            else if ("\r".equals(line))
            {
                // An empty line ends the header block
                RenderCallbackHolder queue = HttpMessages.createRequest(
                        link.socket,
                        HttpVersion.HTTP_1_1,
                        link.headers,
                        true);

                // A handler chosen from the headers is used first; the factory is asked only when
                // none matches.
                link.protocolHandler = HttpMessages.findProtocolHandler(link.headers);

                if (link.protocolHandler == null)
                    link.protocolHandler = link.factory.createHandler(link.headers);

                link.protocolHandler.handleRequest(queue, link.callback);

                // The response is flushed only after the handler has taken the request.
                link.flushResponse();
            }
            else
            {
                link.headers.add(line);
            }
        }
        catch (Exception e)
        {
            // An exception raised while parsing or dispatching goes to the connection's error
            // path.
            link.onError(e);
        }
    }

    @Override
    public void onError(Exception error)
    {
        // Kind 0 resumes the connection, then either fails it or marks it ready and flushes. Other
        // kinds forward the error.
        switch (kind)
        {
            case 0:
                ProtocolMessage link   = this.connection;
                link.resume();

                if (error != null)
                    link.fail(error);
                else
                {
                    link.ready = true;
                    link.flushResponse();
                }

                break;
            default:
                this.connection.onError(error);
                break;
        }
    }
}
