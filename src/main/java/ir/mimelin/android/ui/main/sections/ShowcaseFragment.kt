/*
 * Hosts a vertical ViewPager2 with two pages, MainShowcaseFragment at 0 and ShopShowcaseFragment
 * at 1. onCreateView builds the pager, and onViewCreated posts a jump to the host MainActivity's
 * tabMode and, on the first view only, a jump to the page named in the activity's URI. The shop
 * page reports through a callback whether swiping between pages is allowed, and the adapter
 * applies enabling after a short delay.
 */
package ir.mimelin.android.ui.main.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.sections.showcase.shopshowcase.view.ShopShowcaseFragment
import ir.mimelin.android.ui.main.view.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.jetbrains.anko.backgroundColorResource
import app.section.MainShowcaseFragment

class ShowcaseFragment : Fragment() {

    private lateinit var mViewPager: ViewPager2
    /**
     * Kept on the Fragment instance, so it outlives view recreation and the URI page is applied
     * only to the first view.
     */
    private var initialized = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentTab = requireActivity().let { it as MainActivity }.tabMode
        // requireView() is the pager itself, so both posts share one queue and, on the first view,
        // selectPageFromUri runs second and overrides tabMode.
        requireView().post {
            mViewPager.setCurrentItem(currentTab, false)
        }
        if (!this.initialized) {
            this.initialized = true
            mViewPager.post { this.selectPageFromUri() }
        }
    }

    fun showFirstTab() {
        mViewPager.setCurrentItem(0, true)
    }

    fun showSecondTab() {
        mViewPager.setCurrentItem(1, true)
    }

    /**
     * A query such as ?page=1 selects the shop page; a missing or non-numeric value selects page
     * 0.
     */
    private fun selectPageFromUri() {
        val data = requireActivity().intent.data
        val page = data?.getQueryParameter("page")?.toIntOrNull()
        if (page != null) {
            mViewPager.setCurrentItem(page, false)
        } else {
            mViewPager.setCurrentItem(0, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ViewPager2 {
        mViewPager = ViewPager2(requireContext()).apply {
            backgroundColorResource = R.color.background_color
            orientation = ViewPager2.ORIENTATION_VERTICAL;
            adapter = ViewPagerAdapter(this@ShowcaseFragment)
            isUserInputEnabled = true
        }
        return mViewPager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class ViewPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Holds the pending re-enable so that a newer enable request cancels the older one.
         */
        private var loadJob: Job? = null
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                MainShowcaseFragment()
            } else {
                val showcaseFragment = this@ShowcaseFragment
                ShopShowcaseFragment {
                    fun setPageDelayed(enable: Boolean) {
                        // Disabling takes effect at once; enabling waits 150 ms and is dropped if
                        // another enable arrives first.
                        if (enable) {
                            loadJob?.cancel()
                            loadJob = showcaseFragment.lifecycleScope.launchWhenCreated {
                                delay(150)
                                showcaseFragment.mViewPager.isUserInputEnabled = enable
                            }
                        } else {
                            showcaseFragment.mViewPager.isUserInputEnabled = enable
                        }
                    }
                    setPageDelayed(it)
                }
            }
        }
    }
}
