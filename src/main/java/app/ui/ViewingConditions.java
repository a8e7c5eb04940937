/*
 * Holds a fixed set of CAM16-style viewing-condition values and a DEFAULT built once in the static
 * block from ActionTarget's white point, conversion matrix and luminance. The block computes the
 * degree of adaptation and the per-channel discounting factors. It also computes the
 * luminance-adaptation factor, the background ratio, the induction factors and the white point's
 * achromatic response, then passes them all to the constructor.
 */
package app.ui;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float backgroundRatio;
    public final float achromaticResponse;
    public final float nonlinearBrightness;
    public final float surroundFactor;
    public final float chromaticInduction;
    public final float nc;
    public final float[] rgbDFactors;
    /**
     * In DEFAULT this field receives fl, the luminance-adaptation factor, not the local
     * adaptingLuminance.
     */
    public final float adaptingLuminance;
    public final float flRoot;
    public final float zFactor;

    // Precomputes the default conditions from the white point and the background luminance.
    static {
        float[] whitePoint = ActionTarget.whitePoint;
        float adaptingLuminance = (float) (ActionTarget.luminance() * 63.66197723675813 / 100.0);
        float[][] matrix = ActionTarget.matrix;
        // The white point converted by the matrix, one row per channel.
        float dot = matrix[0][0] * whitePoint[0] + matrix[0][1] * whitePoint[1] + matrix[0][2] * whitePoint[2];
        float dot2 = matrix[1][0] * whitePoint[0] + matrix[1][1] * whitePoint[1] + matrix[1][2] * whitePoint[2];
        float dot3 = matrix[2][0] * whitePoint[0] + matrix[2][1] * whitePoint[1] + matrix[2][2] * whitePoint[2];
        // Both operands are constants and the test is false, so surround is always 0.69.
        float surround = 1.0f < 0.9f ? 0.655f : 0.69f;
        // Degree of adaptation, clamped to 0..1. E.g. with adaptingLuminance 0 the exponential is
        // about 0.634; times 0.2777778 that gives 0.176, so degree is about 0.824.
        float degree = (1.0f - ((float) Math.exp(((-adaptingLuminance) - 42.0f) / 92.0f)) * 0.2777778f) * 1.0f;
        if (((double) degree) > 1.0d) {
            degree = 1.0f;
        } else if (((double) degree) < 0.0d) {
            degree = 0.0f;
        }
        // Each channel's factor is degree*100/white + 1 - degree, so at degree 1 it is 100 over
        // that channel's white value.
        float[] rgbD = {(((100.0f / dot) * degree) + 1.0f) - degree, (((100.0f / dot2) * degree) + 1.0f) - degree, (((100.0f / dot3) * degree) + 1.0f) - degree};
        float k = 1.0f / ((5.0f * adaptingLuminance) + 1.0f);
        float k4 = k * k * k * k;
        float k4Luminance = adaptingLuminance * k4;
        float oneMinusK4 = 1.0f - k4;
        float fl = k4Luminance + (((0.1f * oneMinusK4) * oneMinusK4) * ((float) Math.cbrt(adaptingLuminance * 5.0)));
        // The background-to-white luminance ratio, which drives z and nbb below.
        float luminance = ActionTarget.luminance() / whitePoint[1];
        float z = ((float) Math.sqrt(luminance)) + 1.48f;
        float nbb = 0.725f / ((float) Math.pow(luminance, 0.2d));
        float[] rgbF = {(float) Math.pow(rgbD[0] * fl * dot / 100.0, 0.42),
                (float) Math.pow(rgbD[1] * fl * dot2 / 100.0, 0.42), (float) Math.pow(rgbD[2] * fl * dot3 / 100.0, 0.42)};
        float[] rgbA = {rgbF[0] * 400.0f / (rgbF[0] + 27.13f), rgbF[1] * 400.0f / (rgbF[1] + 27.13f), 400.0f * rgbF[2] / (rgbF[2] + 27.13f)};
        float weightedSum = rgbA[0] * 2.0f + rgbA[1];
        // Achromatic response of the white: 2R + G + 0.05B of the adapted values, scaled by nbb.
        float aw = (rgbA[2] * 0.05f + weightedSum) * nbb;
        DEFAULT = new ViewingConditions(luminance, aw, nbb, nbb, surround, 1.0f, rgbD, fl, (float) Math.pow(fl, 0.25d), z);
    }

    public ViewingConditions(float backgroundRatio, float achromaticResponse, float nonlinearBrightness, float surroundFactor, float chromaticInduction, float nc, float[] rgbDFactors, float adaptingLuminance, float flRoot, float zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.nonlinearBrightness = nonlinearBrightness;
        this.surroundFactor = surroundFactor;
        this.chromaticInduction = chromaticInduction;
        this.nc = nc;
        this.rgbDFactors = rgbDFactors;
        this.adaptingLuminance = adaptingLuminance;
        this.flRoot = flRoot;
        this.zFactor = zFactor;
    }
}
