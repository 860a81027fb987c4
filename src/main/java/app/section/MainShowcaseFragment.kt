/*
 * Builds the main showcase screen in code: a six-span grid list under a rounded header card, a
 * logo and a wallet button, then fills the list with fixed entries and with data from view-model
 * flows (settings banner, menu, user). Item clicks go to other activities, to the view model as
 * events, or through a markup sheet. For the markup sheet, a carousel click with a markup key
 * sends a request, and a later filter emission for that key opens the sheet. Scrolling sets the
 * view model's page value and runs a 200 ms animation that shrinks the wallet button and shifts
 * the header card and logo. onCreateView must run before initViews, which uses the list, the
 * wallet UI and actionBarHeight set there.
 */
package app.section

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.actions.MainAction
import app.bundle.AnalyticsUtils
import app.payment.view.BaseFragment
import app.charity.model.ShopType
import app.section.ItemModel.BannerItem
import app.section.ItemModel.ButtonItem
import app.section.ItemModel.CarouselItem
import app.section.ItemModel.EmptyItem
import app.section.ItemModel.PlaceholderItem
import app.section.ItemModel.ShowCaseItem
import app.section.ItemModel.SpaceItem
import app.section.ItemModel.TextItem
import app.section.ItemModel.TitleItem
import app.util.DimensionUtils
import app.util.Logger
import app.util.PriceFormatter
import app.util.dp
import app.util.setImageTint
import app.bill.request.BillPaymentRequest

import com.google.android.material.card.MaterialCardView

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.main.sections.showcase.main.ShowCaseItemModel
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.charities.baseActivity.BaseCharityActivity
import ir.mimelin.android.ui.vitrin.flight.self.PlaneTicketActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.wallet.credit.AddCreditBottomSheet
import ir.mimelin.android.ui.wallet.wallet.view.WalletActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest

import splitties.dimensions.dip
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView

import touch.NestedScrollGestureListener
import ui.showcase.ActionButtonUi
import ui.showcase.walletItem

/**
 * Serves as its own RecyclerView item-touch listener, so every touch on the list also reaches the
 * gesture detector without the list losing the touch.
 */
class MainShowcaseFragment : BaseFragment(), RecyclerView.OnItemTouchListener {
    private lateinit var mViewModel: MainViewModel
    private lateinit var walletItemUi: ActionButtonUi
    private lateinit var tabBarCar: MaterialCardView
    private lateinit var ivLogo: ImageView
    private lateinit var gestureDetector: GestureDetector
    /**
     * Created in initViews; both span lookups and the seller check read its items list, so it must
     * exist before the grid lays out any item.
     */
    private lateinit var mAdapter: ItemAdapter
    private lateinit var recyclerView: RecyclerView

    /**
     * Element from the last carousel click. The filter collector compares each emission's key with
     * its markupKey, and the sheet's OK button opens it. The next carousel click overwrites it,
     * even with null.
     */
    private var selectedElement: Element? = null
    /**
     * Theme action bar size in pixels, read in onCreateView. It sizes the top spacer, the header
     * card and the logo and wallet margins. For example, at 168 px the card is 504 px tall and
     * starts 252 px above the top.
     */
    private var actionBarHeight = 0
    /**
     * Holds the filter collector so onDestroyView can cancel it directly.
     */
    private var launchJob: Job? = null
    /**
     * Reset in onResume so the scroll listener drops its first callback.
     */
    private var scrollHandled = false
    /**
     * True while a wallet animation runs; animateWalletVisibility starts nothing new until end or
     * cancel clears it.
     */
    private var animating = false

