/*
 * Holds one of four render targets and, when invoked with a composer session, dispatches on
 * variant to the matching renderer. Each renderer receives the stored changed flags with the
 * lowest bit forced on.
 */
package app.pairing;

import app.control.Session;
import app.control.ComposerUtil;
import app.functions.Callback2;
import app.internal.BaseLambda;
import app.layout.ContentRenderer;
import app.widget.LayoutHelper;
import ui.layout.ModifierElement;
import ui.util.UnitValue;
import ui.content.Content;
import options.Options;

public final class ContentLambda extends BaseLambda implements Callback2 {
    /**
     * 0 renders a PairingViewModel, 1 a Content, 2 an Options value, and any other value a
     * ModifierElement; target must have the matching type or the cast in invoke throws.
     */
    public final int variant;
    public final Object target;
    public final int changedFlags;

    public ContentLambda(int changedFlags, int variant, Object target) {
        // Passes 2 to the base, matching the two parameters of invoke.
        super(2);
        this.variant = variant;
        this.target = target;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int flags;
        Session session = (Session) composer;
        ((Number) changed).intValue();
        // The variant selects which composable is recomposed.
        switch (this.variant) {
            case 0: {
                // The value handed to updateChangedFlags is changedFlags with bit 0 set, so stored
                // flags of 4 are passed as 5.
                flags = ComposerUtil.updateChangedFlags(this.changedFlags | 1);
                ContentRenderer.renderPairing((PairingViewModel) this.target, session, flags);
                return UnitValue.INSTANCE;
            }
            case 1: {
                flags = ComposerUtil.updateChangedFlags(this.changedFlags | 1);
                // The target must be both a Callback2 and a Content for the two casts to succeed.
                ContentRenderer.renderContent((Content) (Callback2) this.target, session, flags);
                return UnitValue.INSTANCE;
            }
            case 2: {
                flags = ComposerUtil.updateChangedFlags(this.changedFlags | 1);
                ((Options) this.target).render(session, flags);
                return UnitValue.INSTANCE;
            }
            default: {
                flags = ComposerUtil.updateChangedFlags(this.changedFlags | 1);
                LayoutHelper.render((ModifierElement) this.target, session, flags);
                return UnitValue.INSTANCE;
            }
        }
    }
}
