/*
 * Immutable value naming an encoding; equality, hash code and text form all come from a name that
 * can't be null.
 */
package eventbus.model;

import text.TextFormat;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        // Rejecting null here lets equals and hashCode call name without null checks.
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoding)) {
            return false;
        }
        // Any Encoding with an equal name counts as equal, whatever instance it is.
        return name.equals(((Encoding) o).name);
    }

    @Override
    public final int hashCode() {
        // Depends only on the name, so equal encodings always hash alike.
        return name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return TextFormat.concat(new StringBuilder("Encoding{name=\""), name, "\"}");
    }

}
