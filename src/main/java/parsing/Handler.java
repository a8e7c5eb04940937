package parsing;

// Callback of the JSON-RPC HTTP server: errors of the server, and one parse step over an input.
public interface Handler {
    void handleError(Exception e);

    Object process(ParseInput input);
}
