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

    abstract fun getFabClickListener(): (FloatingActionButton, Int) -> Unit

    open val tabListener: ((position: Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied after super.onCreate but before the UI is built, so the tab views inflate with
        // the chosen theme.
        if (intent!=null && intent.hasExtra("theme")) {
            setTheme(intent.getIntExtra("theme", R.style.AppTheme))
        }

        mUi = TabUiImp(
            mContext = this,
            lifecycle = lifecycle,
            titleBar = true,
            fragmentManager = supportFragmentManager,
            fabClickListener = getFabClickListener(),
            tabListener = { tabListener?.invoke(it) },
            backPressAction = BackPressAction(this)
        )

        setContentView(mUi.root)
    }
}
