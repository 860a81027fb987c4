/*
 * Builds styled views in code: a hairline divider, icon-only and outlined Material buttons, a flat
 * app bar with a title that shrinks by ellipsis, and typed factories for placeholder, tab and
 * slider views. Each Context function does the work, and its Ui overload only forwards ctx,
 * sometimes with different defaults. Sizes are pixel ints made by multiplying display density and
 * truncating. Button builders resolve color, drawable and font resource ids at build time. Both
 * button builders fix the height to the chrome_tooltip_margin dimension and remove the top and
 * bottom insets.
 */
package app.ui.layout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.getHairlineWidth
import app.util.loadDrawable
import app.ui.extensions.setCenterAlignment
import colors.ColorResolver
import app.toolbar.NavigationIcons
import ir.mimelin.android.R
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * Truncates toward zero, so with density 2.75 a value of 25 gives 68.75 and returns 68, and 0
 * always gives 0.
 */
fun Ui.dpToPx(value: Int): Int {
    return (ctx.resources.displayMetrics.density * value).toInt()
}

/**
 * Spans the full parent width at hairline height; the plain ViewGroup.LayoutParams carry no
 * margins.
 */
fun Context.createDivider(): View = View(this).apply {
    setBackgroundResource(R.color.greyDark)
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, this@createDivider.getHairlineWidth())
}

inline fun Ui.createDivider() = ctx.createDivider()

/**
 * Constructs a MessageBanner and exposes it only through the MessageHost type.
 */
inline fun Ui.createPlaceholderView(): MessageHost = MessageBanner(ctx)

/**
 * With the defaults the corner radius is 16dp and the stroke is 1dp in the background color, so
 * the outline blends into the fill; a null iconColorRes clears the icon tint.
 */
fun Context.createIconButton(
    @DrawableRes icon: Int? = null,
    @ColorRes iconColorRes: Int? = R.color.greyWhite,
    cornerRadius: Int = (resources.displayMetrics.density * 16).toInt(),
    @ColorRes backgroundColorRes: Int? = R.color.accent,
    @IdRes mId: Int = View.NO_ID,
    @ColorRes rippleStateColorRes: Int = R.color.pinkTransparent,
    @ColorRes strokeColorRes: Int? = backgroundColorRes,
    strokeWidth: Int = (resources.displayMetrics.density * 1).toInt()
): MaterialButton = MaterialComponentsStyles(this).button.unelevatedWithIcon {
    // The caller's id is applied; without one, the fixed toolbar button id is used.
    id = if (mId != View.NO_ID) mId else R.id.insideToolbarRightIVId
    this.cornerRadius = cornerRadius
    iconTint = iconColorRes?.let { ContextCompat.getColorStateList(context, it) }
    setRippleColorResource(rippleStateColorRes)

    // The stroke color is applied only when a color is given and the width is non-zero, yet the
    // width below is assigned in every case.
    when {
        strokeColorRes == null || strokeWidth == 0 -> {
        }
        else -> setStrokeColorResource(strokeColorRes)
    }

    this.strokeWidth = strokeWidth

    // The height comes from a dimension resource truncated to whole pixels, so every icon button
    // shares that height.
    setHeight(context.resources.getDimension(R.dimen.chrome_tooltip_margin).toInt())
    when {
        // A null color removes the background drawable entirely, while any other value only tints
        // the existing background.
        backgroundColorRes == null -> {
            background = null
        }
        else -> backgroundTintList =
            ContextCompat.getColorStateList(context, backgroundColorRes)
    }

    // With no text, zero icon padding and zero padding, the icon is the button's only content.
    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END

    iconPadding = 0
    text = null
    insetTop = 0
    insetBottom = 0
    setPadding(0, 0, 0, 0)
    // The resource is set at once, and loadDrawable's callback then replaces the icon with the
    // drawable it delivers.
    icon?.let {
        setIconResource(it)
        context.loadDrawable(it) { drawable: Drawable -> this.icon = drawable }
    }
}

