package ui;

/**
 * Declares what TaskRunnable kind 14 reads of Compose's accessibility delegate
 * (AndroidComposeViewAccessibilityDelegateCompat): its view, the semantics check and the
 * scheduled flag are private there.
 */
public abstract class SemanticsChangeChecker {
    public ComposeHostView view;
    public boolean checkScheduled;

    public abstract void checkForSemanticsChanges();
}
