/*
 * Declares a toolbar Ui with setters for the title, colors, navigation icon and visibility, plus
 * three views. Implementers supply only materialToolbar, emptyAppBarLayout and actionIconsLayout;
 * toolbar, contentContainer and buttonContainer are default getters returning those same objects.
 */
package app.ui.layout

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.android.material.appbar.MaterialToolbar
import splitties.views.dsl.core.Ui

interface ToolbarView : Ui {
    fun setToolbarTitle(title: String)
    /**
     * Annotated to take a color resource id; setTextColor below carries no such annotation.
     */
    fun setBarColor(@ColorRes color: Int)
    fun setTextColor(color: Int)
    fun setNavigationIcon(@DrawableRes iconRes: Int, onClick: ((View) -> Unit)?)
    fun resetToolbar()
    fun setToolbarVisible(visible: Boolean)
    val materialToolbar: MaterialToolbar
    val actionIconsLayout: LinearLayout
    val emptyAppBarLayout: FrameLayout
    val toolbar: MaterialToolbar get() = materialToolbar
    val contentContainer: FrameLayout get() = emptyAppBarLayout
    val buttonContainer: LinearLayout get() = actionIconsLayout
    fun clearContent()
}
