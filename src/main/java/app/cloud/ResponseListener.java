/*
 * Receives a response string with its Renderer; CloudApiClient and CompositeListener implement it.
 */
package app.cloud;

import render.Renderer;

public interface ResponseListener {
    void onResponse(String hash, Renderer renderer);
}
