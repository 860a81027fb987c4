/*
 * Describes a tabbed screen Ui built on a ViewPager2, with a container, a title bar and a floating
 * action button supplied by the implementer. Tabs are added with a string resource or a plain
 * string title, optionally with a FAB flag, an icon and a direction. The default methods route the
 * title through the title bar and check tab selection against the adapter's page count.
 */
package app.ui.layout

import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.widget.splitties.TabUiImp
import splitties.views.dsl.core.Ui

interface TabScreen : Ui {

    fun reset()

    /**
     * Works only once getTitleBar can return the toolbar view.
     */
    fun setTitle(title: String) {
        getTitleBar().setToolbarTitle(title)
    }

    fun addTab(
        fragment: Fragment,
        @StringRes title: Int,
        hasFab: Boolean = false,
        @DrawableRes iconDrawable: Int? = null
    )

    /**
     * The string-title form also takes an icon direction, which is vertical by default.
     */
    fun addTab(
        fragment: Fragment,
        title: String,
        hasFab: Boolean = false,
        @DrawableRes iconDrawable: Int? = null,
        direction: TabUiImp.FragmentWithIcon.DIRECTION = TabUiImp.FragmentWithIcon.DIRECTION.VERTICAL
    )

    fun addTabWithIcon(
        fragment: Fragment,
        title: String,
        hasFab: Boolean = false,
        @DrawableRes iconDrawable: Int? = null,
        direction: TabUiImp.FragmentWithIcon.DIRECTION = TabUiImp.FragmentWithIcon.DIRECTION.VERTICAL
    )

    /** The fragment of the page at position. */
    fun frFromTab(position: Int): Fragment

    // Only switches when the adapter holds a page at that index
    fun selectTab(index: Int) {
        // With three pages, index 2 switches, while index 3 or a missing adapter leaves the
        // current page unchanged.
        val adapter = getViewPager().adapter
        if (adapter != null && adapter.itemCount > index) {
            getViewPager().currentItem = index
        }
    }

    /**
     * Unlike frFromTab, this may return null.
     */
    fun getFragment(position: Int): Fragment?
    fun refresh()
    fun getContainer(): FrameLayout
    fun getViewPager(): ViewPager2
    fun getTitleBar(): ToolbarView
    fun getFab(): FloatingActionButton
}
