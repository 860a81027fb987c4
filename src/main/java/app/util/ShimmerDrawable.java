package app.util;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a moving gradient through the paint's xfermode. Nothing is drawn until setShimmer supplies
 * a config and the bounds are non-empty.
 */
public final class ShimmerDrawable extends Drawable {

    @Nullable
    public ShimmerConfig config;

    /**
     * Corner radii of the rounded rectangle drawn in draw; fixed at construction.
     */
    public final float cornerRadiusX, cornerRadiusY;

    /** Animator driving the position of the shimmer. */
    @Nullable
    public ValueAnimator animator;

    /** Paint used to draw everything, including gradients and colors, to the canvas */
    public final Paint paint = new Paint();

    /** A rectangle used for drawing the gradient. */
    public final RectF bounds = new RectF();

    /** Matrix used for calculating gradient position when translating the drawable. */
    public final Matrix matrix = new Matrix();

    /**
     * Whether {@link ShimmerDrawable} is animating the shimmer effect, {@link #animator} exists
     * and is running.
     */
    public boolean isAnimating() {
        // isStarted is also true during a start delay, not only while frames run.
        return animator != null && animator.isStarted();
    }

    /** Redraws the drawable on every frame of {@link #animator}. */
    public final ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidateSelf();
                }
            };

    public ShimmerDrawable(float cornerRadiusX, float cornerRadiusY) {
        super();

        paint.setAntiAlias(true);
        this.cornerRadiusX = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
    }

    /**
     * Starts the animation if it is not running, {@link ShimmerConfig#autoStart} is set and the
     * drawable has a callback.
     */
    public void startIfAutoStart() {
        // Without a callback, invalidateSelf reaches no view, so starting would animate nothing
        // visible.
        if (animator != null && !animator.isStarted() && config != null && config.autoStart && getCallback() != null) {
            animator.start();
        }
    }

    /**
     * Updates this {@link ShimmerDrawable} with the provided {@link ShimmerConfig}. Does not start
     * animation.
     *
     * @param config {@link ShimmerConfig} to update {@link ShimmerDrawable}.
     */
    public void setShimmer(@Nullable ShimmerConfig config) {
        this.config = config;
        if (config != null) {
            // DST_IN keeps existing canvas content where the gradient is opaque; SRC_IN draws the
            // gradient only inside existing content. A null config keeps the previous xfermode and
            // shader.
            paint.setXfermode(new PorterDuffXfermode(
                    this.config.maskInverted ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN));
        }
        // The shader is rebuilt first, then the animator is rebuilt with its running state kept.
        updateShader();
        updateAnimator();
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (config == null || paint.getShader() == null) {
            return;
        }

        // Example: tilt 20 degrees (tan about 0.364) on 100x50 bounds gives translateWidth 100 +
        // 18.2 = 118.2, so the sweep runs from -118.2 to 118.2.
        float tiltTan = (float) Math.tan(Math.toRadians(config.tilt));
        float translateHeight = bounds.height() + tiltTan * bounds.width();
        float translateWidth = bounds.width() + tiltTan * bounds.height();
        // Animated value, 0 to 1 during the sweep and beyond 1 during the delay, when the gradient
        // lies outside the bounds; without an animator the gradient stays at its start offset.
        float t = animator != null ? (Float) animator.getAnimatedValue() : 0f;

        // Directions: 1 top to bottom, 2 right to left, 3 bottom to top, anything else left to right.
        float dx = 0f, dy = 0f;
        switch (config.direction) {
            default:
                dx = lerp(-translateWidth, translateWidth, t);
                break;
            case 2:
                dx = lerp(translateWidth, -translateWidth, t);
                break;
            case 1:
                dy = lerp(-translateHeight, translateHeight, t);
                break;
            case 3:
                dy = lerp(translateHeight, -translateHeight, t);
                break;
        }

        // Reset every frame. The rotation is about the bounds centre and the offset is applied
        // after it, so the shift follows the unrotated axes.
        matrix.reset();
        matrix.setRotate(config.tilt, bounds.width() / 2f, bounds.height() / 2f);
        matrix.postTranslate(dx, dy);
        paint.getShader().setLocalMatrix(matrix);
        canvas.drawRoundRect(bounds, cornerRadiusX, cornerRadiusY, paint);
    }

    /** Starts the animation if not started already. */
    public void startAnimation() {
        if (animator != null && !isAnimating() && getCallback() != null) {
            animator.start();
        }
    }

    /**
     * <p>Interpolates linearly between {@code a} and {@code b} with the interpolation
     * parameter {@code t}.</p>
     *
     * <p>When {@code t} is 0, this function returns {@code a}. When it is 1, it
     * returns {@code b}. When it lies in the range [0, 1], the returned value is
     * in the range [a, b]. As {@code t} goes beyond 1 or below 0, the function
     * performs a linear extrapolation.</p>
     *
     * <p><em>Examples:</em></p>
     * <pre>
     *   lerp(10, 20, 0) = 10;
     *   lerp(10, 20, 1) = 20;
     *   lerp(10, 20, 0.5) = 15;
     *   lerp(10, 20, -1) = 0;
     * </pre>
     *
     * @param a The start value.
     * @param b The end value.
     * @param t The interpolation parameter.
     * @return The interpolated value.
     */
    public final float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }

    /** Creates the shader used to draw the gradient to the screen. */
    public final void updateShader() {
        Rect bounds = getBounds();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        // Zero-size bounds or no config leave the previous shader in place; draw skips while the
        // shader is null.
        if (boundsWidth == 0 || boundsHeight == 0 || config == null) {
            return;
        }

        int width = config.computeWidth(boundsWidth);
        int height = config.computeHeight(boundsHeight);

        Shader shader;
        // Shape 1 is radial, anything else linear.
        if (config.shape != 1) {
            boolean vertical =
                    config.direction == 1
                            || config.direction == 3;
            // Vertical directions run the gradient along y, using the computed height; otherwise
            // along x, using the computed width.
            int endX = vertical ? 0 : width;
            int endY = vertical ? height : 0;
            shader =
                    new LinearGradient(
                            0,
                            0,
                            endX,
                            endY,
                            config.gradientColors,
                            config.gradientPositions,
                            Shader.TileMode.CLAMP);
        } else {
            shader =
                    new RadialGradient(
                            width / 2f,
                            height / 2f,
                            (float) (Math.max(width, height) / Math.sqrt(2)),
                            config.gradientColors,
                            config.gradientPositions,
                            Shader.TileMode.CLAMP);
        }

        paint.setShader(shader);
    }

    /** Creates/updates the animator that moves the gradient. */
    public final void updateAnimator() {
        if (config == null) {
            return;
        }

        boolean started = false;
        if (animator != null) {
            started = animator.isStarted();
            // The old animator is cancelled and detached so it stops invalidating; if it was
            // running, the new one is started below.
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        // config.delay / config.duration is long division: delay 1500 and duration 1000 give 1, so
        // values run 0 to 2 over 2500 ms. A duration of 0 throws ArithmeticException.
        animator =
                ValueAnimator.ofFloat(0, 1 + (float) (config.delay / config.duration))
                        .setDuration(config.duration + config.delay);
        animator.setRepeatMode(config.repeatMode);
        animator.setRepeatCount(config.repeatCount);
        animator.addUpdateListener(updateListener);

        if (started) {
            animator.start();
        }
    }

    /**
     * Translucent while the config is opaque or its mask inverted, otherwise opaque.
     */
    @Override
    public int getOpacity() {
        return config != null && (config.opaque || config.maskInverted) ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    /**
     * {@inheritDoc} <p>{@link ShimmerDrawable} can not configure an alpha and does nothing.
     */
    @Override
    public void setAlpha(int alpha) {
        // noop
    }

    /**
     * {@inheritDoc} <p>{@link ShimmerDrawable} can not configure a color filter and does nothing.
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // noop
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();
        // Stored at origin 0,0, so draw works in local coordinates with only the size taken from
        // the new bounds.
        this.bounds.set(0, 0, width, height);
        // The shader depends on the size, so it is rebuilt before a possible auto start.
        updateShader();
        startIfAutoStart();
    }
}
