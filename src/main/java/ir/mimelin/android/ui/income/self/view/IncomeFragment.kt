/*
 * Shows the income section as a tabbed screen. onCreateView builds a TabUiImp on the child
 * fragment manager. onViewCreated adds four tabs (learn, earn, invitees, ids), sets the title and
 * tells the presenter the view is ready. The isChecked flag on the shared activity MainViewModel
 * makes the deep-link page jump run only once for that view model, and each page change is written
 * back to the activity intent. The presenter is attached in onViewCreated and onResume and
 * detached in onStop and onDestroyView, so attach and detach can each run more than once per view.
 */
package ir.mimelin.android.ui.income.self.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment as BaseFragment1
import contract.MainViewModelContract
import ir.mimelin.android.R
import ir.mimelin.android.ui.income.tabs.earn_income.self.view.EarnIncomeFragment
import ir.mimelin.android.ui.income.tabs.invitees.view.InviteesFragment
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.widget.splitties.TabUiImp
import javax.inject.Inject
import app.ui.layout.BackPressAction
import app.ui.layout.FabNoOpAction
import app.ui.layout.TabScreen
import learn.LearnIncomeFragment
import app.markup.MyIdsFragment
import presenter.MvpPresenter

class IncomeFragment : BaseFragment1() {

    private lateinit var ui: TabScreen

    @Inject
    lateinit var mPresenter: MvpPresenter<Any>

    val viewModel: MainViewModelContract by activityViewModels<MainViewModel>()

    /**
     * Created once per fragment instance, so a recreated view adds this same object as its learn
     * tab again.
     */
    private val config = LearnIncomeFragment.create()

    override fun onViewCreated(view: View) {
        mPresenter.onAttach(this)
        ui.addTabWithIcon(
                config,
                requireContext().getString(R.string.learn_income_title),
                iconDrawable = R.drawable.ic_help,
        direction = TabUiImp.FragmentWithIcon.DIRECTION.HORIZONTAL
        )

        ui.addTab(EarnIncomeFragment.newInstance(), R.string.earn_income_tab)

        // The invitees tab gets a callback that resets the whole tab screen.
        ui.addTab(InviteesFragment.newInstance { ui.reset() }, R.string.invitees_tab)
        ui.addTab(MyIdsFragment.newInstance(), R.string.my_ids_tab)


        if (!viewModel.isChecked) {
            viewModel.setChecked(true)
            // Opens the tab given by the "page" query parameter of the launching link
            ui.getFab().post {
                // Tabs are 0-based: a link ending in ?page=2 moves without animation to the
                // invitees tab, while page=abc gives null from toIntOrNull and leaves the current
                // tab. Posting defers this until after this method returns.
                requireActivity().intent.data?.getQueryParameter("page")?.toIntOrNull()?.let {
                    ui.getViewPager().setCurrentItem(it, false)
                }
            }
        }
        ui.getViewPager().registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Stores the index as an intent extra, which is separate from the data URI query
                // read above.
                requireActivity().intent.putExtra("page", position)
            }
        })
        ui.setTitle(requireContext().getString(R.string.title_income))
        mPresenter.onViewPrepared()
        // Lets the learn tab switch the outer tabs by index.
        config.setPageListener {
            ui.selectTab(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
         ui = TabUiImp(
             ctx = requireContext(),
            lifecycle = lifecycle,
            hasToolbar = true,
            fragmentManager = childFragmentManager,
            onFabClickListener = FabNoOpAction,
            onOffsetChangedListener = null,
            onNavigationClickListener = BackPressAction(requireContext())
        ).also {
            it.getTitleBar().resetToolbar()
        }
        return ui.root
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onDestroyView() {
        // Resets the tab screen when the view is torn down, because onViewCreated adds all tabs
        // again on each new view.
        ui.reset()
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onAttach(this)
    }

    override fun onStop() {
        mPresenter.onDetach()
        super.onStop()
    }

    companion object
}
