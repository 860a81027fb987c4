package ir.mimelin.android.ui.vitrin.cards

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.ui.layout.BackPressAction
import app.ui.layout.TabScreen
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.splitties.TabUiImp

/**
 * Base of the card list screens: a tabbed Splitties Ui with a title bar and a FAB, shown as the
 * content. P is the type of the presenter the subclass injects.
 */
abstract class BaseCardListActivity<P> : BaseActivity() {
    lateinit var ui: TabScreen

    abstract val fabClickListener: (FloatingActionButton, Int) -> Unit

    abstract val tabListener: (Int) -> Unit

    /** Switches to the tab that lists the transactions. */
    abstract fun selectTransactionsTab()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = TabUiImp(
            this, lifecycle, true,
            supportFragmentManager,
            fabClickListener, null, BackPressAction(this),
        )
        ui.getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabListener(position)
            }
        })

        setContentView(ui.root)
    }
}
