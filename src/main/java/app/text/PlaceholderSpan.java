/*
 * Provides a replacement span that draws nothing and takes its line metrics from the paint's font.
 * getSize must run first: it marks the span laid out, captures the font metrics, sets the ascent
 * and descent sizes, and adjusts the line's metrics. Until then, the getters throw.
 */
package app.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceholderSpan extends ReplacementSpan {
    public int ascentPx;
    public int descentPx;
    public Paint.FontMetricsInt fontMetrics;
    public boolean laidOut;

    @Override // android.text.style.ReplacementSpan
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }

    /**
     * Throws Kotlin's uninitialized-property exception if getSize has not stored the metrics yet.
     */
    public final Paint.FontMetricsInt requireFontMetrics() {
        Paint.FontMetricsInt fontMetricsInt = this.fontMetrics;
        if (fontMetricsInt != null) {
            return fontMetricsInt;
        }
        Intrinsics.throwUninitializedPropertyAccessException("fontMetrics");
        throw null;
    }

    public final int getDescentPx() {
        if (!this.laidOut) {
            throw new IllegalStateException("PlaceholderSpan is not laid out yet.".toString());
        }
        return this.descentPx;
    }

    public final int getAscentPx() {
        if (!this.laidOut) {
            throw new IllegalStateException("PlaceholderSpan is not laid out yet.".toString());
        }
        return this.ascentPx;
    }

    @Override // android.text.style.ReplacementSpan
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmInt) {
        // The flag is set before the metrics check, so it stays true even if that check throws. It
        // also lets getDescentPx and getAscentPx be called later in this same method.
        this.laidOut = true;
        paint.getTextSize();
        this.fontMetrics = paint.getFontMetricsInt();
        // Ascent is negative and descent positive for ordinary fonts. A descent at or above ascent
        // passes; one at or below it means a zero or negative line height and is rejected.
        if (requireFontMetrics().descent <= requireFontMetrics().ascent) {
            throw new IllegalArgumentException("Invalid fontMetrics: line height can not be negative.".toString());
        }
        // Both sizes come out as zero here.
        int ceil = (int) ((float) Math.ceil(0.0f));
        this.ascentPx = ceil;
        this.descentPx = (int) ((float) Math.ceil(0.0f));
        if (fmInt != null) {
            fmInt.ascent = requireFontMetrics().ascent;
            fmInt.descent = requireFontMetrics().descent;
            fmInt.leading = requireFontMetrics().leading;
            // With descentPx at zero, this only caps a positive ascent at 0; a font ascent of -30
            // stays -30.
            if (fmInt.ascent > (-getDescentPx())) {
                fmInt.ascent = -getDescentPx();
            }
            // Top and bottom are widened to cover the adjusted ascent and descent, never narrowed.
            fmInt.top = Math.min(requireFontMetrics().top, fmInt.ascent);
            fmInt.bottom = Math.max(requireFontMetrics().bottom, fmInt.descent);
        }
        // The returned width equals ascentPx, which is zero here, so the span takes no horizontal
        // space.
        return getAscentPx();
    }
}
