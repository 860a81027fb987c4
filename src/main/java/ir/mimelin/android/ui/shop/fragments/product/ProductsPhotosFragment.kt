/*
 * Shows the elements passed in the navigation arguments as a swipeable full-screen pager of images
 * and videos, with a page counter such as " 5 / 3" laid over its bottom centre. onCreateView
 * builds the pager and counter in code, and initViews then fills them, so initViews must run after
 * onCreateView or the lateinit views are unset. A posted call jumps to the requested start page
 * and writes the first counter text. A page-change callback rewrites the counter on every later
 * swipe.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import product.ui.ProductsPhotosFragmentArgs
import app.payment.view.BaseFragment
import ir.mimelin.android.Base
import ir.mimelin.android.data.model.api.element.Element
import app.ui.shop.AdapterItem
import app.ui.shop.MediaAdapter
import org.jetbrains.anko.frameLayout
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent
import app.util.FontUtils
import app.util.PriceFormatter

class ProductsPhotosFragment : BaseFragment() {

    private val args by navArgs<ProductsPhotosFragmentArgs>()
    private lateinit var viewPager: ViewPager2
    private lateinit var tvNumber: TextView
    /**
     * A null value means no jump is made and the pager stays on its first page.
     */
    private var initialPosition: Int? = null
    private var elements = arrayOf<Element>()

    private lateinit var mAdapter: MediaAdapter

    override fun initViews(view: View) {
        elements = args.data
        initialPosition = args.position

        // Order is kept, so a page index equals the element's index in args.data; elements whose
        // isVideo() is true become video items and all others image items.
        val sliders = elements.map {
            if (!it.isVideo()) {
                AdapterItem.ImageItem(it)
            } else {
                AdapterItem.VideoItem(it)
            }
        }

        mAdapter = MediaAdapter()

        mAdapter.setItems(sliders.toTypedArray())
        viewPager.adapter = mAdapter

        // Deferred to a later turn of the UI thread, so the jump and the first counter text happen
        // once the pager has its adapter and is attached.
        viewPager.post {
            updateCounter(sliders)
        }

        // Example: with 5 items, selecting index 2 gives the parts " 5 /" and " 3".
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tvNumber.text = PriceFormatter.buildCounterText(
                    " ${sliders.size}" + " /",
                    " ${position + 1}",
                    Color.parseColor("#666666"),
                    Color.parseColor("#666666"),
                    FontUtils.bold(Base.context),
                    FontUtils.regular(Base.context), 14f, 14f
                )
            }
        })
    }

    /**
     * The current item is read back after the jump rather than reusing initialPosition, so the
     * counter shows the page the pager actually settled on.
     */
    private fun updateCounter(slidersData: List<AdapterItem>) {

        initialPosition?.let {
            viewPager.setCurrentItem(it, false)
        }

        tvNumber.text = PriceFormatter.buildCounterText(
            " ${slidersData.size}" + " /", " ${viewPager.getCurrentItem() + 1} ",
            Color.parseColor("#666666"), Color.parseColor("#666666"),
            FontUtils.bold(Base.context),
            FontUtils.regular(Base.context), 14f, 14f
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Created here rather than in the layout block, because initViews reaches them through
        // these lateinit fields.
        viewPager = ViewPager2(requireContext())
        tvNumber = TextView(requireContext()).apply {
            id = counterId
        }

        val ctx = requireContext()
        return with(ctx) {
            frameLayout {

                add(viewPager, lParams(matchParent, matchParent))

                // Added after the pager, so the FrameLayout draws the counter on top of it, 24dp
                // above the bottom edge.
                add(tvNumber, lParams(wrapContent, wrapContent) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = dip(24)
                })
            }
        }
    }

    companion object {

        private const val counterId = 2131363250
    }
}
