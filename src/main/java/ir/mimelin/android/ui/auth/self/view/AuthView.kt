/*
 * Builds, in code, the screen layout that AuthActivity uses: a toolbar row above a container that
 * fills the remaining space. The toolbar is a FrameLayout with a centred title and a 32dp
 * icon-only button pinned to its end. All views are created from init, so the lateinit fields are
 * set before any caller uses them. The three setters then change the title, the button icon and
 * the button's click action.
 */
package ir.mimelin.android.ui.auth.self.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.yalantis.ucrop.R
import ir.mimelin.android.widget.VerticalLinearLayout
import app.util.FontUtils
import app.util.getStringRes
import app.util.resolveColor

class AuthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Toolbar row, which AuthActivity hides or shows for each destination.
     */
    lateinit var mToolbar: FrameLayout
    lateinit var mToolbarTitle: TextView
    lateinit var mToolbarNavigationIcon: MaterialButton
    /**
     * Container whose id AuthActivity uses when adding the NavHostFragment.
     */
    lateinit var mContainer: FrameLayout

    init {
        initViews()
    }

    private fun onNavigationClick(listener: () -> Unit, view: View) {
        listener.invoke()
    }

    fun initViews() {
        val context = context
        mToolbarTitle = TextView(context).apply {
            setTextColor(resolveColor(R.color.md_text_size_light))
            // The size is in sp, so the title follows the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = FontUtils.getTypeface(context)
        }
        // Built with the unelevated button style, zero insets and no icon padding, so the icon
        // alone fills the 32dp box set below.
        mToolbarNavigationIcon =
            MaterialButton(
                context,
                null,
                R.style.Widget_MaterialComponents_Button_UnelevatedButton
            ).apply {
                setCornerRadiusResource(R.dimen.md_shape_corner_round)
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.color_sb)
                setRippleColorResource(R.color.color_primary)
                setInsetTop(0)
                setInsetBottom(0)
                setInsetTop(0)
                setInsetBottom(0)
                setIconPadding(0)
                iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
                // Empty text makes it an icon-only button.
                text = ""
            }
        mToolbar = FrameLayout(context).apply {
            setBackgroundColor(resolveColor(R.color.color_background))
            addView(mToolbarTitle, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            })
            // 32dp is converted to pixels with the display density, for example 64px at density
            // 2.0 and 96px at 3.0.
            addView(mToolbarNavigationIcon, FrameLayout.LayoutParams(
                (32 * context.resources.displayMetrics.density).toInt(),
                (32 * context.resources.displayMetrics.density).toInt()
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL })
        }
        val tv = TypedValue()
        val typedArray: TypedArray =
            getContext().obtainStyledAttributes(tv.data, intArrayOf(R.attr.colorPrimary))
        typedArray.getColor(0, 0)
        typedArray.recycle()
        // Default icon, shown until setNavToolbarIcon replaces it.
        mToolbarNavigationIcon.setIconResource(R.drawable.ic_cross_grey)
        mToolbarTitle.setTextColor(resolveColor(R.color.md_text_size_light))
        mToolbarNavigationIcon.setIconTintResource(R.color.md_text_size_dark)
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_background))
        mContainer = FrameLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // This id overwrites the generated one set above, so mContainer.id ends up as
            // R.id.container.
            id = R.id.container
        }
        // Added before the container, so the toolbar is the first child, with top and right
        // margins of 16dp each.
        addView(mToolbar, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = (16 * context.resources.displayMetrics.density).toInt()
            rightMargin = (16 * context.resources.displayMetrics.density).toInt()
        })
        // Uses the MATCH_PARENT layout params already set on the container itself.
        addView(mContainer)
    }

    /**
     * Each call replaces the button's earlier click listener, so only the most recent action runs;
     * the clicked view is passed along, but the listener takes no arguments.
     */
    fun setNavigationListener(listener: () -> Unit) {
        mToolbarNavigationIcon.setOnClickListener {
            onNavigationClick(listener, it)
        }
    }

    /**
     * The dark tint is set again with every icon change.
     */
    fun setNavToolbarIcon(@DrawableRes iconRes: Int) {
        mToolbarNavigationIcon.setIconResource(iconRes)
        mToolbarNavigationIcon.setIconTintResource(R.color.md_text_size_dark)
    }

    fun setToolbarTitle(titleRes: Int) {
        // Takes a string resource id, not text.
        mToolbarTitle.text = getStringRes(titleRes)
    }
}
