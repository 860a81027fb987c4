package app.util;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

/**
 * Mutable settings for ShimmerDrawable; the gradient arrays hold valid data only after build() has
 * run.
 */
public class ShimmerConfig {
    public static class ShimmerBuilder extends BaseBuilder<ShimmerBuilder> {

        public ShimmerBuilder() {
            // Sets maskInverted explicitly; the field already defaults to true.
            config.maskInverted = true;
        }

        @Override
        public ShimmerBuilder self() {
            return this;
        }
    }

    public abstract static class BaseBuilder<T extends BaseBuilder<T>> {

        public final ShimmerConfig config = new ShimmerConfig();

        /**
         * Builds the gradient colors and positions of the configuration and returns it.
         */
        public ShimmerConfig build() {
            // Colors and positions are derived from the current fields. Fields changed after build
            // leave the arrays stale until build runs again.
            config.buildColors();
            config.buildPositions();
            return config;
        }

        /**
         * Returns {@code value} in the range [{@code min}, {@code max}].
         *
         * @param min   The lower bound.
         * @param max   The upper bound.
         * @param value The value to clamp to these bounds.
         * @return The clamped value.
         */
        public static float clamp(float min, float max, float value) {
            return Math.min(max, Math.max(min, value));
        }

        /**
         * Replaces the alpha component of the base color with {@code baseAlpha}, clamped to [0, 1]
         * and scaled to 0..255.
         */
        public T setBaseAlpha(@FloatRange(from = 0.0, to = 1.0) float baseAlpha) {
            // Example: 0.5 gives (int) 127.5 = 127, turning white 0xFFFFFFFF into 0x7FFFFFFF.
            // Values outside [0, 1] are clamped first.
            int alpha = (int) (clamp(0.0f, 1.0f, baseAlpha) * 255f);
            // Shift and & bind tighter than |, so the low 24 RGB bits are kept and only alpha
            // changes.
            config.baseColor = alpha << 24 | config.baseColor & 0xFFFFFF;
            return self();
        }

        /**
         * Sets the opaque flag; while it is set, the drawable reports itself as translucent.
         */
        public T setOpaque(boolean opaque) {
            config.opaque = opaque;
            return self();
        }

        /**
         * Replaces the alpha component of the highlight color with {@code highlightAlpha}, clamped
         * to [0, 1] and scaled to 0..255.
         */
        public T setHighlightAlpha(@FloatRange(from = 0.0, to = 1.0) float highlightAlpha) {
            // Same scaling as setBaseAlpha; the default highlight alpha 0x4C is 76 of 255.
            int alpha = (int) (clamp(0.0f, 1.0f, highlightAlpha) * 255f);
            config.highlightColor = alpha << 24 | config.highlightColor & 0xFFFFFF;
            return self();
        }

        public abstract T self();
    }

    /** Position of the gradient colors. */
    public final float[] gradientPositions = new float[4];

    /** Colors used by the shader and assigned to the gradient positions. */
    public final int[] gradientColors = new int[4];

    public final RectF bounds = new RectF();

    /**
     * Direction of the shimmer effect: 0 left to right, 1 top to bottom, 2 right to left,
     * 3 bottom to top.
     */
    public int direction = 0;

    /** Duration of one gradient animation in milliseconds. */
    public long duration = 1000;

    /**
     * Delay between the completion of one gradient animation to the start of the next in
     * milliseconds.
     */
    public long delay;

    /** A base color used for setup as a default color in gradient array. */
    @ColorInt
    public int baseColor = Color.WHITE;

    /** A highlight color used for setup as a default color in gradient array. */
    @ColorInt
    public int highlightColor = 0x4CFFFFFF;

    /** Number of times the animation repeats; {@link ValueAnimator#INFINITE} repeats forever. */
    public int repeatCount = ValueAnimator.INFINITE;

    /** {@link ValueAnimator#REVERSE} or
     * {@link ValueAnimator#RESTART} */
    public int repeatMode = ValueAnimator.RESTART;

    /** Shape of the shimmer highlight: 1 radial, any other value linear. */
    public int shape = 0;

    /** Fixed width of the shimmer reflection, used instead of {@link #widthRatio} when above 0. */
    public int fixedWidth;

    /** Fixed height of the shimmer reflection, used instead of {@link #heightRatio} when above 0. */
    public int fixedHeight;

    /** Proportional width of the shimmer reflection. */
    public float widthRatio = 1f;

    /** Proportional height of the shimmer reflection. */
    public float heightRatio = 1f;

    /** Size of the fully highlighted part of the gradient. */
    public float intensity = 0f;

    /** Size of the transition between the highlight and the base color. */
    public float dropoff = 0.5f;

    /** Angle of the shimmer reflection in degrees. */
    public float tilt = 20f;

    /** Makes the drawable report itself as translucent. */
    public boolean opaque = true;

    /** Whether the drawable starts the animation by itself when its bounds change. */
    public boolean autoStart = true;

    /** Whether the mask is inverted (drawn with DST_IN instead of SRC_IN). */
    public boolean maskInverted = true;

    /**
     * Returns the shimmer width defined by {@link #fixedWidth} or the width of the view multiplied by
     * {@link #widthRatio}.
     */
    public int computeWidth(int viewWidth) {
        // Example: fixedWidth 0, widthRatio 0.5 and viewWidth 301 give Math.round(150.5) = 151.
        // Any positive fixedWidth ignores the ratio.
        return fixedWidth > 0 ? fixedWidth : Math.round(widthRatio * viewWidth);
    }

    /**
     * Returns the shimmer height defined by {@link #fixedHeight} or the height of the view multiplied
     * by {@link #heightRatio}.
     */
    public int computeHeight(int viewHeight) {
        return fixedHeight > 0 ? fixedHeight : Math.round(heightRatio * viewHeight);
    }

    /** Sets the gradient colors based on the base and highlight colors. */
    public void buildColors() {
        // Linear: highlight at both ends and base in the middle. Radial: base at the centre and
        // highlight outward.
        if (shape != 1) {
            gradientColors[0] = gradientColors[3] = highlightColor;
            gradientColors[1] = gradientColors[2] = baseColor;
        } else {
            gradientColors[0] = gradientColors[1] = baseColor;
            gradientColors[2] = gradientColors[3] = highlightColor;
        }
    }

    /** Sets the gradient color distribution based on the dropoff and intensity values. */
    public void buildPositions() {
        if (shape != 1) {
            // Example with intensity 0 and dropoff 0.5: 0.25, 0.4995, 0.5005, 0.75. The 0.001
            // keeps positions 1 and 2 apart when intensity is 0, and results are clamped to [0,
            // 1].
            gradientPositions[0] = Math.max((1 - intensity - dropoff) / 2, 0);
            gradientPositions[1] = Math.max((1 - intensity - .001f) / 2, 0);
            gradientPositions[2] = Math.min((1 + intensity + .001f) / 2, 1);
            gradientPositions[3] = Math.min((1 + intensity + dropoff) / 2, 1);
        } else {
            // Example with intensity 0 and dropoff 0.5: 0, 0, 0.5, 1. The middle two are capped at
            // 1.
            gradientPositions[0] = 0;
            gradientPositions[1] = Math.min(intensity, 1);
            gradientPositions[2] = Math.min(intensity + dropoff, 1);
            gradientPositions[3] = 1;
        }
    }
}
