package app.audio;

/**
 * The callback that TaskDispatcher's default opcode hands a ReceiverContext's message to (a
 * library-shaped branch whose library is not identified). Not the AudioTrack output of
 * audio.AudioDecoder, which is app.measurement2.AudioSink.
 */
public interface AudioSink {
    void handle(String message);
}
