/*
 * Builds a tabbed screen: a coordinator layout with an optional scrolling toolbar, a tab strip, a
 * thin divider, a ViewPager2 and a floating action button anchored to the pager. Tabs are added
 * through addTab or addTabWithIcon, which record the fragment with its icon and layout direction,
 * note whether its page shows the FAB, hand it to the shared TabPagerAdapter and then rebuild
 * every tab's custom view in refresh. TabLayoutMediator keeps tabs and pages in step, a page
 * callback shows or hides the FAB from the recorded positions, and a tab listener toggles the
 * selected state so the state-list colours follow. The fragments list and the adapter share
 * indices, so they must grow and be cleared together.
 */
package ir.mimelin.android.widget.splitties

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import ir.mimelin.android.R



import adapter.TabPagerAdapter

import app.ui.extensions.setCenterAlignment

import app.ui.layout.TabScreen
import app.ui.layout.ToolbarView
import app.ui.layout.appBarLayoutUi
import app.ui.layout.createDivider
import app.util.dpToPx

import util.DrawableUtils
import app.util.FontUtils
import app.util.ResourceUtils

import views.ViewBackgroundUtils


import com.yalantis.ucrop.R as UcropR
import ir.mimelin.android.R as MaterialR
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

/**
 * onFabClickListener receives the FAB and the index of the page shown when it was tapped; the two
 * nullable listeners are wrapped below, so passing null makes them no-ops.
 */
