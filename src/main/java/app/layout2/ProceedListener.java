/*
 * Declares one no-argument callback, go, with no result.
 */
package app.layout2;

public interface ProceedListener {
    void go();
}
