package text;

/** The text value of a semantics node (TaskRunnable kind 4; Compose's AnnotatedString): its plain text. */
public final class RichText {
    public final String text;

    public RichText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
