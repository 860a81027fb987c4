/*
 * Hosts the charity navigation graph inside a FragmentContainerView built in code, so no layout
 * resource is needed. onCreate registers the presenter, attaches the view model's navigator and
 * installs the container. Setting up navigation then takes two deferred steps: first the
 * NavHostFragment is committed, then the destination listener is attached. On each destination
 * change the status bar is reset to a default color, and the charity destination can override it
 * with a color passed as an argument.
 */
package ir.mimelin.android.ui.vitrin.charities.baseActivity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.presenter.AppPresenter
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import javax.inject.Inject
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import ui.base.viewmodel.AppState
import app.util.setStatusBarColor2
import app.util.setStatusBarLightIcons
import app.util.generateViewId

@AndroidEntryPoint
class BaseCharityActivity : BaseActivity(), AppState {
    @Inject
    lateinit var mPresenter: AppPresenter

    // Fragment container for NavHost
    lateinit var fragmentContainerView: FragmentContainerView

    // ViewModel
    private val viewModel by viewModels<CharityViewModel>()

    // Create NavHostFragment with your navigation graph
    private val navHostFragment = NavHostFragment.create(R.navigation.charity_navigation_graph)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerPresenter(mPresenter)
        viewModel.attachNavigator(this)

        // create layout
        fragmentContainerView = FragmentContainerView(this).apply { id = generateViewId() }

        setContentView(verticalLayout {
            addView(fragmentContainerView, LinearLayout.LayoutParams(matchParent, matchParent))
        })

        // Deferred so the container is attached to the window before the transaction replaces its
        // generated id.
        fragmentContainerView.post {
            setupNavHost()
        }
    }

    private fun setupNavHost() {
        supportFragmentManager.beginTransaction()
            .replace(fragmentContainerView.id, navHostFragment)
            .setPrimaryNavigationFragment(navHostFragment)
            .commit()
        // commit() is asynchronous, so the listener is attached in a later post, after the
        // fragment has been added and has a NavController.
        fragmentContainerView.post {
            attachNavListener()
        }
    }

    private fun attachNavListener() {
        navHostFragment.navController.addOnDestinationChangedListener(::onDestinationChanged)
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Defaults are reapplied on every change, so a color set for the charity screen does not
        // persist on other destinations.
        setStatusBarLightIcons(false)
        setStatusBarColor2(ContextCompat.getColor(this, R.color.light_color_schema_1))

        when (destination.id) {
            R.id.destinationFragmentCharity -> {
                // The argument must be a decimal ARGB int, e.g. "-16777216" for opaque black; a
                // non-numeric value throws, is swallowed, and leaves the default colors in place.
                try {
                    arguments?.getString("primaryDarkColor")?.let { primaryDarkColor ->
                        val color = Integer.parseInt(primaryDarkColor)
                        setStatusBarLightIcons(true)
                        setStatusBarColor2(color)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
