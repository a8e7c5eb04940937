/*
 * Exposes one static constant, I.e_2.d, as the shared default policy.
 */
package app.control;

public abstract class Defaults {
    public static final I.e_2 defaultPolicy = I.e_2.d;
}