    override fun initViews(view: View) {
        // The view model is scoped to the activity, so this fragment shares the instance with
        // anything else that requests it from the same activity.
        mViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // recyclerView must already be set by onCreateView here, or the lateinit access throws.
        gestureDetector = GestureDetector(
            requireContext(),
            NestedScrollGestureListener(recyclerView, recyclerView, 0)
        )

        // Sends SupportAction once the lifecycle reaches CREATED; events here are always sent from
        // inside a coroutine.
        lifecycleScope.launchWhenCreated {
            mViewModel.observeEvents().send(MainAction.SupportAction)
        }

        launchJob = lifecycleScope.launchWhenCreated {
            // collectLatest drops the previous block when a new pair arrives; each pair holds a
            // markup key first and its items second.
            mViewModel.observeFilters().collectLatest {
                // Progress is hidden for every emission, whether or not it matches the last click.
                hideProgress()
                // The sheet opens only when the key matches the latest carousel click and the list
                // is non-empty, so a late reply for an earlier click's key is ignored.
                if (it.first == selectedElement?.markupKey && it.second.isNotEmpty()) {
                    MarkupBottomSheet(requireContext())
                        .setTitle(selectedElement?.title.orEmpty())
                        .setOkText(selectedElement?.buttonText ?: getString(R.string.ok))
                        .setOnOkListener {
                            // Loading is cleared on OK and on dismiss alike; OK then opens the
                            // element the user clicked.
                            mViewModel.hideLoading()
                            showElement(selectedElement)
                        }
                        .setOnDismissListener { mViewModel.hideLoading() }
                        .setItems(it.second)
                        .show()
                }
            }
        }

        lifecycleScope.launchWhenResumed {
            // Only the first settings element is used, and only if it has a picture url. It
            // becomes a banner keyed 3f followed by a zero-height space keyed 3.1f.
            mViewModel.observeSettings().collectLatest { setting ->
                setting?.let {
                    if (it.elements.isNotEmpty()) {
                        val noticeItem = it.elements.first()
                        noticeItem.picture?.url?.let { picture ->
                            mAdapter.addItem(ItemModel.BannerItem(3f, url = picture, element = noticeItem))
                            mAdapter.addItem(ItemModel.SpaceItem(3.1f, 0))
                        }
                    }
                }
            }
        }

        // The adapter, the touch hookup and every list entry are set up inside this coroutine, so
        // none of them exist before the lifecycle reaches CREATED.
        lifecycleScope.launchWhenCreated {
            mAdapter = ItemAdapter(
                onScrollPageUp = {},
                onItemClickListener = { item ->
                    when (item) {
                        is TextItem -> lifecycleScope.launchWhenCreated {
                            // The icon picks the shop type: the brands icon sends BRAND and the
                            // shop icon sends SHOP. Any other icon sends nothing, but the tab
                            // switch and tracking below still run.
                            when (item.drawableRes) {
                                R.drawable.round_event_note_24 -> mViewModel.observeEvents().send(
                                    MainAction.ProductTypeAction(ShopType.BRAND)
                                )

                                R.drawable.round_shop_24 -> mViewModel.observeEvents().send(
                                    MainAction.ProductTypeAction(ShopType.SHOP)
                                )
                            }
                            (requireActivity() as MainActivity).selectTab(2, 1)
                            trackItemSelection(item.text)
                        }

                        is CarouselItem -> {
                            // Only the first element of a carousel is used; an empty carousel
                            // gives null, which still reaches showElement.
                            val element =
                                if (item.elements.isEmpty()) null else item.elements.first()
                            selectedElement = element
                            Logger.logDebug(element.toString())
                            // A non-empty markupKey starts loading and requests the markup, and
                            // the filter collector opens the sheet later. An empty or null key
                            // opens the element at once.
                            element?.markupKey?.let { markupKey ->
                                if (markupKey.isNotEmpty()) {
                                    showLoading()
                                    lifecycleScope.launchWhenCreated {
                                        mViewModel.observeEvents()
                                            .send(MainAction.OpenMarkupAction(markupKey))
                                    }
                                } else showElement(element)
                            } ?: showElement(element)

                            // Tracking falls back to the banner string when the element or its
                            // title is null.
                            trackItemSelection(element?.title ?: getString(R.string.banner))
                        }
                        is BannerItem -> item.element?.let { showElement(it) }
                        is ShowCaseItem -> {
                            // Tiles are routed by their title string resource, so each branch must
                            // match a titleRes in the tile list below; a tile with any other title
                            // does nothing.
                            when (item.item.titleRes) {
                                R.string.inquiry_bills -> {
                                    val mIntent = Intent(activity, BillActivity::class.java)
                                    // The page extra is a string: "0" here and "1" for pay-by-id,
                                    // so both tiles open the same activity on different pages.
                                    mIntent.putExtra("page", "0")
                                    trackItemSelection(getString(R.string.inquiry_bills))
                                    startActivity(mIntent)
                                }

                                R.string.pay_with_id -> {
                                    val intent =
                                        Intent(activity, BillActivity::class.java)
                                    intent.putExtra("page", "1")
                                    trackItemSelection(getString(R.string.pay_with_id))
                                    startActivity(intent)
                                }

                                R.string.charity_invitation -> {
                                    val intent =
                                        Intent(activity, BaseCharityActivity::class.java)
                                    startActivity(intent)
                                }

                                R.string.insurance -> {
                                    val intent =
                                        Intent(activity, NorneLiaActivity::class.java)
                                    startActivity(intent)
                                    trackItemSelection(getString(R.string.insurance))
                                }

                                R.string.trip -> {
                                    val intent =
                                        Intent(activity, PlaneTicketActivity::class.java)
                                    startActivity(intent)
                                    trackItemSelection(getString(R.string.trip))
                                }

                                R.string.car -> {
                                    val intent =
                                        Intent(activity, CarServicesActivity::class.java)
                                    startActivity(intent)
                                    trackItemSelection(getString(R.string.car))
                                }

                                R.string.card_to_card -> {
                                    // putExtra returns the intent, so the chained call adds page
                                    // "0" to the same intent as the title.
                                    val mIntent = Intent(activity, CardsListActivity::class.java)
                                    mIntent.putExtra("title", getString(R.string.bank_cards))
                                        .putExtra("page", "0")
                                    trackItemSelection(getString(R.string.card_to_card))
                                    startActivity(mIntent)
                                }

                                R.string.charge -> {
                                    val mIntent = Intent(
                                        activity,
                                        MobileNetAndChargeActivity::class.java
                                    )
                                    // Opens the same activity as the internet tile; page "0"
                                    // versus "1" selects what it shows.
                                    mIntent.putExtra("page", "0")
                                    trackItemSelection(getString(R.string.charge))
                                    startActivity(mIntent)
                                }

                                R.string.internet -> {
                                    val mIntent = Intent(
                                        activity,
                                        MobileNetAndChargeActivity::class.java
                                    )
                                    mIntent.putExtra("page", "1")
                                    trackItemSelection(getString(R.string.internet))
                                    startActivity(mIntent)
                                }
                            }
                        }
                        is PlaceholderItem, is EmptyItem -> Unit
                        is ButtonItem, is SpaceItem, is TitleItem -> Unit
                    }
                }
            )
            // The span lookups read mAdapter, so it is attached here before any items are added.
            recyclerView.adapter = mAdapter
            recyclerView.addOnItemTouchListener(this@MainShowcaseFragment)
            // Top spacer keyed -0.5f, twice the action bar height (for example 336 px for a 168 px
            // bar), so the first content starts below the header.
            mAdapter.addItem(SpaceItem(-0.5f, actionBarHeight * 2))
            mAdapter.addItem(SpaceItem(2f, DimensionUtils.dpToPx(requireActivity(), 16)))

            lifecycleScope.launchWhenCreated {
                // The float keys for the fixed content run as follows. The nine tiles get 4.00
                // through 4.08 from 4f + i / 100f (i = 6 gives 4.06), between the space keyed 3f
                // and the one keyed 5f. The shop text is keyed 7f and the seller's brands text
                // 7.5f.
                mAdapter.addItem(SpaceItem(3f, 0))
                // Showcase entries: icon drawable id, title string, icon size
                mAdapter.addItems(
                    listOf(
                        ShowCaseItemModel(2131231409, R.string.charge, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231418, R.string.internet, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231424, R.string.card_to_card, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231405, R.string.inquiry_bills, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231427, R.string.pay_with_id, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231408, R.string.car, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231434, R.string.trip, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231417, R.string.insurance, DimensionUtils.dpToPx(requireActivity(), 45)),
                        ShowCaseItemModel(2131231411, R.string.charity_invitation, DimensionUtils.dpToPx(requireActivity(), 45))
                    )
                        .mapIndexed { i, it -> ShowCaseItem(4f + i / 100f, it) })
                // The 45 dp icon size is converted to pixels for each entry. Under the base grid
                // each tile takes 2 of 6 spans, so the nine tiles fill three rows of three.
                mAdapter.addItem(SpaceItem(5f, DimensionUtils.dpToPx(requireActivity(),8)))
                mAdapter.addItem(
                    TextItem(
                        7f,
                        R.drawable.round_shop_24,
                        getString(R.string.shop)
                    )
                )
                // 14 dp gap below the shop entry.
                mAdapter.addItem(SpaceItem(8f, DimensionUtils.dpToPx(requireActivity(),14)))
            }

            lifecycleScope.launchWhenResumed {
                // For a non-null menu with elements, adds a title keyed 9f, a 4 dp space and the
                // menu itself. The 16 dp space keyed 20f is added for any non-null menu, even an
                // empty one.
                mViewModel.observeMenu().collectLatest { menu ->
                    menu?.let {
                        if (menu.elements.isNotEmpty()) {
                            mAdapter.addItem(ItemModel.TitleItem(9f, R.string.showcase))
                            mAdapter.addItem(
                                ItemModel.SpaceItem(
                                    10f,
                                    DimensionUtils.dpToPx(requireActivity(),4)
                                )
                            )
                            mAdapter.addItem(menu)
                        }
                        mAdapter.addItem(ItemModel.SpaceItem(20f, 16.dp))
                    }
                }
            }

            lifecycleScope.launchWhenCreated {
                // Each non-null user emission rebinds both wallet click listeners and the balance
                // text; null emissions leave the previous binding in place.
                mViewModel.observeUser().collectLatest { user ->
                    user?.let { user ->
                        walletItemUi.setOnClickListener {
                            val addCreditBottomSheet = AddCreditBottomSheet(requireContext())
                            // Reads the flow's current value at click time, not the captured user.
                            // Credit is divided by 10, so 125000 shows as "12500", and a missing
                            // wallet or credit gives "0".
                            addCreditBottomSheet.setCurrentCredit(mViewModel.observeUser().value?.wallet?.credit.let {
                                if (it != null) (it / 10).toString() else "0"
                            })
                            addCreditBottomSheet.setActionDoneListener {
                                // The sheet's done action opens card selection.
                                showCardSelection()
                            }
                            addCreditBottomSheet.setSubmitListener {
                                val activity = requireActivity() as MainActivity
                                val request = BillPaymentRequest().apply {
                                    // Text that does not parse as a Long becomes 0. The request is
                                    // kept on MainActivity as topUpRequest, and its amount goes to
                                    // the presenter before the sheet closes.
                                    setAmount(addCreditBottomSheet.text.toLongOrNull() ?: 0L)
                                }
                                activity.topUpRequest = request
                                activity.mPresenter.handleRequest(requests.AmountRequest(request.amount))
                                addCreditBottomSheet.dismiss()
                            }
                            addCreditBottomSheet.show()
                        }

                        // The root opens the wallet screen, while the listener set above on
                        // walletItemUi opens the top-up sheet.
                        walletItemUi.root.setOnClickListener(this@MainShowcaseFragment::openWallet)
                        // Shows credit / 10 through PriceFormatter with a trailing space, or 0
                        // when there is no credit.
                        walletItemUi.titleView.text =
                            "${PriceFormatter.format(mViewModel.observeUser().value?.wallet?.credit?.div(
                                10
                            ) ?: 0)} "

                        // Sellers get a second text entry beside the first. The size check lets
                        // this run only while exactly one TextItem exists, so a later emission,
                        // which finds two, does not add brands again.
                        if (user.isSeller) {
                            val list =
                                mAdapter.items.filter { it is TextItem }
                            if (list.size == 1) {
                                (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup =
                                    object : GridLayoutManager.SpanSizeLookup() {
                                        // Replaces the base lookup: tiles keep 2 of 6 spans, each
                                        // text entry takes 3 so shop and brands share a row, and
                                        // every other item takes all 6.
                                        override fun getSpanSize(position: Int): Int =
                                            when (mAdapter.items[position]) {
                                                is ShowCaseItem -> 2
                                                is TextItem -> 3
                                                else -> 6
                                            }
                                    }
                                (mAdapter.items.firstOrNull { it is TextItem } as? TextItem)?.hasNeighbor =
                                    true
                                // The first TextItem's flag is changed in place, so it is redrawn
                                // at its index to pick up the change.
                                mAdapter.items.withIndex().firstOrNull { it.value is TextItem }
                                    ?.let {
                                        mAdapter.notifyItemChanged(it.index)
                                    }
                                mAdapter.addItem(
                                    TextItem(
                                        7.5f,
                                        R.drawable.round_event_note_24,
                                        getString(R.string.brands),
                                        true
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * screenParams and eventParams are shared maps, cleared first so each call sends only this
     * item's name and the fixed type "vitrin". The same pair goes to analytics as select_item and
     * then to a second event tracker.
     */
    private fun trackItemSelection(itemName: String) {
        screenParams.clear()
        eventParams.clear()
        AnalyticsUtils.putParam(this.screenParams, "item_name", itemName)
        AnalyticsUtils.putParam(this.screenParams, "item_type", "vitrin")
        eventParams["item_name"] = itemName
        eventParams["item_type"] = "vitrin"

        analytics.logEvent("select_item", screenParams)
        ir.metrix.Metrix.newEvent("", eventParams)
    }

    /**
     * Takes a View so it can be passed by reference as the root's click listener.
     */
    private fun openWallet(view: View) {
        trackItemSelection(getString(R.string.wallet_))
        startActivity(Intent(activity, WalletActivity::class.java))
    }

    override fun onDestroyView() {
        // lifecycleScope follows the fragment, not its view, so its children are cancelled here to
        // stop collectors from touching views and the adapter after the view is gone.
        launchJob?.cancel()
        lifecycleScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Each event goes to the gesture detector and false is returned, so this listener never
        // claims the touch and its onTouchEvent is not called.
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    override fun onResume() {
        // The scroll listener is attached 100 ms after resume, and the flag reset makes it skip
        // its first callback.
        scrollHandled = false
        recyclerView.postDelayed({
            attachScrollListener()
        }, 100)
        super.onResume()
    }

    private fun attachScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The first scroll event after resume is ignored
                if (!scrollHandled) {
                    scrollHandled = true
                    return
                }

                // The raw vertical pixel offset becomes the page value. The wallet shows only
                // while the offset is at most 16 px: 10 px shows it and 17 px hides it.
                mViewModel.setPage(this@MainShowcaseFragment.recyclerView.computeVerticalScrollOffset())
                animateWalletVisibility(this@MainShowcaseFragment.recyclerView.computeVerticalScrollOffset() <= 16)
            }
        })
        // Syncs the wallet with the current offset at once, without waiting for a scroll.
        animateWalletVisibility(recyclerView.computeVerticalScrollOffset() <= 16)
    }

    @SuppressLint("Recycle")
    private fun animateWalletVisibility(visible: Boolean) {
        // Calls made while an animation runs are dropped. Showing at scale 1 does nothing, and
        // hiding at scale 0 returns. Otherwise it animates 0 to 1 or 1 to 0, starting from the end
        // value even when the button is partly scaled.
        if (!animating) {
            if (walletItemUi.root.scaleX != 1f || !visible) {
                if (walletItemUi.root.scaleX == 0f && !visible)
                    return
                // Three listeners split the flag handling: start sets animating, and end or cancel
                // clears it.
                ValueAnimator.ofFloat(if (visible) 0f else 1f, if (visible) 1f else 0f)
                    .apply {
                        duration = 200
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                animating = false
                            }

                            override fun onAnimationRepeat(animation: Animator) {}

                            override fun onAnimationCancel(animation: Animator) {}

                            override fun onAnimationStart(animation: Animator) {}
                        })
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {}

                            override fun onAnimationRepeat(animation: Animator) {}

                            override fun onAnimationCancel(animation: Animator) {}

                            override fun onAnimationStart(animation: Animator) {
                                animating = true
                            }
                        })
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {}

                            override fun onAnimationEnd(animation: Animator) {}

                            override fun onAnimationCancel(animation: Animator) {
                                animating = false
                            }

                            override fun onAnimationRepeat(animation: Animator) {}

                        })
                        // Each frame applies the value to the wallet's scale and alpha and to the
                        // header and logo margins.
                        addUpdateListener(::updateWalletAnimation)
                    }
                    .start()
            }
        }
    }

    /**
     * With actionBarHeight a = 168, value 1 gives a card top margin of -252 and a logo top margin
     * of 168; value 0 gives -336 and 252. The card rises by a / 2 while the logo moves down inside
     * it by the same 84 px, so the logo holds its screen position.
     */
    private fun updateWalletAnimation(animator: ValueAnimator) {
        (animator.animatedValue as Float).run {
            walletItemUi.root.apply {
                scaleX = this@run
                scaleY = this@run
                alpha = this@run
            }
            tabBarCar.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin =
                    -(actionBarHeight * 1.5f).toInt() - ((actionBarHeight / 2) * (1f - this@run)).toInt()
            }
            ivLogo.updateLayoutParams<FrameLayout.LayoutParams> {
                topMargin =
                    actionBarHeight + ((actionBarHeight / 2) * (1f - this@run)).toInt()
            }
        }
    }

    /**
     * Builds the view with a DSL: a frame holding a right-to-left constraint layout. The list
     * fills it, and the header card, shop icon and wallet button are added after it, so they draw
     * on top.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = requireContext().frameLayout {
        add(constraintLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            recyclerView = recyclerView {
                val spanCount = 6
                // Six spans. This lookup gives tiles 2 and everything else 6, and the seller
                // branch in initViews may replace it.
                layoutManager = GridLayoutManager(null, spanCount, RecyclerView.VERTICAL, false).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (mAdapter.items[position]) {
                                is ShowCaseItem -> 2
                                else -> spanCount
                            }
                        }
                    }
                }
                isVerticalScrollBarEnabled = false

                // 54 dp bottom padding with clipToPadding off lets the last items scroll into the
                // padded strip instead of being cut at it.
                setPadding(paddingLeft, paddingTop, paddingRight, dip(54))
                clipToPadding = false
            }
            add(recyclerView, lParams(matchConstraints, matchConstraints) {
                startOfParent()
                endOfParent()
                topOfParent()
                bottomOfParent()
            })

            val typedArray: TypedArray = requireActivity().theme.obtainStyledAttributes(
                intArrayOf(android.R.attr.actionBarSize)
            )
            // Reads the theme's actionBarSize in pixels, with -1 when the attribute is absent; the
            // TypedArray is recycled right after.
            actionBarHeight = typedArray.getDimensionPixelSize(0, -1)
            typedArray.recycle()

            tabBarCar = view<MaterialCardView> {
                setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary))
                // 48 dp corner radius, scaled by screen density.
                radius = context.resources.displayMetrics.density * 48f
                cardElevation = 0f

                this@MainShowcaseFragment.ivLogo = imageView {
                    setImageResource(R.drawable.round_shopping_basket_24)
                    setImageTint(R.color.white)
                    alpha = 0.1f
                }
                // The 143 by 144 dp logo at 10 percent opacity sits one action bar below the
                // card's top; updateWalletAnimation changes this margin.
                add(this@MainShowcaseFragment.ivLogo, lParams(dip(143), dip(144)) {
                    topMargin = actionBarHeight
                })
            }
            // Three action bars tall and shifted up by one and a half, so only the lower half
            // shows at rest; the wallet animation lifts it by up to half a bar more.
            add(tabBarCar, lParams(matchConstraints, actionBarHeight * 3) {
                startOfParent()
                endOfParent()
                topOfParent(-(actionBarHeight * 1.5f).toInt())
            })

            add(imageView {
                setImageResource(R.drawable.ic_shop_small)
                setImageTint(R.color.white)
            }, lParams(wrapContent, wrapContent) {
                // Start and end constraints together center the small icon horizontally, 16 dp
                // from the top.
                startOfParent()
                endOfParent()
                topOfParent(dip(16))
            })

            add(walletItem {
                // Keeps the ActionButtonUi so initViews and the animation can reach its root and
                // title.
                walletItemUi = this
            }.root, lParams(matchParent, dip(59)) {
                // 59 dp tall, one action bar below the top and inset by the same amount on both
                // sides.
                topOfParent(actionBarHeight)
                startOfParent(actionBarHeight)
                endOfParent(actionBarHeight)
            })
        }, lParams(matchParent, matchParent))
    }

    companion object
}
