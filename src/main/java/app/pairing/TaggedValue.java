package app.pairing;

/**
 * An object kept together with the kind of use it was made for (a projector record's callback, a
 * projector remote's worker).
 */
public final class TaggedValue {
    public final int kind;
    public final Object value;

    public TaggedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
