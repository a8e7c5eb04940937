package app.crypto;

/**
 * The AES key of one remote-control connection. With a CipherConfig, messages travel encrypted
 * (type 7, "JSONRPC:3:"); without one, in plain text (type 6, "JSONRPC:2:").
 */
public final class CipherConfig {
    public final String key;

    public CipherConfig(String key) {
        this.key = key;
    }
}