class TabUiImp(
    override val ctx: Context,
    val lifecycle: Lifecycle,
    val hasToolbar: Boolean,
    val fragmentManager: FragmentManager,
    private val onFabClickListener: (FloatingActionButton, Int) -> Unit,
    val onOffsetChangedListener: ((verticalOffset: Int) -> Unit)?,
    private val onNavigationClickListener: (() -> Unit)?

) : TabScreen {
    /**
     * Assigned inside root's construction when the tab container is built, and later resized by
     * addTabWithIcon; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var tabFrameLayout: FrameLayout


    /**
     * Index i holds the icon and direction for adapter page i; refresh reads fragments[index] for
     * every page, so this list must have an entry for each page.
     */
    private val fragments = ArrayList<FragmentWithIcon>()
    /**
     * Page indices whose page shows the FAB, each recorded as the adapter's item count just before
     * that page is added; adding a third tab with hasFab stores 2.
     */
    private val fabPagePositions = ArrayList<Int>()

    private val primaryColor: Int

    /**
     * Resolved once from the theme's colorPrimary; resolveRefs true makes data hold the final
     * colour value, and it colours the indicator, selected text and FAB.
     */
    init {
        val typedValue = TypedValue()
        ctx.theme.resolveAttribute(UcropR.attr.colorPrimary, typedValue, true)
        primaryColor = typedValue.data
    }

    private val contextHelper = MaterialComponentsStyles(ctx)
    val pagerAdapter = TabPagerAdapter(fragmentManager, lifecycle)
    /**
     * Built even when hasToolbar is false; it is only attached to root when hasToolbar is true.
     */
    @get:JvmName("titleBarView")
    val titleBar: ToolbarView = appBarLayoutUi(
        R.string.app_name,
        onNavigationClickListener = {
            onNavigationClickListener?.invoke()
        },
        onOffsetChangedListener = {
            onOffsetChangedListener?.invoke(it)
        }

    ) {
        // Scroll the toolbar away with the content, bring it back on any upward scroll and snap it.
        val params = toolbar.layoutParams
        // The flags are set only when the toolbar already carries AppBarLayout params; any other
        // params are left untouched.
        if (params is AppBarLayout.LayoutParams) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        }
    }

    /**
     * Resolves the string resource and delegates, without passing a direction.
     */
    override fun addTab(fragment: Fragment, title: Int, hasFab: Boolean, @DrawableRes iconDrawable: Int?) {
        addTabWithIcon(
            fragment,
            ctx.getString(title),
            hasFab = hasFab,
            iconDrawable = iconDrawable
        )
    }

    val tabLayout: TabLayout
    @get:JvmName("viewPagerView")
    val viewPager: ViewPager2
    @get:JvmName("fabView")
    val fab: FloatingActionButton
    override val root: CoordinatorLayout

    /**
     * Kotlin runs initializers in declaration order, so primaryColor, contextHelper and titleBar
     * are ready here; the pager is created before the FAB and root because the FAB's click handler
     * and anchor both refer to it.
     */
    init {
        val tabContext = contextHelper.ctx
        tabLayout = TabLayout(
            tabContext.wrapCtxIfNeeded(0),
            null,
            MaterialR.attr.Widget_MaterialComponents_TabLayout
        ).apply {
            id = View.NO_ID
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            ViewBackgroundUtils.setBackgroundColorRes(this, android.R.color.transparent)
            setSelectedTabIndicator(ContextCompat.getDrawable(context, R.drawable.ic_tab_indicator))
            // dp truncates: at density 2.0 the indicator is 6 px tall.
            setSelectedTabIndicatorHeight(context.dp(3f))
            setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
            setSelectedTabIndicatorColor(primaryColor)
            // The first colour is for unselected tabs and the second for the selected one.
            setTabTextColors(
                ContextCompat.getColor(context, R.color.primaryTextColor),
                primaryColor
            )
        }


        // A generated id is needed because the FAB below anchors to the pager through anchorId.
        viewPager = ViewPager2(ctx).apply {
            id = View.generateViewId()
        }

        fab = ctx.viewFactory
            .invoke(FloatingActionButton::class.java, ctx.wrapCtxIfNeeded(0))
            .apply { id = R.id.fab }.apply {
            backgroundTintList = ColorStateList.valueOf(primaryColor)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add))

            // Starts hidden; the page callback shows it only for pages listed in fabPagePositions.
            hide()

            drawable?.let {
                DrawableUtils.setTint(it, ResourceUtils.getColor(context, 2131099907))
            }

            // Passes the page shown at click time, so one listener can act per tab.
            setOnClickListener {
                onFabClickListener(this, viewPager.currentItem)
            }
        }

        root = CoordinatorLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID

            if (hasToolbar)
                addView(
                    titleBar.root,
                    CoordinatorLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.gravity = Gravity.NO_GRAVITY
                        it.width = ViewGroup.LayoutParams.MATCH_PARENT
                        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                )

            val contentLayout = LinearLayout(context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
                orientation = LinearLayout.VERTICAL

                val tabContainer = FrameLayout(context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    // Kept so addTabWithIcon can later swap its layout params and change the strip
                    // height.
                    tabFrameLayout = this
                    ViewBackgroundUtils.setBackgroundColorRes(this, R.color.surfaceColor1)
                    setPadding(
                        context.dp(4f), 0, context.dp(4f), 0
                    )

                    addView(
                        tabLayout,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).also {
                            // unspecified gravity
                            it.gravity = -1
                        }
                    )
                }
                // 44dp is only the starting height; the first addTabWithIcon replaces it with 54dp
                // or 94dp.
                addView(
                    tabContainer,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(44f))
                )

                // At density 1.0 the 0.5dp divider truncates to 0 px and disappears; at density
                // 3.0 it is 1 px.
                addView(
                    createDivider(),
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.dp(0.5f))
                )

                val pagerContainer = FrameLayout(context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    layoutDirection = View.LAYOUT_DIRECTION_RTL

                    addView(
                        viewPager,
                        CoordinatorLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).also {
                            it.gravity = Gravity.NO_GRAVITY
                            it.width = ViewGroup.LayoutParams.MATCH_PARENT
                            it.height = ViewGroup.LayoutParams.MATCH_PARENT
                            it.behavior = AppBarLayout.ScrollingViewBehavior()
                        }
                    )
                }

                // weight
                addView(
                    pagerContainer,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.width = ViewGroup.LayoutParams.MATCH_PARENT
                        it.height = 0
                        it.weight = 1f
                    }
                )
            }
            // ScrollingViewBehavior places the content below the app bar and moves it as the
            // toolbar scrolls away and back.
            addView(
                contentLayout,
                CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.gravity = Gravity.NO_GRAVITY
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    it.behavior = AppBarLayout.ScrollingViewBehavior()
                }
            )

            val fabParams = CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            fabParams.gravity = Gravity.NO_GRAVITY
            // The FAB sits at the pager's bottom start corner with 32dp margins; start is the left
            // side in left-to-right layouts and the right side in right-to-left ones.
            fabParams.anchorId = viewPager.id
            fabParams.gravity = Gravity.START or Gravity.BOTTOM
            fabParams.anchorGravity = Gravity.START or Gravity.BOTTOM
            fabParams.bottomMargin = context.dp(32f)
            val fabMargin = context.dp(32f)
            // marginStart exists from API 17; older releases get the same margin on the left.
            if (Build.VERSION.SDK_INT >= 17) fabParams.marginStart = fabMargin
            else fabParams.leftMargin = fabMargin
            addView(fab, fabParams)
        }
        // Must run after the views above exist, since it wires the adapter, mediator and tab
        // listener to them.
        setupPager()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Runs on every page change, including the first selection, so FAB visibility
                // always matches the current page.
                if (fabPagePositions.contains(position)) {
                    fab.show()
                } else {
                    // Besides hiding, the FAB's expanded and activated states are reset so a page
                    // without a FAB leaves no leftover state for the next page that shows it.
                    fab.hide()
                    fab.setExpanded(false)
                    fab.isActivated = false
                }
            }
        })
    }

    override fun selectTab(i: Int) {
        super.selectTab(i)
    }

    /**
     * Rebuilds the custom view of every tab from the adapter titles and the fragments entries,
     * re-resolving colorPrimary so a theme change is picked up; addTabWithIcon calls it after each
     * new tab.
     */
    override fun refresh() {
        val typedValue = TypedValue()
        ctx.theme.resolveAttribute(UcropR.attr.colorPrimary, typedValue, true)
        val primaryColor = typedValue.data

        val padding = dpToPx(0)
        tabLayout.setPadding(
            padding,
            padding,
            padding,
            padding
        )

        // With no adapter the count is 0 and no tab is touched.
        val count = viewPager.adapter?.itemCount ?: 0
        for (index in 0 until count) {
            // ColorStateList uses the first matching state set, so the empty set must come last;
            // put first, it would match every state and the selected colour would never show.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
            )
            val colors = intArrayOf(
                primaryColor,
                ContextCompat.getColor(ctx, R.color.primaryTextColor)
            )

            val tabText = TextView(ctx).apply {
                setCenterAlignment()

                text = pagerAdapter.getTitle(index)
                gravity = Gravity.CENTER
                typeface = FontUtils.getTypeface(ctx)
                textSize = 14f
                setTextColor(
                    ColorStateList(states, colors)
                )

                // Marks the current tab up front, because TabSelectionListener only reacts to
                // later selection changes.
                if (index == viewPager.currentItem)
                    isSelected = true
            }

            tabLayout.setTabRippleColor(null)
            // getTabAt returns null for an index with no tab, and that tab is then skipped.
            tabLayout.getTabAt(index)?.let { tab ->
                val tabView =
                    if (fragments[index].direction == FragmentWithIcon.DIRECTION.VERTICAL)

                        LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
                            id = View.NO_ID
                            orientation = LinearLayout.VERTICAL
                            layoutDirection = View.LAYOUT_DIRECTION_RTL

                            if (fragments[index].icon != null) {
                                val iconView = context.viewFactory
                                    .invoke(ImageView::class.java, context.wrapCtxIfNeeded(0))
                                    .apply { id = View.NO_ID }
                                // This gravity belongs to the LinearLayout, centring its children,
                                // not to the icon.
                                gravity = Gravity.CENTER
                                fragments[index].icon?.let { icon ->
                                    iconView.setImageResource(icon)
                                    // imageTintList needs API 21; older releases get a flat
                                    // primary-colour filter that ignores selection.
                                    if (Build.VERSION.SDK_INT >= 21)
                                        iconView.imageTintList = ColorStateList(states, colors)
                                    else
                                        iconView.setColorFilter(primaryColor)
                                }

                                // Vertical tabs use a 24dp icon with a 16dp gap above it and the
                                // title below.
                                val w = context.dp(24f)
                                val h = context.dp(24f)

                                addView(
                                    iconView,
                                    LinearLayout.LayoutParams(w, h).also {
                                        it.gravity = Gravity.CENTER
                                        it.topMargin = context.dp(16f)
                                    }
                                )
                            }

                            // Height 0 with weight 1 lets the title fill the height left under the
                            // icon.
                            addView(
                                tabText,
                                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0).also {
                                    it.weight = 1f
                                    it.gravity = Gravity.CENTER
                                }
                            )
                        }.also { layout ->
                            layout.post {
                                layout.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                ).also {
                                    it.gravity = Gravity.BOTTOM
                                }
                            }
                        }

                    else
                        LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
                            id = View.NO_ID
                            layoutDirection = View.LAYOUT_DIRECTION_RTL

                            if (fragments[index].icon != null) {
                                val iconView = context.viewFactory
                                    .invoke(ImageView::class.java, context.wrapCtxIfNeeded(0))
                                    .apply { id = View.NO_ID }
                                gravity = Gravity.CENTER
                                fragments[index].icon?.let { icon ->
                                    iconView.setImageResource(icon)
                                    if (Build.VERSION.SDK_INT >= 21)
                                        iconView.imageTintList = ColorStateList(states, colors)
                                    else
                                        iconView.setColorFilter(primaryColor)
                                }

                                // Horizontal tabs place a smaller 14dp icon beside the title.
                                addView(
                                    iconView,
                                    LinearLayout.LayoutParams(
                                        context.dp(14f),
                                        context.dp(14f)
                                    ).also {
                                        it.gravity = Gravity.CENTER
                                    }
                                )
                            }

                            // Width 0 with weight 1 gives the title all width left after the icon,
                            // with a 2dp start gap from it.
                            val textParams = LinearLayout.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            textParams.weight = 1f
                            textParams.gravity = Gravity.CENTER
                            val textMargin = context.dp(2f)
                            if (Build.VERSION.SDK_INT >= 17) textParams.marginStart = textMargin
                            else textParams.leftMargin = textMargin
                            addView(tabText, textParams)
                        }.also { layout ->
                            layout.post {
                                layout.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT
                                ).also {
                                    it.gravity = Gravity.BOTTOM
                                }
                            }
                        }

                // Replaces the mediator's plain text tab with the view built above.
                tab.customView = tabView
            }
        }
    }

    /**
     * Registers one page: FAB flag, icon and direction are recorded, the adapter grows, the strip
     * is resized, every tab is rebuilt and the tab mode chosen.
     */
    override fun addTabWithIcon(
        fragment: Fragment,
        title: String,
        hasFab: Boolean,
        @DrawableRes iconDrawable: Int?,
        direction: FragmentWithIcon.DIRECTION
    ) {
        // Must run before addFragment, while itemCount still equals the new page's index.
        if (hasFab) fabPagePositions.add(pagerAdapter.itemCount)
        fragments.add(
            FragmentWithIcon(
                fragment = fragment,
                icon = iconDrawable,
                direction = direction
            )
        )
        pagerAdapter.addFragment(fragment, title)
        // TabLayoutMediator watches adapter changes and rebuilds its tabs, so the new tab exists
        // before refresh looks it up with getTabAt. The strip becomes 94dp if any vertical tab has
        // an icon, otherwise 54dp.
        pagerAdapter.notifyDataSetChanged()

        // Tabs showing an icon above their title need a taller strip
        tabFrameLayout.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (fragments.any { it.icon != null && it.direction == FragmentWithIcon.DIRECTION.VERTICAL }) dpToPx(94) else dpToPx(
                54
            )
        )
        refresh()
        // Up to three tabs share the width evenly; a fourth switches the strip to scrolling, so
        // three tabs are fixed and four scroll.
        if (pagerAdapter.itemCount < 4)
            tabLayout.setTabMode(TabLayout.MODE_FIXED)
        else
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
    }

    override fun setTitle(title: String) {
        super.setTitle(title)
    }

    /**
     * All three collections are cleared together so their indices stay aligned for the next tabs
     * added.
     */
    override fun reset() {
        pagerAdapter.clear()
        fragments.clear()
        fabPagePositions.clear()
    }

    /**
     * Passes the position straight to the adapter with no range check, unlike getFragment.
     */
    override fun frFromTab(position: Int): Fragment = pagerAdapter.getFragment(position)

    override fun addTab(
        fragment: Fragment,
        title: String,
        hasFab: Boolean,
        @DrawableRes iconDrawable: Int?,
        direction: FragmentWithIcon.DIRECTION
    ) = addTabWithIcon(fragment, title, hasFab, iconDrawable, direction)

    /**
     * With three pages, position 3 or -1 returns null.
     */
    override fun getFragment(position: Int): Fragment? =
        if (position in 0 until pagerAdapter.itemCount) pagerAdapter.getFragment(position) else null

    override fun getContainer(): FrameLayout = tabFrameLayout
    override fun getViewPager(): ViewPager2 = viewPager
    override fun getTitleBar(): ToolbarView = titleBar
    override fun getFab(): FloatingActionButton = fab

    /** Marks the custom tab view selected, so its state colours follow the selection. */
    private inner class TabSelectionListener : TabLayout.OnTabSelectedListener {
        /**
         * Drives the state-list colours set in refresh, because they depend on the custom view's
         * selected state.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView?.isSelected = true
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.isSelected = false
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    private fun setupPager() {
        // The adapter must be set before TabLayoutMediator.attach, which builds tabs from it; the
        // text set here is replaced by refresh's custom views.
        viewPager.adapter = pagerAdapter
        TabLayoutMediator(
            tabLayout, viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = pagerAdapter.getTitle(position)
        }.attach()

        // Keeps two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2
        tabLayout.addOnTabSelectedListener(TabSelectionListener())
    }


    /**
     * Keep stops code shrinking from removing or renaming this class and its enum.
     */
    @Keep
    data class FragmentWithIcon(
        val fragment: Fragment,
        @DrawableRes val icon: Int? = null,
        val direction: DIRECTION = DIRECTION.VERTICAL
    ) {
        @Keep
        enum class DIRECTION {
            HORIZONTAL,
            VERTICAL
        }
    }
}

/**
 * Converts dp to pixels and truncates: 44dp at density 2.75 is 121 px.
 */
private fun Context.dp(value: Float): Int = (value * resources.displayMetrics.density).toInt()
