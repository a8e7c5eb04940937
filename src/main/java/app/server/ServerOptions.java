package app.server;

/** Options of a StreamServer; kind says what it serves (23: the screen as JPEG images). */
public final class ServerOptions {
    public final int kind;

    public ServerOptions(int kind) {
        this.kind = kind;
    }
}
