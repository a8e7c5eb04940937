package mirroring;

import java.io.Serializable;

// Sink for values of a mirror session, written with flags.
public interface MirrorSessionControl {
    void write(Serializable value, int flags);
}
