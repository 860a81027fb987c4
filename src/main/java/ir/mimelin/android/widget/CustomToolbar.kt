/*
 * A vertical layout that stacks a toolbar made by ToolbarBuilder above a hairline divider and
 * passes titles to it. The overridden setBackgroundColor and setElevation do nothing, so the only
 * way to recolor it here is setBlackBackground, which changes the toolbar root and its bar.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import dividers.DividerFactory
import app.ui.layout.ToolbarBuilder
import app.util.ViewUtils
import views.ViewBackgroundUtils

class CustomToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created once, with a fixed string resource, when the view is constructed. Every title method
     * writes into this binding.
     */
    private val binding = ToolbarBuilder.createToolbar(context, 2131952144)

    init {
        orientation = VERTICAL
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val hr = DividerFactory.createDivider(context)
        val hairline = ViewUtils.getHairlineWidth(context)
        // The divider's height is the hairline width from ViewUtils.
        addView(hr, LayoutParams(LayoutParams.MATCH_PARENT, hairline))
    }

    // Has no effect on this view.
    override fun setBackgroundColor(@ColorInt color: Int) {
    }


    /**
     * Recolors only the toolbar part; the divider and this outer layout keep their colors.
     */
    fun setBlackBackground() {
        ViewBackgroundUtils.setBackgroundColorRes(binding.root, 2131099782)
        binding.setBarColor(2131099907)
    }

    // Has no effect on this view.
    override fun setElevation(elevation: Float) {
    }

    /**
     * Neither setTitle overload updates the title property, so after one of them the property can
     * hold an older value.
     */
    fun setTitle(@StringRes title: Int) {
        binding.setToolbarTitle(context.getString(title))
    }

    fun setTitle(title: String) {
        binding.setToolbarTitle(title)
    }

    /** The title last assigned through this property; assigning shows it as setTitle does. */
    var title: String = ""
        /**
         * JvmName keeps this setter from clashing on the JVM with setTitle(String).
         */
        @JvmName("setTitleText") set(value) {
            field = value
            setTitle(value)
        }

    fun setTitleColor(@ColorRes color: Int) {
    }

    fun setActionColor(@ColorRes color: Int) {
    }

    fun setIcon(@DrawableRes icon: Int?) {
    }

    fun setOnActionIconClickListener(onActionIconClickListener: ActionIconClickListener) {
    }

    /**
     * The method has a default empty body, so an implementer can leave it out.
     */
    interface ActionIconClickListener {
        fun onActionIconClicked() {}
    }
}
