/*
 * Builds an app bar entirely in code. The bar is an AppBarLayout holding a MaterialToolbar and an
 * empty FrameLayout of action-bar height, with only one of the two visible at a time. The toolbar
 * holds a single frame that contains a centered title, an optional navigation button at the start
 * and a left-to-right row of action icons at the end. Vertical offset changes of the app bar are
 * forwarded to onOffsetChangeListener. After construction, the override methods swap which bar is
 * visible, recolor the title or the navigation icon, replace the title and reconfigure or clear
 * the action row.
 */
package app.ui.layout

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.extensions.setCenterAlignment
import app.util.FontUtils
import app.util.hide
import app.util.isVisible
import app.util.show
import app.util.getResolvedColor
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import styling.setStatusBarForegroundColorRes
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class ToolbarViewImpl(
    override val ctx: Context,
    @StringRes titleRes: Int,
    @DrawableRes navigationIconRes: Int?,
    navigationIconClickListener: ((View) -> Unit)?,
    @DrawableRes actionIconRes: Int?,
    actionIconClickListener: ((View) -> Unit)?,
    var onOffsetChangeListener: ((Int) -> Unit)?
) : ToolbarView {
    /**
     * root is assigned once in init from appBarLayout, after which both names refer to the same
     * AppBarLayout.
     */
    override val root: AppBarLayout
    /**
     * These three lateinit views are assigned on every path through init, so they are ready once
     * the constructor returns.
     */
    override lateinit var materialToolbar: MaterialToolbar
    override lateinit var actionIconsLayout: LinearLayout
    override lateinit var emptyAppBarLayout: FrameLayout

    lateinit var appBarLayout: AppBarLayout
    private lateinit var tvTitle: TextView
    /**
     * Assigned only when navigationIconRes is non-null. setTextColor and resetToolbar read it and
     * need that button to exist.
     */
    private lateinit var navigationIcon: MaterialButton
    /**
     * Action button, always created in init and reused by setNavigationIcon, which may add it back
     * to actionIconsLayout.
     */
    private lateinit var btn: MaterialButton

    /**
     * Changed only by setToolbarVisible; init reads it while it still holds false.
     */
    var isExtended = false
        private set

    init {
        appBarLayout = ctx.viewFactory
            .invoke(AppBarLayout::class.java, ctx.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID

                setStatusBarForegroundColorRes(2131099858)
                // Right-to-left direction is inherited by the toolbar content, so START gravity
                // and marginStart in the frame below resolve to the right side.
                layoutDirection = View.LAYOUT_DIRECTION_RTL

                // On API 21 and later, zero elevation and no outline provider remove the app bar's
                // shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    translationZ = 0f
                    outlineProvider = null
                    elevation = 0f
                }

                // The listener reads the onOffsetChangeListener property on each callback, so
                // reassigning that var later redirects offsets without registering again.
                addOnOffsetChangedListener(
                    AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                        this@ToolbarViewImpl.onOffsetChangeListener?.invoke(verticalOffset)
                    }
                )
            }
        root = appBarLayout
        run {
            val parent = root
            val parentContext = parent.context
            materialToolbar = parentContext.viewFactory
                .invoke(MaterialToolbar::class.java, parentContext.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    tag = "ToolbarTag"
                    // Content insets are zeroed so the custom frame can span the toolbar's full
                    // width.
                    setContentInsetsAbsolute(0, 0)
                }
            materialToolbar.apply {
                run {
                    // This frame holds the title, the optional navigation button and the action
                    // row, and it is the only child added to the toolbar.
                    FrameLayout(context.wrapCtxIfNeeded(0)).apply {
                        id = View.NO_ID
                        val itemView = this
                        run {
                            val titleView = context.viewFactory
                                .invoke(TextView::class.java, context.wrapCtxIfNeeded(0)).apply {
                                    id = View.NO_ID
                                    tvTitle = this
                                    setCenterAlignment()
                                    textSize = 16f
                                    // Single line with an end ellipsis keeps a long title to one
                                    // row.
                                    setSingleLine()
                                    ellipsize = TextUtils.TruncateAt.END
                                    setTextColor(context.getResolvedColor(2131099814))
                                    setText(titleRes)

                                    typeface = FontUtils.getTitleTypeface(context)
                                }
                            itemView.addView(
                                /* child = */
                                titleView,
                                /* params = */FrameLayout.LayoutParams(
                                    /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                                    /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                                    // The title fills the frame but stays 56 dp from each side.
                                    // That equals the navigation button's 16 dp margin plus its 40
                                    // dp width, so the text stays clear of that button.
                                    width = ViewGroup.LayoutParams.MATCH_PARENT
                                    height = ViewGroup.LayoutParams.MATCH_PARENT
                                    rightMargin = dip(56)
                                    leftMargin = dip(56)
                                    // gravity is assigned twice in this block, and this later
                                    // value is the one kept.
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            )
                        }
                        // Both branches yield materialToolbar as the container for the frame. Only
                        // the non-null branch also builds the navigation button and adds it to the
                        // frame.
                        val navigationView = if (navigationIconRes == null) {
                            materialToolbar
                        } else {
                            this@ToolbarViewImpl.navigationIcon = createIconButton(
                                iconRes = navigationIconRes,
                                iconTint = 2131099814,
                                iconSize = dip(16),
                                backgroundColor = android.R.color.transparent
                            ).apply {
                                // A null listener reaches setOnClickListener as null, so the
                                // button gets no click action.
                                setOnClickListener(
                                    navigationIconClickListener?.let { listener ->
                                        View.OnClickListener { view ->
                                            listener(view)
                                        }
                                    }
                                )

                                itemView.addView(
                                    /* child = */
                                    this,
                                    /* params = */FrameLayout.LayoutParams(
                                        /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                                        /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                                        width = itemView.dip(40)
                                        height = itemView.dip(40)
                                        marginStart = itemView.dip(16)
                                        // A 40 dp square at the start edge with a 16 dp start
                                        // margin, vertically centered.
                                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                    }
                                )
                            }
                            materialToolbar
                        }
                        // The action row keeps a fixed id and lays out its icons left to right,
                        // although the frame around it is right-to-left. It sits at the frame's
                        // END edge.
                        actionIconsLayout = LinearLayout(context.wrapCtxIfNeeded(0)).apply {
                            id = 2131361863
                            layoutDirection = View.LAYOUT_DIRECTION_LTR

                            itemView.addView(
                                /* child = */
                                this,
                                /* params = */
                                FrameLayout.LayoutParams(
                                    /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                                    /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    marginStart = itemView.dip(16)
                                }
                            )
                        }
                        // The action button is always created. Without actionIconRes it gets a
                        // default icon and isVisible receives false, and the button stays in the
                        // row for setNavigationIcon to reuse.
                        btn = createIconButton(
                            iconRes = actionIconRes ?: 2131231305,
                            iconTint = 2131099814,
                            iconSize = dip(16),
                            backgroundColor = android.R.color.transparent
                        ).apply {
                            isVisible(actionIconRes != null)
                            setOnClickListener(
                                actionIconClickListener?.let { listener -> View.OnClickListener { listener(it) } }
                            )

                            actionIconsLayout.addView(
                                /* child = */
                                this,
                                /* params = */
                                FrameLayout.LayoutParams(
                                    /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                                    /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                                    width = itemView.dip(40)
                                    height = itemView.dip(40)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            )
                        }

                        // The frame fills the toolbar in both dimensions.
                        navigationView.addView(
                            /* child = */
                            itemView,
                            /* params = */
                            LinearLayout.LayoutParams(
                                /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                                /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                width = ViewGroup.LayoutParams.MATCH_PARENT
                                height = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                        )
                    }
                    // The toolbar is the app bar's first child, and the placeholder frame is added
                    // after it.
                    parent.addView(
                        /* child = */
                        materialToolbar,
                        /* params = */
                        LinearLayout.LayoutParams(
                            /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                            /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = ViewGroup.LayoutParams.MATCH_PARENT
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    )
                    run {
                        val layout = parent
                        val typedValue = TypedValue()
                        val attr = android.R.attr.actionBarSize
                        // The placeholder height comes from the theme's actionBarSize. If that
                        // attribute does not resolve, the height falls back to 56 dp, for example
                        // 168 px at density 3.0.
                        val height = if (layout.context.theme.resolveAttribute(attr, typedValue, true)) {
                            TypedValue.complexToDimensionPixelSize(typedValue.data, layout.resources.displayMetrics)
                        } else {
                            layout.dip(56)
                        }
                        emptyAppBarLayout = FrameLayout(layout.context.wrapCtxIfNeeded(0)).apply {
                            id = View.NO_ID
                            layout.addView(
                                /* child = */
                                this,
                                /* params = */
                                LinearLayout.LayoutParams(
                                    /* width = */ViewGroup.LayoutParams.MATCH_PARENT,
                                    /* height = */height
                                )
                            )
                        }
                    }
                }
            }
            // isExtended is still false at this point, so a new instance starts with the toolbar
            // shown and the placeholder hidden.
            if (isExtended) {
                materialToolbar.hide()
                emptyAppBarLayout.show()
            } else {
                materialToolbar.show()
                emptyAppBarLayout.hide()
            }
        }
    }

    /**
     * color is a color resource id that is resolved through the title's context, and only the
     * title text color changes.
     */
    override fun setBarColor(color: Int) {
        tvTitle.setTextColor(tvTitle.context.getResolvedColor(color))
    }

    /**
     * Works on the action button btn, not on navigationIcon. It shows the button if it is gone,
     * swaps its icon and listener, and re-adds it at 40 dp square if it has been detached.
     */
    override fun setNavigationIcon(icon: Int, clickListener: ((View) -> Unit)?) {
        if (btn.visibility == View.GONE) btn.show()

        btn.setIconResource(icon)
        btn.setOnClickListener(
            clickListener?.let { listener -> View.OnClickListener { listener(it) } }
        )

        // A null parent means clearContent removed the button; adding it again puts it at the end
        // of the action row.
        if (btn.parent == null) {
            actionIconsLayout.addView(btn, ViewGroup.LayoutParams(dpToPx(40), dpToPx(40)))
        }
    }

    /**
     * true hides the toolbar and shows the empty placeholder of action-bar height, and false does
     * the reverse. isExtended records the last value passed.
     */
    override fun setToolbarVisible(value: Boolean) {
        if (value) {
            materialToolbar.hide()
            emptyAppBarLayout.show()
        } else {
            materialToolbar.show()
            emptyAppBarLayout.hide()
        }
        isExtended = value
    }

    /**
     * Takes an already resolved color int, unlike setBarColor, and tints only the navigation
     * button's icon.
     */
    override fun setTextColor(color: Int) {
        navigationIcon.setIconTint(ColorStateList.valueOf(color))
    }

    override fun resetToolbar() {
        // Hides only the navigation button; the title and the action row stay as they are.
        navigationIcon.hide()
    }

    override fun clearContent() {
        // Removes every view in the action row, including btn, which setNavigationIcon adds back
        // the next time it is called.
        actionIconsLayout.removeAllViews()
    }

    override fun setToolbarTitle(title: String) {
        // Replaces the text that was set from titleRes at construction.
        tvTitle.text = title
    }
}

// Converts a dp value to pixels with the density of this view's context.
private fun View.dip(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
