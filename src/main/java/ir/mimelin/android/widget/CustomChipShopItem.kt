/*
 * A checkable chip with an icon, a 2 dp stroke and resource-based text, background and corner
 * colors, showing a fixed default text. It has no listener or data property, so callers set its
 * text themselves.
 */
package ir.mimelin.android.widget

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import app.util.ResourceUtils
import views.TextViewUtils
import views.ViewBackgroundUtils

class CustomChipShopItem(context: Context) : Chip(context) {
    init {
        chipIcon = AppCompatResources.getDrawable(context, 2131231657)
        chipStrokeWidth = ResourceUtils.dpToPxFloat(2)
        setChipStrokeColorResource(2131099761)
        isCheckable = true

        TextViewUtils.setTextColor(this, ContextCompat.getColor(context, 2131099844))
        setChipBackgroundColorResource(2131101040)
        setChipCornerRadiusResource(2131165290)

        // Puts a 10 dp corner radius on the background after the resource radius set above.
        ViewBackgroundUtils.setCornerRadius(this, ResourceUtils.dpToPx(10))

        chipStartPadding = ResourceUtils.dpToPxFloat(8)
        text = "کاستوم چیپ"
    }
}
