/*
 * Pairs a compiled regex Pattern with the RouteHandler stored beside it. Both public fields are
 * mutable and start null.
 */
package app.http;

import java.util.regex.Pattern;

public final class PathRoute
{
    public Pattern pattern;
    public RouteHandler handler;
}
