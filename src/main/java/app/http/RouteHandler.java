package app.http;

/**
 * Gets the request message and the holder that carries its response.
 */
public interface RouteHandler
{
    public void handle(ProtocolMessage msg, ResponseHolder packet);
}
