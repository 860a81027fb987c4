package util

import androidx.annotation.StyleRes
import com.google.android.material.slider.Slider
import com.google.android.material.tooltip.TooltipDrawable

/** Gives the slider's value labels (which Material keeps private) the text appearance [style]. */
fun Slider.setSliderLabelAppearance(@StyleRes style: Int) {
    val labels = Slider::class.java.superclass.getDeclaredField("labels").apply { isAccessible = true }.get(this) as List<*>
    labels.forEach { (it as TooltipDrawable).setTextAppearanceResource(style) }
}
