/*
 * Shows two charge pages, charge code and direct charge, in a ViewPager2 with swiping disabled, so
 * the only way to switch is a toggle view laid over the top. The two child fragments are created
 * once per fragment instance, and the pager adapter adds them through the child fragment manager
 * into containers with generated ids. onDestroyView removes them again. Other code can observe
 * page changes with setPageListener, read the current page, or pass a phone number to the direct
 * charge page.
 */
package app.charge.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.flight.model.LayoutParamsFactory
import app.util.dpToPx
import phone.PhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToggleView
import chargecode.ChargeCodeFragment
import directcharge.DirectChargeFragment

class ChargeTabsFragment : Fragment() {
    private lateinit var viewPager: ViewPager2
    private var pageListener: ((Int) -> Unit)? = null
    /**
     * Created with the fragment rather than its view, so updatePhoneNumber works whether or not
     * the view exists.
     */
    private val directChargeFragment = DirectChargeFragment.FACTORY.newInstance(null)
    private val chargeCodeFragment = ChargeCodeFragment.FACTORY.newInstance(null)

       override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = FrameLayout(requireContext())
        val layparams = LinearLayout.LayoutParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent())

        // Forces left-to-right layout regardless of locale.
        root.layoutDirection = View.LAYOUT_DIRECTION_LTR
        root.layoutParams = layparams
        val pager = ViewPager2(requireContext()).apply {
            adapter = PagerAdapter()
            // Starts on page 1, which bind fills with the direct charge fragment.
            setCurrentItem(1)
            // Disable swipe
            isUserInputEnabled = false
        }
        viewPager = pager
        pager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Forwards each page selection to pageListener when one is set.
                    pageListener?.invoke(position)
                }
            })
        }

        val pagerParams = LayoutParamsFactory.createFrameParams(LayoutParamsFactory.matchParent(),LayoutParamsFactory.matchParent(),0, 0F, 80F, 0F, 0F)
        root.addView(viewPager,pagerParams)
        return root.also {
            // The cast below throws if the toggle's layoutParams are null or not FrameLayout
            // params.
            val toggle = CustomToggleView(it.context, R.color.white, R.color.gray_400)
            (toggle.layoutParams as FrameLayout.LayoutParams).apply {
                // The two gravity flags share no bits, so adding them has the same effect as
                // or-ing them.
                gravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP
                setMargins(36.dpToPx(),24.dpToPx(),36.dpToPx(),0.dpToPx())
            }

            toggle.setRightIcon(R.mipmap.shopping_basket)
            toggle.setLeftIcon(R.mipmap.flash)

            toggle.setRightTitle(getString(R.string.direct_charging))
            toggle.setLeftTitle(getString(R.string.charging_code))

            toggle.setOnItemClickListener {
                // Ignores which side was tapped and only flips between pages 0 and 1.
                viewPager.currentItem = if (viewPager.currentItem == 0) 1 else 0
            }
            it.addView(toggle)

        }
    }

    fun setPageListener(listener: (Int) -> Unit) {
        pageListener = listener
    }

    /**
     * Reads the lateinit viewPager, so a call before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun getCurrentPage(): Int = viewPager.currentItem

    fun updatePhoneNumber(userPhoneNumber: PhoneNumber) {
        directChargeFragment.phoneNumber = userPhoneNumber
    }

    inner class PagerAdapter : RecyclerView.Adapter<PagerAdapter.PageViewHolder>() {
        /**
         * Each position has its own view type, so the two pages never share a recycled holder.
         */
        override fun getItemViewType(position: Int) = position
        override fun getItemCount() = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // A fresh id gives the fragment transaction a container view to add into.
            val newId = View.generateViewId()
            return PageViewHolder(FrameLayout(parent.context).apply {
                id = newId
            })
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) = holder.bind(position)

        inner class PageViewHolder(val layout: FrameLayout) :
            RecyclerView.ViewHolder(layout) {
            fun bind(position: Int) {
                layout.layoutParams = LayoutParamsFactory.createParams(LayoutParamsFactory.matchParent(),LayoutParamsFactory.matchParent())

                // Page 0 shows charge code and page 1 shows direct charge.
                val f = if (position == 0) chargeCodeFragment else directChargeFragment

                // Added to this fragment's child fragment manager, with a fixed tag per page.
                childFragmentManager.beginTransaction()
                    .add(layout.id, f, if (position == 0) "chargeCodeFragment" else "directChargeFragment").commit()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes both child fragments when the view is torn down. Committing now, with state loss
        // allowed, still works after state is saved, and it lets a later bind add the same
        // instances again.
        childFragmentManager.beginTransaction()
            .remove(chargeCodeFragment).remove(directChargeFragment).commitNowAllowingStateLoss()
    }

    companion object {

    }
}
