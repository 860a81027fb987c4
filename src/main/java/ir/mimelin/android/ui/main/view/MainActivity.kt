/*
 * Hosts the main screen: it builds the layout, puts a navigation host in the fragment container
 * and ties the bottom navigation bar to that host's NavController, adding status-bar colour
 * animation and badge views to bar items by child index. onCreate attaches the presenter and both
 * view models, queues three startup actions on the main view model's event channel, and posts
 * setUpNavigation. setUpNavigation picks the start tab from intent extras, handles shortcut,
 * deep-link and forwarded-link intents, then calls setUp. The message and cart badge views are
 * kept in fields and hidden instead of removed, so later show calls reuse them. A destination
 * listener keeps logged-out users on their last allowed tab and starts TransactionView instead.
 */
package ir.mimelin.android.ui.main.view

import app.payment.view.TransactionView
import app.actions.MainAction
import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.gson.Gson
import app.ui.binding.UpdateDialogBinding
import navigation.IntentBuilder
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.main.sections.ShowcaseFragment
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.shop.self.ShopViewModel
import ui.base.viewmodel.AppState
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import result.PaymentResult
import presenter.MvpPresenter
import startup.HandshakeResponse
import app.main.MainView as MainScreen
import app.main.MainScreenLayout
import app.main.ProfileView as MainView
import account.UserProfile
import app.util.DialogFactory
import app.util.Logger
import app.util.ViewExtensions
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class MainActivity : Hilt_MainActivity(), MainView, AppState {

    /**
     * Attached as navigator in onCreate; its user, local-user and in-app message flows are
     * collected below, and its event channel receives the MainAction events this activity sends.
     */
    val viewModel by viewModels<MainViewModel>()
    /** The cart tab's shop view model (PurchasesFragment's), driven here as ShopActivity drives its own. */
    private val shopViewModel by viewModels<ShopViewModel>()

    /**
     * Null until first shown, then inflated into the fifth bar item (child index 4) and afterwards
     * only switched between VISIBLE and GONE.
     */
    private var messageBadge: View? = null
    /**
     * Created lazily on the first bar item (child index 0), following the same lifecycle as
     * messageBadge.
     */
    private var cartBadge: View? = null
    private var cartBadgeCount = 0
    private var selectedItemId: Int? = null
    private var currentUser: UserProfile? = null
    /**
     * Last status-bar colour set by the tab animations, seeded with default_background in
     * onCreate; each new animation starts from it so colour changes are continuous.
     */
    private var currentColor = 0
    /**
     * 1 means showcase was opened in its alternate mode (start position 5): back on showcase then
     * returns to its first inner tab, and tapping showcase animates to swamp instead of
     * default_background.
     */
    var tabMode = 0
    var topUpRequest: app.bill.request.BillPaymentRequest? = null
    /**
     * Deep-link transaction id from an ACTION_VIEW intent; setUp loads it once and then resets it
     * to empty.
     */
    private var transactionId = ""

    /**
     * Attached in onCreate before any other setup and detached in onDestroy before super.
     */
    @Inject
    lateinit var mPresenter: MvpPresenter<MainView>

    private lateinit var ui: MainScreen

    /**
     * Null until the posted setUpNavigation runs; until then the safe calls make back presses
     * treat the screen as not home.
     */
    private var navController: NavController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentColor = ContextCompat.getColor(this, R.color.default_background)
        ui = MainScreenLayout(this)
        setContentView(ui.root)

        mPresenter.attachView(this)
        setTransactionFetcher(mPresenter)

        viewModel.attachNavigator(this)
        shopViewModel.attachNavigator(this)
        shopViewModel.handleIntent()

        // A zero or missing balance leaves the message badge untouched; any other amount becomes
        // its text via showMessageBadge.
        lifecycleScope.launchWhenCreated {
            viewModel.userFlow().collectLatest { user ->
                user?.balance?.let { balance ->
                    balance.toInt().takeIf { it != 0 }?.run {
                        showMessageBadge(this)
                    }
                }
            }
        }

        Logger.logDebug("scheme: " + intent.data?.scheme)

        // Captured here but only used in setUp, after the bar's item listener and start tab are in
        // place.
        if (intent.action == Intent.ACTION_VIEW) {
            transactionId = intent.getStringExtra("transaction_id").orEmpty()
        }

        // Made the primary navigation fragment so the fragment manager routes back-stack handling
        // to it when super.onBackPressed runs.
        val finalHost = NavHostFragment.create(R.navigation.est)
        supportFragmentManager.beginTransaction()
            .replace(ui.fragmentContainer.id, finalHost)
            .setPrimaryNavigationFragment(finalHost)
            .commit()
        // The badge helpers index the bar's item views (0, 1 and 4) in the order of this menu.
        ui.bottomNavigation.inflateMenu(R.menu.bottom_view)

        // launchWhenCreated suspends until the CREATED state, then sends Reload, Share and
        // Notifications in that order.
        lifecycleScope.launchWhenCreated {
            viewModel.eventChannel().send(MainAction.ReloadAction)
            viewModel.eventChannel().send(MainAction.ShareAction)
            viewModel.eventChannel().send(MainAction.NotificationsAction)
        }

        ViewExtensions.setStatusBarLightIcons(this, true)
        // Posted so the committed host transaction and the bar's item views are in place before
        // setUpNavigation reads the controller and the bar's children.
        ui.bottomNavigation.post {
            setUpNavigation(finalHost)
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        // Refreshes the locally stored user on every resume, before super.onResume.
        viewModel.getLocalUserInfo()
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 15246 reach the presenter; the result code and data are
        // not checked.
        if (15246 == requestCode) {
            mPresenter.onResultReceived()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun addCartBadge() {
        addCartBadgeView()
    }

    /**
     * Clears the screen state and then closes the activity.
     */
    override fun openAuthOnTokenExpire() {
        showEmptyState()
        finish()
    }

    override fun showMessageBadge(text: Int) {
        Logger.logDebug("MainActivity showMessageBadge, text = $text")
        // hasMessageBadge is true only for a visible badge, so a badge hidden by hideMessageBadge
        // is shown again with the new text. A missing badge is created, and a visible one is
        // left visible.
        if (!hasMessageBadge()) {
            addMessageBadgeView()
        }
        messageBadge?.findViewById<TextView>(R.id.badge_text)?.text = text.toString()
    }

    override fun showUserInfo(userPhone: String?, name: String?) {}
    override fun showCartBadge(text: Int) {
        // Same rule as showMessageBadge: a hidden cart badge gets the new text and is shown again.
        if (!hasCartBadge()) {
            addCartBadgeView()
        }
        cartBadge?.findViewById<TextView>(R.id.badge_text)?.text = text.toString()
    }

    override fun showUser(user: UserProfile?) {
        // The profile is stored both in the view model and in currentUser.
        viewModel.setUser(user)
        currentUser = user
    }

    private fun setUp() {
        selectedItemId = ui.bottomNavigation.selectedItemId
        // A pending deep-link transaction switches to the wallet tab, is loaded through the
        // presenter and is cleared so a later setUp call won't load it again.
        if (transactionId != "") {
            selectWalletTab()
            mPresenter.loadTransaction(transactionId)
            transactionId = ""
        }

        // While resumed, a true local-user value removes the notifications dot from the second bar
        // item, and false adds one.
        lifecycleScope.launchWhenResumed {
            viewModel.localUserFlow().collectLatest {
                if (it) {
                    removeCartBadgeView()
                } else {
                    addNotificationsBadgeView()
                }
            }
        }
    }

    fun refreshUserInfo() {
        lifecycleScope.launchWhenCreated {
            // Sends only ReloadAction, unlike the three startup events in onCreate.
            viewModel.eventChannel().send(MainAction.ReloadAction)
        }
    }

    override fun showResult(result: PaymentResult?) {
        super<Hilt_MainActivity>.showResult(result)
        // A null result passes a null profile to the view model.
        viewModel.setUser(result?.userProfile)
    }

    /**
     * Blanks the text and hides the view without removing it, so hasMessageBadge turns false and
     * the next showMessageBadge makes it visible again through addMessageBadgeView.
     */
    fun hideMessageBadge() {
        messageBadge?.findViewById<TextView>(R.id.badge_text)?.text = ""
        messageBadge?.visibility = View.GONE
    }

    /**
     * Mirrors hideMessageBadge for the cart badge.
     */
    fun hideCartBadge() {
        cartBadge?.findViewById<TextView>(R.id.badge_text)?.text = ""
        cartBadge?.visibility = View.GONE
    }

    // True only when the badge exists and is currently visible.
    fun hasMessageBadge(): Boolean {
        return messageBadge != null && messageBadge?.visibility == View.VISIBLE
    }

    // True only when the badge exists and is currently visible.
    fun hasCartBadge(): Boolean {
        return cartBadge != null && cartBadge?.visibility == View.VISIBLE
    }

    override fun onBackPressed() {
        // Home means the controller's current destination is showcase; with a null controller this
        // is false and back falls through to the default.
        val isHome = navController?.currentDestination?.id == R.id.nav_showcase
        // In alternate showcase mode, back switches the showcase fragment to its first inner tab
        // instead of leaving, so the activity stays open.
        if (isHome && tabMode == 1) {
            try {
                // The nav host's first child fragment is cast with as?, so any other fragment type
                // yields null and nothing is switched.
                val fragment = (ui.fragmentContainer
                    .getFragment<NavHostFragment>()
                    .childFragmentManager?.fragments?.get(0)) as? ShowcaseFragment
                // If the list is empty or the fragment has no view, the exception is swallowed by
                // the catch below and that back press does nothing.
                fragment?.requireView()?.post {
                    showShowcaseFirstTab()
                }
            } catch (ex: Exception) {
                // ignored
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun showForceUpdate(result: HandshakeResponse) {
        // Starts ForceUpdateActivity in a new task that clears the existing one; a response
        // without an update file does nothing.
        result.updateApp?.updateFile?.let { updateFile ->
            startActivity(
                IntentBuilder.build(this, ForceUpdateActivity::class.java)
                    .putExtra("param_object", updateFile)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    override fun showResultDialog(result: HandshakeResponse) {

        val binding = UpdateDialogBinding.inflate(layoutInflater, null, false)
        // Made non-cancelable so the dialog can only be left through one of its two buttons.
        val dialog = DialogFactory.create(this, binding.root).also { dialog ->
            dialog?.setCancelable(false)
        }
        binding.messageText.text = result.updateApp?.updateFile?.message

        // Force update dismisses the dialog and opens the update link; the home button dismisses
        // it and shows the cart badge with 1.
        binding.forceUpdateButton.setOnClickListener { view ->
            dismissAndForceUpdate(dialog = dialog, result = result, view = view)
        }
        binding.homeButton.setOnClickListener { view ->
            dismissAndSelectHome(dialog = dialog, view = view)
        }
    }

    /**
     * The bar's first child is its menu view; this removes the notifications_badge frame from the
     * second item (child index 1).
     */
    private fun removeCartBadgeView() {
        val bottomNavigationMenuView =
            ui.bottomNavigation.getChildAt(0) as BottomNavigationMenuView?
        val view = bottomNavigationMenuView?.getChildAt(1)
        val itemView = view as BottomNavigationItemView?
        itemView?.run {
            findViewById<FrameLayout?>(R.id.notifications_badge)?.let { removeView(it) }
        }
    }

    /**
     * Adds a 10dp white_smoke dot with a 1dp white stroke and 5dp corners to the second bar item;
     * e.g. at density 3.0 the dot is 30x30px, stroke 3px, corner radius 15px.
     */
    private fun addNotificationsBadgeView() {
        val bottomNavigationMenuView =
            ui.bottomNavigation.getChildAt(0) as BottomNavigationMenuView?
        val child = bottomNavigationMenuView?.getChildAt(1)
        val itemView = child as BottomNavigationItemView?
        itemView?.run {

            val badge = FrameLayout(this@MainActivity.wrapCtxIfNeeded(0)).apply {

                id = View.NO_ID

                // This id lets removeCartBadgeView find the frame and remove it.
                id = R.id.notifications_badge

                addView(context.viewFactory.invoke(View::class.java, context.wrapCtxIfNeeded(0)).apply {
                    id = View.NO_ID
                    GradientDrawable().apply {
                        setColor(ContextCompat.getColor(context, R.color.white_smoke))
                        setStroke((1 * context.resources.displayMetrics.density).toInt(), Color.WHITE)
                        cornerRadius = (5 * context.resources.displayMetrics.density).toInt().toFloat()
                    }.also {
                        background = it
                    }
                }, FrameLayout.LayoutParams(
                    (context.resources.displayMetrics.density * 10).toInt(),
                    (context.resources.displayMetrics.density * 10).toInt()
                ).apply {
                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    gravity = Gravity.CENTER
                    // marginStart is used from API 17; older versions fall back to leftMargin. On
                    // density 3.0 either gives 30px.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        marginStart = (10 * context.resources.displayMetrics.density).toInt()
                    } else {
                        leftMargin = (10 * context.resources.displayMetrics.density).toInt()
                    }
                    // Lifts the centred dot 16dp, 48px at density 3.0, toward the top of the item.
                    bottomMargin = (16 * context.resources.displayMetrics.density).toInt()

                })
            }
            addView(badge)
        }
    }

    /**
     * The first call inflates layout_badge with the menu view only as the layout parent (not
     * attached) and adds it to the fifth bar item; later calls just make the stored badge visible.
     */
    private fun addMessageBadgeView() {

        if (messageBadge == null) {
            val bottomNavigationMenuView =
                ui.bottomNavigation.getChildAt(0) as BottomNavigationMenuView?
            val view = bottomNavigationMenuView?.getChildAt(4)
            val itemView = view as BottomNavigationItemView?
            messageBadge =
                LayoutInflater.from(this)
                    .inflate(R.layout.layout_badge, bottomNavigationMenuView, false)
            itemView?.addView(messageBadge)
        } else {
            messageBadge!!.visibility = View.VISIBLE
        }
    }

    private fun addCartBadgeView() {
        // The count grows on every call, even when the badge already exists. It only becomes the
        // text when the badge is first created; after that, showCartBadge sets the text.
        cartBadgeCount++

        if (cartBadge == null) {
            // Example: the first call makes cartBadgeCount 1 and the text "1"; a second call after
            // hideCartBadge raises the count to 2 but only makes the badge visible.
            val bottomNavigationMenuView =
                ui.bottomNavigation.getChildAt(0) as BottomNavigationMenuView?
            val view = bottomNavigationMenuView?.getChildAt(0)
            val itemView = view as BottomNavigationItemView?
            cartBadge =
                LayoutInflater.from(this)
                    .inflate(R.layout.layout_badge, bottomNavigationMenuView, false)

            cartBadge?.findViewById<TextView>(R.id.badge_text)?.text =
                cartBadgeCount.toString()
            itemView?.addView(cartBadge)
        } else {
            cartBadge!!.visibility = View.VISIBLE
        }
    }

    /**
     * Animates the status bar over 500 ms from currentColor: showcase goes to default_background
     * when tabMode is 0 or swamp when it is 1, and any other tab goes to swamp with the
     * light-icons flag off.
     */
    private fun clickListener(item: MenuItem) {
        if (item.itemId == R.id.nav_showcase) {
            ViewExtensions.setStatusBarLightIcons(this, tabMode == 0)
            val colorAnimation = ValueAnimator.ofObject(
                ArgbEvaluator(), currentColor, ContextCompat.getColor(
                    this,
                    if (tabMode == 0) {
                        R.color.default_background
                    } else {
                        R.color.swamp
                    }
                )
            )
            colorAnimation.duration = 500 // milliseconds
            // Each frame stores the animated colour in currentColor, so a tap during an animation
            // starts the next one from the colour on screen.
            colorAnimation.addUpdateListener { animator: ValueAnimator ->
                currentColor = animator.animatedValue as Int
                ViewExtensions.setStatusBarColor2(
                    this,
                    animator.animatedValue as Int
                )
                colorAnimation.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(p0: Animator) {
                        tabMode = 0
                    }

                    override fun onAnimationStart(p0: Animator) {}

                    override fun onAnimationCancel(p0: Animator) {}

                    override fun onAnimationRepeat(p0: Animator) {}
                })
            }
            colorAnimation.start()
        } else {
            ViewExtensions.setStatusBarLightIcons(this, false)

            val colorAnimation = ValueAnimator.ofObject(
                ArgbEvaluator(),
                currentColor, ContextCompat.getColor(this, R.color.swamp)
            )
            colorAnimation.duration = 500 // milliseconds
            colorAnimation.addUpdateListener { animator: ValueAnimator ->
                currentColor = animator.animatedValue as Int
                ViewExtensions.setStatusBarColor2(
                    this,
                    animator.animatedValue as Int
                )
            }
            // When this animation ends tabMode goes back to 0, so the next showcase tap animates
            // to default_background.
            colorAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(p0: Animator) {
                    tabMode = 0
                }

                override fun onAnimationStart(p0: Animator) {}

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationRepeat(p0: Animator) {}
            })
            colorAnimation.start()
        }
    }

    private fun showShowcaseSecondTab(page: Int, position: Int) {
        // Acts only when a page was requested (not -1) and the selected item is showcase; any page
        // value other than -1 has the same effect.
        if (page != -1 && position == R.id.nav_showcase) {
            val fragment = (ui.fragmentContainer
                .getFragment<NavHostFragment>()
                .childFragmentManager.fragments[0]) as? ShowcaseFragment
            fragment?.showSecondTab()
        }
    }

    /**
     * position is an index into the bar menu, not an item id; e.g. selectTab(2, 1) selects the
     * third menu item and, if it is showcase, its second inner tab once the posted call runs after
     * navigation.
     */
    fun selectTab(position: Int, page: Int = -1) {
        val itemId = ui.bottomNavigation.menu.getItem(position).itemId
        ui.bottomNavigation.selectedItemId = itemId
        ui.bottomNavigation.post {
            showShowcaseSecondTab(page, itemId)
        }
    }

    private fun showShowcaseFirstTab() {
        val fragment = (ui.fragmentContainer
            .getFragment<NavHostFragment>()
            .childFragmentManager?.fragments?.get(0)) as? ShowcaseFragment
        fragment?.showFirstTab()
    }

    private fun setUpNavigation(finalHost: NavHostFragment) {
        navController = finalHost.navController

        // Selected before the listener is set, so this selection triggers no navigation or colour
        // animation.
        ui.bottomNavigation.selectedItemId = R.id.nav_showcase
        ui.bottomNavigation.setOnItemSelectedListener { item: MenuItem ->
            clickListener(item)
            val itemId = item.itemId
            // Menu item ids double as destination ids; reselecting the current destination skips
            // navigation but still runs the colour animation above.
            if (itemId != navController?.currentDestination?.id) {
                navController?.navigate(
                    item.itemId,
                    null,
                    navOptions {
                        anim {
                            enter = R.anim.fade_in_300
                            exit = R.anim.fade_out_300
                            popEnter = R.anim.fade_in_300
                            popExit = R.anim.fade_out_300
                        }
                        launchSingleTop = true
                        // Popping up to showcase (not inclusive) together with launchSingleTop
                        // keeps at most one tab above showcase, so back from any tab returns to
                        // showcase.
                        popUpTo(R.id.nav_showcase)
                    }
                )
            }
            // Returning true lets the bar show the item as selected.
            true
        }
        // Last destination a logged-out user may stay on; the listener below sends the bar back to
        // it.
        var currentDestination = R.id.nav_showcase
        navController?.addOnDestinationChangedListener { controller: NavController, destination: NavDestination, arguments: Bundle? ->
            if (destination.id == R.id.nav_messages) {
                hideMessageBadge()
            }
            if (destination.id == R.id.nav_cart) {
                hideCartBadge()
            }

            // Leaving showcase resets the view model's current page to 0.
            if (destination.id != R.id.nav_showcase) {
                viewModel.setCurrentPage(0)
            }

            // Each visit to formats sends SubmitAction.
            if (destination.id == R.id.nav_formats) {
                lifecycleScope.launchWhenCreated {
                    Logger.logDebug("seen")
                    viewModel.eventChannel().send(MainAction.SubmitAction)
                }
            }

            // Keeps the bar in sync with navigation not started by a tap, such as back; the item
            // listener then sees the same destination and does not navigate again.
            ui.bottomNavigation.selectedItemId = destination.id

            // For a logged-out user on showcase, tapping cart navigates there, starts
            // TransactionView and reselects showcase (again after a post), which navigates back;
            // showcase and unlisted destinations become the new currentDestination.
            if (!viewModel.isUserLoggedIn()) {
                when (destination.id) {
                    R.id.nav_messages -> {
                        TransactionView.start(this@MainActivity)
                        ui.bottomNavigation.selectedItemId = currentDestination

                        ui.bottomNavigation.post {
                            ui.bottomNavigation.selectedItemId = currentDestination
                        }
                    }
                    R.id.nav_showcase -> {
                        currentDestination = destination.id
                    }
                    R.id.nav_cart -> {
                        TransactionView.start(this@MainActivity)
                        ui.bottomNavigation.selectedItemId = currentDestination

                        ui.bottomNavigation.post {
                            ui.bottomNavigation.selectedItemId = currentDestination
                        }
                    }
                    R.id.nav_formats -> {
                        TransactionView.start(this@MainActivity)
                        ui.bottomNavigation.selectedItemId = currentDestination

                        ui.bottomNavigation.post {
                            ui.bottomNavigation.selectedItemId = currentDestination
                        }
                    }
                    R.id.nav_tracker -> {
                        TransactionView.start(this@MainActivity)
                        ui.bottomNavigation.selectedItemId = currentDestination

                        ui.bottomNavigation.post {
                            ui.bottomNavigation.selectedItemId = currentDestination
                        }
                    }
                    else -> {
                        currentDestination = destination.id
                    }
                }
            }
        }

        // Runs before the deep-link and extra handling below, so those selections take effect
        // later and override it.
        selectStartTab()

        if (intent.action == "action_shortcut_click") {
            // The extra holds a Transaction as JSON, which Gson parses before it is passed to
            // showShortcut.
            val shortcut = intent.getStringExtra("shortcut")
            shortcut?.let {
                val transaction = Gson().fromJson(it, Transaction::class.java)
                showShortcut(transaction)
            }
        }

        if (intent.action == Intent.ACTION_VIEW) {
            // An integer position within the menu size selects that menu index; a missing,
            // non-numeric or out-of-range value, e.g. -1, selects index 2.
            intent.data
                ?.getQueryParameter("position")
                ?.toIntOrNull()
                ?.takeIf { it in 0 until ui.bottomNavigation.menu.size() }
                ?.let {
                    selectTab(it)
                } ?: selectTab(2)

            if (intent.hasExtra("IDENTIFIER")) {
                startActivity(
                    IntentBuilder.build(this, NorneLiaActivity::class.java)
                        .putExtra("IDENTIFIER", intent.getStringExtra("IDENTIFIER"))
                )
            }

            // Only the presence of PURCHASE_ID is checked; ShopActivity receives the Transaction
            // id type and page 1.
            if (intent.hasExtra("PURCHASE_ID")) {
                Intent(this, ShopActivity::class.java).also {
                    it.putExtra("t", ProductsRequest.IdType.Transaction.value)
                    it.putExtra("page", 1)
                    startActivity(it)
                }
            }
        }

        if (intent.hasExtra("BOTTOM_NAVIGATION_POSITION")) {
            // Unlike the position extras, this value is used directly as a menu item id, not an
            // index; -1 means absent.
            val position = intent.getIntExtra("BOTTOM_NAVIGATION_POSITION", -1)
            if (position != -1) {
                ui.bottomNavigation.selectedItemId = position
            }
        }

        // A link in the intent extra is relaunched as ACTION_VIEW only when its scheme is app,
        // carrying all of this intent's extras; other schemes are ignored and a failed start is
        // printed, not thrown.
        if (intent.hasExtra("intent")) {
            val bundle = intent.extras
            if (bundle != null) {
                val link = bundle.getString("intent")
                if (link != null) {
                    val uri = link.toUri()
                    try {
                        if (uri.scheme == "app") {
                            val browserIntent = Intent(Intent.ACTION_VIEW, link.toUri())
                            val extras = intent.extras
                            if (extras != null) {
                                browserIntent.putExtras(extras)
                            }
                            startActivity(browserIntent)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        // Called after the start tab is chosen, so a deep-link transaction can still switch to the
        // wallet tab.
        setUp()

        // Each in-app message the view model emits is handed to emitInAppMessage once the activity
        // is created.
        lifecycleScope.launchWhenCreated {
            viewModel.inAppMessagesFlow().collectLatest { data ->
                emitInAppMessage(data)
            }
        }

        val intent = intent
        // Runs after selectStartTab has already used the same extra, so any position other than -1
        // ends on menu index 2 with its second inner tab.
        if (intent != null && intent.getIntExtra("position", -1) != -1) {
            selectTab(2, 1)
        }
    }

    private fun dismissAndForceUpdate(
        dialog: android.app.Dialog?,
        result: HandshakeResponse,
        view: View?
    ) {
        dialog?.dismiss()
        openUpdateLink(result)
    }

    private fun dismissAndSelectHome(dialog: android.app.Dialog?, view: View?) {
        dialog?.dismiss()
        // The home button leaves the cart badge visible with text 1.
        showCartBadge(1)
    }

    fun selectWalletTab() {
        // The tracker item acts as the wallet tab.
        ui.bottomNavigation.selectedItemId = R.id.nav_tracker
    }

    fun selectStartTab() {
        try {
            // position defaults to 2: 0 cart, 1 formats, 2 showcase, 3 tracker, 4 messages; 5
            // opens showcase with tabMode 1, and unknown values open showcase.
            ui.bottomNavigation.selectedItemId = when (intent.getIntExtra("position", 2)) {
                0 -> R.id.nav_cart
                1 -> R.id.nav_formats
                2 -> R.id.nav_showcase
                3 -> R.id.nav_tracker
                4 -> R.id.nav_messages
                5 -> {
                    tabMode = 1
                    R.id.nav_showcase
                }
                else -> R.id.nav_showcase
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Opens the update link, then the fallback link if no activity handles the first, then shows a
     * no-browser toast if neither is handled.
     */
    private fun openUpdateLink(data: HandshakeResponse) {
        try {
            val link = data.updateApp?.updateFile?.link
            val uri = Uri.parse(link)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (ex: ActivityNotFoundException) {
            val link = data.updateApp?.updateFile?.fallbackLink
            val uri = Uri.parse(link)
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                showToastRes(R.string.no_browser_found)
            }
        }
    }

    companion object
}
