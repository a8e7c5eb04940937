package app.control;

/**
 * subscribe takes a two-argument content function; dispose ends the subscription.
 */
public interface Subscription {
    void subscribe(a7.e_2 content);

    void dispose();
}
