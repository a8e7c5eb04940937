/*
 * Answers to a stream request; ResultResponseMapper sends the label as the response's result.
 */
package app.remotecontrol;

public enum RequestDecision {
    allow("allow"),
    deny("deny"),
    wait("wait"),
    fullscreen("fullscreen"),
    unknown("unknown");

    public final String label;

    private RequestDecision(String label) {
        this.label = label;
    }
}
