/*
 * Abstract ScreenState; the graph's BaseNetworkEvent definition, built by StateFactory, matches
 * its subclasses.
 */
package app.control2;

import screens.ScreenState;

public abstract class BaseNetworkEvent extends ScreenState {
    public BaseNetworkEvent() {
    }
}
