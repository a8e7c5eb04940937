package dispatch;

// Something that buffers work and sends it on flush().
public interface Dispatcher {
    void flush();
}
