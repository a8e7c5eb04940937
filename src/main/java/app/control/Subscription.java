/*
 * Lets a caller install content through subscribe and later release it through dispose.
 */
package app.control;

public interface Subscription {
    void subscribe(kotlin.jvm.functions.Function2 content);

    void dispose();
}
