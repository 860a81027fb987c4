/*
 * Builds a tabbed screen and shows it as the activity's content. onCreate may switch the theme
 * from the launching intent, then builds a TabUiImp wired to the subclass's FAB listener and a
 * back-press navigation action, and passes each ViewPager2 page selection to tabListener. mUi is
 * only assigned in onCreate, so ui must not be read before this class's onCreate has run.
 */
package ir.mimelin.android.ui.base.view

import android.os.Bundle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.widget.splitties.TabUiImp
import app.ui.layout.BackPressAction
import app.ui.layout.TabScreen

/**
 * A base activity that comes with a tabbed Splitties Ui instance and shows it as its content.
 */
abstract class BaseTabedActivity : BaseActivity() {
    lateinit var mUi: TabScreen
    val ui: TabScreen get() = mUi

    abstract fun getFabClickListener(): (FloatingActionButton, Int) -> Unit

    /**
     * Null by default, so page selections are ignored unless a subclass overrides this.
     */
    open val tabListener: ((position: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is set before the UI is built so that the new theme styles the views created
        // below.
        if (intent!=null && intent.hasExtra("theme")) {
            setTheme(intent.getIntExtra("theme", R.style.AppTheme))
        }

        mUi = TabUiImp(
            ctx = this,
            lifecycle = lifecycle,
            hasToolbar = true,
            fragmentManager = supportFragmentManager,
            onFabClickListener = getFabClickListener(),
            onOffsetChangedListener = null,
            onNavigationClickListener = BackPressAction(this)
        )
        mUi.getViewPager().registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabListener?.invoke(position)
            }
        })

        setContentView(mUi.root)
    }
}
