/*
 * Captures a progress fraction, label and modifier, and when invoked with a composer session
 * renders them through ContentRenderer.renderProgress with the stored changed flags.
 */
package app.pairing;

import app.control.Session;
import app.control.ComposerUtil;
import app.functions.Callback2;
import app.internal.BaseLambda;
import app.layout.ContentRenderer;
import ui.layout.ModifierElement;
import ui.util.UnitValue;

public final class ProgressLambda extends BaseLambda implements Callback2 {
    public final float fraction;
    public final String label;
    public final ModifierElement modifier;
    public final int changedFlags;

    public ProgressLambda(float fraction, String label, ModifierElement modifier, int changedFlags) {
        super(2);
        this.fraction = fraction;
        this.label = label;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Session session = (Session) composer;
        ((Number) changed).intValue();
        // The stored flags are passed with bit 0 set, so 6 is passed as 7; the changed argument of
        // invoke does not affect them.
        int flags = ComposerUtil.updateChangedFlags(this.changedFlags | 1);
        ModifierElement c = this.modifier;
        ContentRenderer.renderProgress(this.fraction, this.label, c, session, flags);
        return UnitValue.INSTANCE;
    }
}
