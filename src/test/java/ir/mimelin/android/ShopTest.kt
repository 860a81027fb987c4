/*
 * Exercises the shop in two ways. Most tests run the app end to end: they sign in through AppRun,
 * open LandingActivity or ShopActivity, tap or click by visible text and poll with idleUntil. They
 * then check both the on-screen texts and the server's shop packs, with AppRun.show taking
 * screenshots along the way. The rest build one piece directly, such as the item diff callback,
 * the check-list adapter, the terms sheet or the store adapter, and assert on its state alone.
 * productPage and buy are shared by the product-page tests.
 */
package ir.mimelin.android

import android.widget.FrameLayout
import android.widget.CheckBox
import ui.shop.ListItem
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.data.model.api.shop.Product
import app.showcase.store.StoreAdapter
import app.shop.list.CheckListViewHolder
import ir.mimelin.android.ui.shop.fragments.TermOfServiceBottomSheet
import ir.mimelin.android.data.model.api.shop.TermsOfServicesItem
import org.robolectric.Robolectric
import app.feed.ItemDiffCallbacks
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.widget.SelectProductColorChip
import ir.mimelin.android.ui.shop.fragments.product.ChangeNumberView
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.ui.shop.cart.deliver.DeliverMethodInfoActivity
import ir.mimelin.android.ui.shop.self.ShopActivity
import org.junit.Assert.assertEquals
import app.charity.model.ShopCartRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The shop: a store's page, a product, the cart's delivery address, paying for a cart, the orders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class ShopTest {
    companion object {
        /**
         * Reading AppRun.server here forces its initialisation once before this class's tests run,
         * and the value is not used.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    @Test
    fun theShowcaseLeadsToAStoreAndItsProducts() {
        AppRun.signIn("09121410001")
        // When the user is signed in, following the landing screen is expected to reach the main
        // screen, which holds the shop row.
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java))
        assertTrue(AppRun.idleUntil({ main.getString(R.string.shop) in AppRun.texts(main) }))
        // the main screen's shop row turns to the shop showcase: a row of stores and one of products, from the stand-in's shop
        AppRun.tap(main, main.getString(R.string.shop))
        // The screen's texts are passed as the message, so a failure shows what was on screen if
        // the store and product never appeared.
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).containsAll(listOf("Tehran Market", "Headphones")) }))
        AppRun.show(main, "shop-showcase")
        // the headphones at the figure their product page shows (toman), not in rial
        assertTrue(AppRun.texts(main).toString(), "120,000" in AppRun.texts(main) && "1,200,000" !in AppRun.texts(main))
        AppRun.tap(main, "Tehran Market")
        // follow returns the activity that the tap on the store started, and that activity is then
        // polled until its products have loaded.
        val shop = AppRun.follow(main)
        AppRun.idleUntil({ AppRun.texts(shop).any { it.contains("Headphones") } })
        AppRun.show(shop, "shop-store")
        val texts = AppRun.texts(shop)
        assertTrue(texts.toString(), texts.any { it.contains("Tehran Market") })
        assertTrue(texts.toString(), texts.any { it.contains("Headphones") } && texts.any { it.contains("Poetry book") })
        // Product names are matched as substrings, but prices must equal a whole text view
        // exactly.
        assertTrue(texts.toString(), "120,000" in texts && "30,000" in texts)
    }

    @Test
    fun theShowcaseProductRowsAllListsEveryProduct() {
        AppRun.signIn("09121410006")
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java))
        AppRun.tap(main, main.getString(R.string.shop))
        // The "Products" title shows that the showcase rows have loaded before the view-more
        // button is clicked.
        assertTrue(AppRun.idleUntil({ "Products" in AppRun.texts(main) }))
        // the products row's "all": the row's whole list, on a page of its own
        AppRun.click(main, main.getString(R.string.store_view_more))
        val all = AppRun.follow(main)
        // The new page loads on its own schedule, so its texts are polled until all four product
        // names are present.
        assertTrue(AppRun.texts(all).toString(), AppRun.idleUntil({ AppRun.texts(all).containsAll(listOf("Headphones", "Poetry book", "Phone charger", "T-shirt")) }))
        AppRun.show(all, "shop-all-products")
    }

    // ShopShowcaseFragment opens a product with "t" = product and its id under "i".
    private fun productPage(id: String): ShopActivity {
        // Example: productPage("p-1") starts ShopActivity with "product" under "t" and "p-1" under
        // "i", the same id the cart check later looks for in the server's packs.
        val intent = Intent(Base.getInstance(), ShopActivity::class.java).putExtra("t", "product").putExtra("i", id)
        return AppRun.start(ShopActivity::class.java, intent)
    }

    /** The buy bar's button (the page's last "Buy"; the first one titles the reward row); [idle]: then idles. */
    private fun buy(shop: ShopActivity, idle: Boolean = true) {
        val views = ArrayList<View>()
        shop.window.decorView.findViewsWithText(views, shop.getString(R.string.buy), View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText also returns hidden views, so only shown ones count; the last of these
        // in tree order is taken, and last throws if none is shown.
        views.last { it.isShown }.performClick()
        // The default wait gives the cart request time to reach the server; the colour test turns
        // it off so it can poll for the refusal message itself.
        if (idle) AppRun.idleUntil(millis = 500)
    }

    @Test
    fun buyingOnAProductPagePutsItInTheCart() {
        val phone = "09121410002"
        AppRun.signIn(phone)
        val shop = productPage("p-1")
        AppRun.idleUntil({ AppRun.texts(shop).any { it.contains("Headphones") } })
        AppRun.show(shop, "shop-product")
        assertTrue(AppRun.texts(shop).toString(), AppRun.texts(shop).any { it.contains("120,000") })
        buy(shop)
        // The check is polled because the cart update reaches the server asynchronously, and it
        // passes once any pack holds exactly one of p-1.
        assertTrue(AppRun.idleUntil({ AppRun.server.shop.packs.values.any { it.items["p-1"] == 1 } }))
    }

    @Test
    fun aProductInColoursIsBoughtOnlyInAChosenColour() {
        AppRun.signIn("09121410004")
        val shop = productPage("p-4")
        // chips is a function rather than a value, so each call sees the chips currently in the
        // view tree.
        fun chips() = AppRun.allViews(shop.window.decorView).filterIsInstance<SelectProductColorChip>()
        // The chips must read exactly Red and then Blue, in that order, before anything is tapped.
        assertTrue(AppRun.idleUntil({ "T-shirt" in AppRun.texts(shop) && chips().map { it.text.toString() } == listOf("Red", "Blue") }))
        // Reads the packs while holding AppRun.server's monitor. It returns null when no pack
        // holds p-4, and otherwise a pair of the item's count and stored colour, such as 1 to
        // "Blue".
        fun inCart() = synchronized(AppRun.server) { AppRun.server.shop.packs.values.firstOrNull { "p-4" in it.items }?.let { it.items["p-4"] to it.colors["p-4"] } }
        // the colour that comes chosen is tapped off: Buy is refused with the app's message (a snackbar, seen before it goes)
        chips().filter { it.isChecked }.forEach { it.performClick() }
        buy(shop, idle = false)
        val refusal = shop.getString(R.string.message_please_select_product_colors)
        assertTrue(AppRun.idleUntil({ refusal in AppRun.texts(shop) }))
        // The refused tap must leave p-4 out of every pack.
        assertEquals(null, inCart())
        // with Blue chosen, the buy bar's count stepper (open since the first tap) puts the T-shirt in the cart in Blue
        chips().single { it.text == "Blue" }.performClick()
        // Only the shown stepper counts, because hidden ones may remain in the tree; its plus
        // button raises the count, and the poll below expects exactly one in Blue.
        AppRun.allViews(shop.window.decorView).filterIsInstance<ChangeNumberView>().single { it.isShown }.plusButton.performClick()
        assertTrue(AppRun.idleUntil({ inCart() == (1 to "Blue") }))
    }

    @Test
    fun aProductsSpecificationAndPhotosOpenFromItsPage() {
        AppRun.signIn("09121410005")
        val shop = productPage("p-1")
        // the page lists three specifications; the button beside their header shows them all on a page of their own
        fun shows(text: String) = AppRun.texts(shop).any { it.contains(text) }
        assertTrue(AppRun.idleUntil({ shows("Brand") }))
        // Warranty is one of the specifications the product page leaves out, so it must not show
        // yet.
        assertFalse(shows("Warranty"))
        val header = AppRun.allViews(shop.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text == shop.getString(R.string.product_details) }
        // The button is searched only inside the header's parent, and single() throws unless
        // exactly one shown MaterialButton is there.
        AppRun.allViews(header.parent as View).filterIsInstance<MaterialButton>().single { it.isShown }.performClick()
        assertTrue(AppRun.texts(shop).toString(), AppRun.idleUntil({ shows("Warranty") && shows("18 months") }))
        AppRun.show(shop, "shop-specifications")
        // back on the product, a tap on its photo shows its two photos full screen, counted
        shop.onBackPressedDispatcher.onBackPressed()
        // Seeing Brand again confirms that back returned from the specifications page to the
        // product.
        assertTrue(AppRun.idleUntil({ shows("Brand") }))
        val slider = AppRun.allViews(shop.window.decorView).filterIsInstance<ViewPager2>().first { it.isShown }
        (slider.getChildAt(0) as RecyclerView).getChildAt(0).performClick()
        // A counter text containing "2 /" shows that the viewer counts two photos.
        assertTrue(AppRun.texts(shop).toString(), AppRun.idleUntil({ AppRun.texts(shop).any { it.contains("2 /") } }))
        AppRun.show(shop, "shop-photos")
    }

    @Test
    fun choosingAnAddressFillsTheCartsDeliveryInfo() {
        val phone = "09121410003"
        AppRun.signIn(phone)
        val dataManager = Base.getInstance().dataManager
        // a cart as the store page's add button leaves it, and an address saved as the address form saves it
        val cart = runBlocking(Dispatchers.IO) { dataManager.updateCart(ShopCartRequest("p-1", true)) }.data!!.carts!!.first()
        runBlocking(Dispatchers.IO) {
            dataManager.saveAddress(ir.mimelin.android.data.model.api.shop.address.Address(title = "Home", address = "12 Azadi St", postalCode = "1234567890"))
        }
        // CartFragment opens the delivery screen with the cart under "DATA".
        val screen = AppRun.start(DeliverMethodInfoActivity::class.java,
            Intent(Base.getInstance(), DeliverMethodInfoActivity::class.java).putExtra("DATA", cart))
        // The address list loads on its own schedule, so its text is polled in before it is tapped
        // to select it.
        AppRun.idleUntil({ AppRun.texts(screen).any { it.contains("12 Azadi St") } })
        AppRun.tap(screen, "12 Azadi St")
        AppRun.click(screen, screen.getString(R.string.go_to_payment))
        // The screen finishes itself after a successful submit, and the result it set is then read
        // from its shadow.
        assertTrue(AppRun.idleUntil({ screen.isFinishing }))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue((shadowOf(screen).resultIntent.getSerializableExtra("CART_DATA") as Cart).isClientExtraInfoFilled)
        // The server's pack with the cart's id must now have an address; only that it is not null
        // is checked.
        assertTrue(AppRun.server.shop.packs.values.first { it.id == cart.cartId }.addressId != null)
    }

    @Test
    fun aRefreshedProductOrStoreWithChangedFieldsIsRebound() {
        val diff = ItemDiffCallbacks.itemDiffCallback
        val product = Product(id = "p1", price = 1_200_000)
        // Example: the same product at 1,200,000 and at 900,000 counts as the same item, because
        // its id is unchanged. The changed price makes the contents differ, so the row is rebound.
        assertTrue(diff.areItemsTheSame(ListItem.ProductItem(product), ListItem.ProductItem(product.copy(price = 900_000))))
        assertFalse(diff.areContentsTheSame(ListItem.ProductItem(product), ListItem.ProductItem(product.copy(price = 900_000))))
        assertTrue(diff.areContentsTheSame(ListItem.ProductItem(product), ListItem.ProductItem(product)))
        val store = Store(shopId = "s1", title = "Tehran Market")
        // A store whose title changed is likewise treated as changed content.
        assertFalse(diff.areContentsTheSame(ListItem.StoreItem(store), ListItem.StoreItem(store.copy(title = "Tehran Market 2"))))
    }

    @Test
    fun aCheckListEntryIsCheckedByOneTapAndUncheckedByAnother() {
        val entry = Product.ListItem(text = "Gift wrap")
        val reported = mutableListOf<Boolean>()
        // The callback records each entry's isSelected when the adapter reports a change, building
        // the list checked at the end.
        val adapter = CheckListViewHolder.CheckBoxAdapter(listOf(entry)) { reported += it.isSelected }
        // A themed LinearLayout serves as the parent, so the holder inflates without a
        // RecyclerView.
        val holder = adapter.onCreateViewHolder(android.widget.LinearLayout(AppRun.themed()), 0)
        adapter.onBindViewHolder(holder, 0)
        val box = holder.itemView as CheckBox
        // the change reaches the entry on the main thread
        box.performClick()
        // The 100 ms idle lets the posted change run before the box and entry are read.
        AppRun.idleUntil(millis = 100)
        assertTrue(box.isChecked && entry.isSelected)
        box.performClick()
        AppRun.idleUntil(millis = 100)
        assertFalse(box.isChecked || entry.isSelected)
        // There must be exactly two reports, true and then false, one for each tap.
        assertEquals(listOf(true, false), reported)
    }

    @Test
    fun aRecycledCheckBoxShowsItsNewEntrysState() {
        val wrap = Product.ListItem(text = "Gift wrap")
        val card = Product.ListItem(text = "Greeting card")
        val adapter = CheckListViewHolder.CheckBoxAdapter(listOf(wrap, card)) {}
        val holder = adapter.onCreateViewHolder(android.widget.LinearLayout(AppRun.themed()), 0)
        adapter.onBindViewHolder(holder, 0)
        val box = holder.itemView as CheckBox
        box.performClick()
        AppRun.idleUntil(millis = 100)
        // the checked holder is reused for the unchecked entry, and the first entry keeps its tick
        adapter.onBindViewHolder(holder, 1)
        AppRun.idleUntil(millis = 100)
        // The reused box must show the second entry as unchecked, and the tick must not carry over
        // to mark that entry selected.
        assertFalse(box.isChecked || card.isSelected)
        // The first entry keeps its selection even though its view now shows another entry.
        assertTrue(wrap.isSelected)
    }

    @Test
    fun theTermsSheetKeepsItsTermsWhenTheScreenTurns() {
        // A plain AppCompatActivity hosts the sheet, so only the sheet's own state is under test.
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup()
        TermOfServiceBottomSheet().setItems(listOf(TermsOfServicesItem(title = "Returns", description = "Within seven days")))
            .show(host.get().supportFragmentManager, "terms")
        AppRun.idleUntil(millis = 100)
        // recreate destroys and rebuilds the activity, as a rotation would, and the sheet is then
        // found again by its tag in the new fragment manager.
        host.recreate()
        AppRun.idleUntil(millis = 100)
        val sheet = host.get().supportFragmentManager.findFragmentByTag("terms") as TermOfServiceBottomSheet
        // The terms are read from the recreated sheet's dialog window, which shows that the list
        // given to setItems outlived the recreation.
        assertTrue(AppRun.texts(sheet.requireDialog().window!!.decorView).containsAll(listOf("Returns", "Within seven days")))
    }

    @Test
    fun aCategorysStoreRowIsASquareCellOfATwoColumnGrid() {
        val context = AppRun.themed()
        val adapter = StoreAdapter(context, {}, app.showcase.store.StoreType.STORE)
        // The holder is cast to StoreViewHolder so that bind can be called directly.
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        (holder as StoreAdapter.StoreViewHolder).bind(Store(shopId = "s1", title = "Tehran Market"), true, 0, false)
        val params = holder.itemView.layoutParams
        val screen = context.resources.displayMetrics.widthPixels
        // Example: on a screen 1000 pixels wide the cell must be square, with a width from 250 to
        // 499 pixels, which fits two cells to a row.
        assertTrue("${params.width}x${params.height} of $screen", params.height == params.width && params.width in screen / 4 until screen / 2)
    }
}
