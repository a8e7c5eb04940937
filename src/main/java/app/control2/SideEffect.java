package app.control2;

/**
 * Base of the side effects a state-machine transition carries (see SideEffectKind).
 */
public abstract class SideEffect {
}
