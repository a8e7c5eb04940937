package app.remote;

/**
 * Volume steps of a remote device; the int results are status codes (0 = sent).
 */
public interface RemoteControl {
    int increaseVolume();

    int decreaseVolume();
}
