package defaults;

// The default value currently in force; providers hand it out without caching it.
public final class DefaultValues {
    public static volatile Object current;

    private DefaultValues() {
    }
}