/**
 * The defaults differ from the Context version: the radius is 25dp, and the stroke width is 0, so
 * no stroke color is applied unless a width is passed. Because the background and stroke color
 * parameters are non-null, this overload cannot remove the background.
 */
inline fun Ui.createIconButton(
    @DrawableRes icon: Int? = null,
    @ColorRes iconColorRes: Int? = R.color.greyWhite,
    cornerRadius: Int = dpToPx(25),
    @ColorRes backgroundColorRes: Int = R.color.accent,
    @IdRes mId: Int = View.NO_ID,
    @ColorRes rippleStateColorRes: Int = R.color.pinkTransparent,
    @ColorRes strokeColorRes: Int = backgroundColorRes,
    strokeWidth: Int = dpToPx(0)
): MaterialButton {
    return ctx.createIconButton(
        icon,
        iconColorRes,
        cornerRadius,
        backgroundColorRes,
        mId,
        rippleStateColorRes,
        strokeColorRes,
        strokeWidth
    )
}

/**
 * Picks one of two Material outlined styles depending on whether an icon is given. Unlike the icon
 * button, mId is applied unchanged, so the default leaves the view with NO_ID. initView runs last
 * in both branches, so it can override any setting made here.
 */
fun Context.createOutlinedButton(
    @StringRes text: Int,
    @ColorRes textColorRes: Int = R.color.accent,
    @FontRes fontRes: Int = R.font.cv_reg,
    textSize: Float = 14f,
    @DrawableRes icon: Int? = null,
    @ColorRes iconColorRes: Int? = null,
    cornerRadius: Int = resources.getDimension(R.dimen.chrome_tooltip_margin).toInt(),
    @ColorRes strokeColorRes: Int = R.color.accent,
    @IdRes mId: Int = View.NO_ID,
    iconGravity: Int = MaterialButton.ICON_GRAVITY_TEXT_START,
    @ColorRes rippleStateColorRes: Int = R.color.pinkTransparent,
    backgroundColorStateList: ColorStateList? = null,
    strokeWidth: Int = (resources.displayMetrics.density * 1).toInt(),
    initView: MaterialButton.() -> Unit = { }
): MaterialButton {
    val materialStyles = MaterialComponentsStyles(this)
    return when (icon) {
        null ->
            materialStyles.button.outlined {
                id = mId
                typeface = ResourcesCompat.getFont(context, fontRes)

                // Without a state list, the style's own background tint stays.
                if (backgroundColorStateList != null)
                    backgroundTintList = backgroundColorStateList

                // A null iconColorRes clears the tint, so an icon keeps its own colors.
                if (iconColorRes == null) {
                    iconTint = null
                } else
                    setIconTintResource(iconColorRes)

                this.textSize = textSize
                setText(text)
                setTextColor(ColorResolver.resolve(this.context, textColorRes))
                insetBottom = 0
                insetTop = 0

                setRippleColorResource(rippleStateColorRes)
                this.cornerRadius = cornerRadius
                this.strokeWidth = strokeWidth
                setStrokeColorResource(strokeColorRes)
                setHeight(context.resources.getDimension(R.dimen.chrome_tooltip_margin).toInt())
                initView()
            }
        else ->
            materialStyles.button.outlinedWithIcon {
                id = mId
                typeface = ResourcesCompat.getFont(context, fontRes)
                if (backgroundColorStateList != null)
                    backgroundTintList = backgroundColorStateList


                if (iconColorRes == null) {
                    iconTint = null
                } else
                    setIconTintResource(iconColorRes)


                this.textSize = textSize
                setText(text)
                setIconResource(icon)
                setTextColor(ColorResolver.resolve(this.context, textColorRes))
                this.iconGravity = iconGravity
                // Eight dp between icon and text, for example 24px at density 3.
                iconPadding = (context.resources.displayMetrics.density * 8).toInt()
                insetBottom = 0
                insetTop = 0

                setRippleColorResource(rippleStateColorRes)
                this.cornerRadius = cornerRadius
                setStrokeColorResource(strokeColorRes)
                this.strokeWidth = strokeWidth
                setHeight(context.resources.getDimension(R.dimen.chrome_tooltip_margin).toInt())
                initView()
            }
    }
}

