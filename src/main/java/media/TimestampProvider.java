/*
 * Contract for producing timestamps with a settable presentation timestamp base.
 */
package media;

public interface TimestampProvider {
    long provideTimestamp(Long waitTo, Integer timeoutUs);

    void setTimestampBase(long presentationTimestamp);
}
