/*
 * Provides a zero-width leading margin span whose drawing hook shifts the canvas right by the
 * ellipsis position when the last line of the layout is truncated.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import app.ui.Owner;
import app.ui.RenderCallbackHolder;

import app.metrics.EllipsisMetrics;

import kotlin.jvm.internal.Intrinsics;

public final class EllipsisLeadingMarginSpan implements LeadingMarginSpan {

    @Override // android.text.style.LeadingMarginSpan
    public int getLeadingMargin(boolean first) {
        // Returning zero keeps the span from indenting any line; it acts only through
        // drawLeadingMargin.
        return 0;
    }

    @Override // android.text.style.LeadingMarginSpan
    public void drawLeadingMargin(Canvas canvas, Paint paint, int i, int i2, int i3, int i4, int i5, CharSequence text, int start, int end, boolean first, Layout layout) {
        if (layout == null || paint == null) {
            return;
        }
        int lineForOffset = layout.getLineForOffset(start);
        // Only the layout's last line is considered; calls for earlier lines return at once.
        if (lineForOffset != layout.getLineCount() - 1) {
            return;
        }
        RenderCallbackHolder companion = Owner.renderCallbacks;
        int ellipsisCount = layout.getEllipsisCount(lineForOffset);
        boolean z = false;
        if (ellipsisCount > 0) {
            z = true;
        }
        if (z) {
            // The shift is the offset plus the ellipsis width: an offset of 40 and a width of 12
            // move the canvas 52 pixels right. A zero sum skips the translate.
            float offset = EllipsisMetrics.getEllipsisOffset(layout, lineForOffset, paint);
            float ellipsisWidth = offset + EllipsisMetrics.getEllipsisWidth(layout, lineForOffset, paint);
            if (ellipsisWidth == 0.0f) {
                return;
            }
            // The canvas is needed only on this path, and it throws here if null.
            Intrinsics.checkNotNull(canvas);
            canvas.translate(ellipsisWidth, 0.0f);
        }
    }
}