/**
 * The parameter order differs from the Context version (iconGravity before mId, strokeWidth before
 * the ripple color). The forwarding call below reorders them to match, so positional callers must
 * follow this overload's own order.
 */
fun Ui.createOutlinedButton(
    @StringRes text: Int,
    @ColorRes textColorRes: Int = R.color.accent,
    @FontRes fontRes: Int = R.font.cv_reg,
    textSize: Float = 14f,
    @DrawableRes icon: Int? = null,
    @ColorRes iconColorRes: Int? = null,
    cornerRadius: Int = ctx.resources.getDimension(R.dimen.chrome_tooltip_margin).toInt(),
    @ColorRes strokeColorRes: Int = R.color.accent,
    iconGravity: Int = MaterialButton.ICON_GRAVITY_TEXT_START,
    @IdRes mId: Int = View.NO_ID,
    strokeWidth: Int = dpToPx(1),
    @ColorRes rippleStateColorRes: Int = R.color.pinkTransparent,
    backgroundColorStateList: ColorStateList? = null,
    initView: MaterialButton.() -> Unit = { }
) = ctx.createOutlinedButton(
    text,
    textColorRes,
    fontRes,
    textSize,
    icon,
    iconColorRes,
    cornerRadius,
    strokeColorRes,
    mId,
    iconGravity,
    rippleStateColorRes,
    backgroundColorStateList,
    strokeWidth,
    initView
)


/**
 * Builds a shadowless AppBarLayout holding one full-width MaterialToolbar with zero content
 * insets. The back icon is shown only when hasBackButton is true, yet the navigation listener and
 * the black tint are set in both cases.
 */
fun Ui.createAppBar(
    title: String,
    hasBackButton: Boolean = true,
    onNavigationClickListener: (View) -> Unit = { }
): AppBarLayout = view<AppBarLayout> {
    // On API 21 and above, the zero translationZ, the null outline provider and the zero elevation
    // below all remove the bar's shadow.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        translationZ = 0f
        outlineProvider = null
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.elevation = 0f
    }

    val toolbar = view<MaterialToolbar> {
        setContentInsetsAbsolute(0, 0)
        collapseIcon = null
        if (hasBackButton)
            NavigationIcons.setNavigationIcon(
                this,
                R.drawable.ic_back
            )
        else
            navigationIcon = null

        // The title uses the default font at 16sp, stays on one line, and shows an ellipsis at the
        // end when it overflows.
        val titleView = textView {


            typeface = FontUtils.getDefaultFont(ctx)
            setSingleLine()
            textSize = 16f
            setTextColor(ColorResolver.resolve(context, R.color.toolbarTitle))


            setCenterAlignment()
            ellipsize = TextUtils.TruncateAt.END

            text = title
        }
        addView(titleView, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            width = MATCH_PARENT
            // Keeps the title clear of the back icon, for example a 108px margin at density 2.
            leftMargin = when (hasBackButton) {
                true -> (54 * context.resources.displayMetrics.density).toInt()
                false -> 0
            }
        })


        setNavigationOnClickListener(onNavigationClickListener)

        setNavigationIconTint(ResourceUtils.getColor(ctx, R.color.black))
    }
    addView(toolbar, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
        width = MATCH_PARENT
        height = WRAP_CONTENT
    })
}


/**
 * Constructs a ProfitSliderView and exposes it only as a SeekBarView.
 */
fun Context.createTabScreen(): SeekBarView = ProfitSliderView(this)

inline fun Ui.createTabScreen() = ctx.createTabScreen()
