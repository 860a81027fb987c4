/*
 * Blends two ARGB colors. Both are split into alpha, red, green and blue components once at
 * construction, and evaluate mixes them component by component for a fraction between 0 and 1.
 */
package app.util

import android.graphics.Color
import androidx.annotation.ColorInt

internal class ColorInterpolator constructor(private val startColor: Int, private val endColor: Int) {

    private val startComponents: IntArray = toArgbComponents(startColor)
    private val endComponents: IntArray

    init {
        this.endComponents = toArgbComponents(endColor)
    }

    private fun interpolate(vector0: IntArray, vector1: IntArray, delta: Float): IntArray {
        val result = IntArray(4)
        result[0] = startComponents[0] + ((vector1[0] - vector0[0]) * delta).toInt()
        result[1] = startComponents[1] + ((vector1[1] - vector0[1]) * delta).toInt()
        result[2] = startComponents[2] + ((vector1[2] - vector0[2]) * delta).toInt()
        result[3] = startComponents[3] + ((vector1[3] - vector0[3]) * delta).toInt()

        return result
    }

    private fun toArgbComponents(color: Int): IntArray {
        return intArrayOf(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Outside the open range the exact end colors come back: delta 0 or below gives startColor,
     * and 1 or above gives endColor. Inside it, each component is start + (end − start) × delta
     * truncated toward zero, so red 0 to 255 at 0.5 gives 127.
     */
    @ColorInt
    fun evaluate(delta: Float): Int {
        if (delta <= 0f) {
            return startColor
        }

        if (delta >= 1f) {
            return endColor
        }

        val rgb = interpolate(startComponents, endComponents, delta)

        return Color.argb(rgb[0], rgb[1], rgb[2], rgb[3])
    }

    companion object {

        private val EPSILON = 0.001f
    }

}
