package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.ui.shop.cart.address.self.AddressActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.ui.shop.activity.MyPurchasesActivity
import ir.mimelin.android.ui.shop.activity.PurchaseOrderDetailsActivity
import ir.mimelin.android.ui.shop.cart.deliver.DeliverMethodInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import ir.mimelin.android.ui.shop.fragments.product.ChangeNumberView
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.main.view.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The shop's cart: products added from their pages, a count changed, the cart's delivery details, paying, the orders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** Read under the server's lock: the stand-in changes carts while it answers the app. */
    private fun count(phone: String, productId: String) = synchronized(AppRun.server) {
        AppRun.server.shop.packs.values.filter { it.userId == AppRun.server.user(phone)!!.id }.sumOf { it.items[productId] ?: 0 }
    }

    /** Opens a product's page as the shop showcase does ("t" = product, its id under "i") and taps the buy bar's button. */
    private fun buy(id: String, title: String): ShopActivity {
        val intent = Intent(Base.getInstance(), ShopActivity::class.java).putExtra("t", "product").putExtra("i", id)
        val shop = AppRun.start(ShopActivity::class.java, intent)
        assertTrue(AppRun.idleUntil({ AppRun.texts(shop).any { it.contains(title) } }))
        val views = ArrayList<View>()
        shop.window.decorView.findViewsWithText(views, shop.getString(R.string.buy), View.FIND_VIEWS_WITH_TEXT)
        views.last { it.isShown }.performClick()
        return shop
    }

    /** The shop showcase's cart button: ShopActivity with "t" = transaction, page 0 (the cart tab) and "hasCart". */
    private fun openCart(): ShopActivity = AppRun.start(ShopActivity::class.java,
        Intent(Base.getInstance(), ShopActivity::class.java).putExtra("t", "transaction").putExtra("page", 0).putExtra("hasCart", true))

    @Test
    fun twoProductsGoInTheCartAndItsTotalFollowsACountChange() {
        val phone = "09121420001"
        AppRun.signIn(phone)
        val headphones = buy("p-1", "Headphones")          // digital
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 1 }))
        buy("p-2", "Poetry book")                          // books
        assertTrue(AppRun.idleUntil({ count(phone, "p-2") == 1 }))

        var cart = openCart()
        // 120,000 + 30,000 toman
        assertTrue(AppRun.texts(cart).toString(), AppRun.idleUntil({ AppRun.texts(cart).any { it.contains("150,000") } }))

        // one more pair of headphones with the product page's count stepper
        val stepper = AppRun.allViews(headphones.window.decorView).filterIsInstance<ChangeNumberView>().first { it.isShown }
        stepper.plusButton.performClick()
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 2 }))

        cart = openCart()
        assertTrue(AppRun.texts(cart).toString(), AppRun.idleUntil({ AppRun.texts(cart).any { it.contains("270,000") } }))
        AppRun.show(cart, "cart")
    }

    /** The main screen with its bottom bar's Cart tab selected. */
    private fun mainCartTab(): MainActivity = AppRun.start(MainActivity::class.java).also { main ->
        AppRun.allViews(main.window.decorView).filterIsInstance<BottomNavigationView>().single().selectedItemId = R.id.nav_cart
    }

    @Test
    fun theMainScreensCartTabShowsTheCart() {
        val phone = "09121420005"
        AppRun.signIn(phone)
        buy("p-1", "Headphones")
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 1 }))
        val main = mainCartTab()
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).any { it.contains("120,000") } }))
        assertTrue(AppRun.texts(main).contains("Tehran Market"))
        AppRun.show(main, "main-cart-tab")
        // the card's "show details" (its words as the card writes them): the store's cart page with its product's card;
        // a cart without delivery details opens the delivery screen at once
        AppRun.tap(main, "مشاهده جزییات محصولات")
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).containsAll(listOf("Headphones", main.getString(R.string.shop_title, "Tehran Market"))) }))
        assertEquals(DeliverMethodInfoActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        AppRun.show(main, "store-cart")
    }

    @Test
    fun aStoresCartIsRemovedFromTheCartTab() {
        val phone = "09121420007"
        AppRun.signIn(phone)
        buy("p-1", "Headphones")
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 1 }))
        val main = mainCartTab()
        assertTrue(AppRun.idleUntil({ shown(main, "Tehran Market") != null }))
        // the store card's options chevron, then the delete sheet's confirm button
        val card = generateSequence(shown(main, "Tehran Market") as View) { it.parent as? View }.takeWhile { it !is RecyclerView }.last()
        AppRun.allViews(card).filterIsInstance<ImageView>().filter { it.hasOnClickListeners() }.let { assertEquals(1, it.size); it[0].performClick() }
        val confirm = main.getString(R.string.layout_confirm_delete_message)
        fun button() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.allViews(it.window!!.decorView) }.orEmpty()
            .filterIsInstance<MaterialButton>().firstOrNull { it.text.toString() == confirm }
        assertTrue(AppRun.idleUntil({ button() != null }))
        button()!!.performClick()
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 0 }))
        // the main screen stays, without the store's card
        assertTrue(AppRun.idleUntil({ shown(main, "Tehran Market") == null }))
        assertFalse(main.isFinishing)
    }

    /** The shown button or text view whose text is [text]. */
    private fun shown(activity: Activity, text: String) =
        AppRun.allViews(activity.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

    /** Types [value] into the shown field titled [title]. */
    private fun type(activity: Activity, title: String, value: String) =
        AppRun.allViews(activity.window.decorView).filterIsInstance<CustomEditText>().first { it.isShown && it.title == title }
            .let { field -> AppRun.allViews(field).filterIsInstance<EditText>().first().setText(value) }

    /** Opens the chooser row titled [title] (its button lies over the field) and taps [item], then [next] in the sheet it opens next. */
    private fun choose(activity: Activity, title: String, item: String, next: String) {
        val row = AppRun.allViews(activity.window.decorView).filterIsInstance<CustomEditText>().first { it.isShown && it.title == title }.parent as View
        AppRun.allViews(row).filterIsInstance<MaterialButton>().single().performClick()
        for (text in listOf(item, next)) {
            fun row() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.allViews(it.window!!.decorView) }.orEmpty()
                .filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
            assertTrue(text, AppRun.idleUntil({ row() != null }))
            row()!!.performClick()
        }
    }

    /** The delivery screen's "Add address": the address form, filled in and finalized; returns the form. */
    private fun addAddress(delivery: Activity, postalCode: String): Activity {
        AppRun.click(delivery, delivery.getString(R.string.add_address))
        val request = shadowOf(delivery).nextStartedActivityForResult
        val form = AppRun.start(AddressActivity::class.java, request.intent)
        assertTrue(AppRun.idleUntil({ AppRun.server.wasRequested("GET", "shop/cities") && form.getString(R.string.postal_code) in AppRun.texts(form) }))
        type(form, form.getString(R.string.address_title), "Home")
        choose(form, form.getString(R.string.province), "Tehran", "Shemiran")
        type(form, form.getString(R.string.address), "12 Azadi St")
        type(form, form.getString(R.string.postal_code), postalCode)
        // tapped without idling after it: a refusal shows in a snackbar for a few seconds only
        shown(form, form.getString(R.string.finalize))!!.performClick()
        if (AppRun.idleUntil({ form.isFinishing || form.getString(R.string.invalid_national_code) in AppRun.texts(form) }) && form.isFinishing)
            shadowOf(delivery).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        return form
    }

    /** [phone] signed in with the book in a new cart, and that cart's delivery screen, opened as CartFragment does (the cart under "DATA"). */
    private fun deliveryOfANewCart(phone: String): DeliverMethodInfoActivity {
        AppRun.signIn(phone)
        val cart = runBlocking(Dispatchers.IO) { Base.getInstance().dataManager.updateCart(app.charity.model.ShopCartRequest("p-2", true)) }.data!!.carts!!.first()
        return AppRun.start(DeliverMethodInfoActivity::class.java, Intent(Base.getInstance(), DeliverMethodInfoActivity::class.java).putExtra("DATA", cart))
    }

    @Test
    fun theAddressFormRefusesAShortPostalCode() {
        val phone = "09121420006"
        val delivery = deliveryOfANewCart(phone)
        val form = addAddress(delivery, "12345")
        assertFalse(form.isFinishing)
        assertTrue(AppRun.texts(form).toString(), AppRun.idleUntil({ form.getString(R.string.invalid_national_code) in AppRun.texts(form) }))
        assertTrue(AppRun.server.shop.addresses[AppRun.server.user(phone)!!.id].isNullOrEmpty())
    }

    @Test
    fun theCourierIsRefusedWithoutItsHour() {
        val phone = "09121420008"
        val delivery = deliveryOfANewCart(phone)
        addAddress(delivery, "1234567890")
        assertTrue(AppRun.idleUntil({ AppRun.texts(delivery).any { it.contains("12 Azadi St") } }))
        AppRun.tap(delivery, "12 Azadi St")
        AppRun.tap(delivery, delivery.getString(R.string.courier))
        shown(delivery, delivery.getString(R.string.go_to_payment))!!.performClick()
        // the stand-in's refusal, on the app's error sheet
        fun sheet() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.texts(it.window!!.decorView) }.orEmpty()
        assertTrue(AppRun.idleUntil({ "Choose the courier's hour" in sheet() }))
        assertFalse(delivery.isFinishing)
        assertTrue(AppRun.server.shop.packs.values.single { it.userId == AppRun.server.user(phone)!!.id }.addressId == null)
    }

    /** Wallet credit, added as a user does: a top-up invoice that the test's own gateway call pays. */
    private fun topUp(toman: Long) {
        val invoice = Base.getInstance().dataManager.addCredit(toman.toString()).await()
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
    }

    /** On the delivery screen: the saved address on the form's card, the courier at [hour] (if any), then "Go to payment". */
    private fun deliver(delivery: Activity, hour: String?) {
        assertTrue(AppRun.idleUntil({ AppRun.texts(delivery).any { it.contains("12 Azadi St") } }))
        AppRun.tap(delivery, "12 Azadi St")
        if (hour != null) {
            AppRun.tap(delivery, delivery.getString(R.string.courier))
            AppRun.click(delivery, hour)
        }
        AppRun.show(delivery, "delivery")
        AppRun.click(delivery, delivery.getString(R.string.go_to_payment))
    }

    /**
     * Headphones and a poetry book in the cart, paid from the wallet: the cart card's delivery button opens the delivery
     * screen, the address saved there and the courier's hour are chosen, and the cart's pay button opens the invoice sheet.
     */
    private fun payForTwoProducts(phone: String) {
        AppRun.signIn(phone)
        topUp(200_000)
        buy("p-1", "Headphones")
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 1 }))
        buy("p-2", "Poetry book")
        assertTrue(AppRun.idleUntil({ count(phone, "p-2") == 1 }))
        val cart = mainCartTab()
        assertTrue(AppRun.idleUntil({ shown(cart, cart.getString(R.string.cart_summary_view3_string_2)) != null }))
        AppRun.click(cart, cart.getString(R.string.cart_summary_view3_string_2))
        val request = shadowOf(cart).nextStartedActivityForResult
        val delivery = AppRun.start(DeliverMethodInfoActivity::class.java, request.intent)
        addAddress(delivery, "1234567890")
        deliver(delivery, "12-15")
        assertTrue(AppRun.idleUntil({ delivery.isFinishing }))
        shadowOf(cart).receiveResult(request.intent, shadowOf(delivery).resultCode, shadowOf(delivery).resultIntent)

        val pay = cart.getString(R.string.action_continue)
        assertTrue(AppRun.idleUntil({ shown(cart, pay)?.isEnabled == true }))
        AppRun.show(cart, "main-cart-tab-delivered")
        shown(cart, pay)!!.performClick()
        AppRun.payFromWallet()
        assertTrue(AppRun.idleUntil({ AppRun.server.transactionsOf(phone).any { it.type == "shop" && it.status == "success" } }))
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun aCartWithADeliveryAddressIsPaidFromTheWallet() {
        val phone = "09121420002"
        payForTwoProducts(phone)
        val tx = AppRun.server.transactionsOf(phone).last { it.type == "shop" }
        assertEquals("wallet", tx.paymentMethod)
        assertEquals(1_500_000L, tx.amountRial)
        assertEquals(2_000_000L - 1_500_000L, AppRun.server.balanceRial(phone))
        assertEquals(4, AppRun.server.shop.products["p-2"]!!.stock)
        // the courier's hour chosen on the delivery screen
        assertEquals("12-15", AppRun.server.shop.packs.values.single { it.txId == tx.identifier }.deliveryTime)
        // the address the form saved, with the city chosen in its sheets
        val address = AppRun.server.shop.addresses[AppRun.server.user(phone)!!.id]!!.single()
        assertEquals(listOf("Home", "1234567890", "city-2", "province-1"), listOf(address.title, address.postalCode, address.cityId, address.provinceId))
    }

    @Test
    fun aCartWithoutDeliveryDetailsCannotBePaid() {
        val phone = "09121420003"
        AppRun.signIn(phone)
        buy("p-1", "Headphones")
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 1 }))
        val cart = openCart()
        assertTrue(AppRun.idleUntil({ AppRun.texts(cart).any { it.contains("120,000") } }))
        // the footer's pay button and the card's own pay button stay off, under the cart's notice
        assertFalse(shown(cart, cart.getString(R.string.action_continue))!!.isEnabled)
        assertFalse(shown(cart, "Pay")!!.isEnabled)
        assertTrue(AppRun.texts(cart).contains(cart.getString(R.string.cart_fragment_string)))
        assertTrue(AppRun.server.transactionsOf(phone).none { it.type == "shop" })
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun aPaidOrderIsInMyPurchasesWithItsDetails() {
        val phone = "09121420004"
        payForTwoProducts(phone)
        // the shop showcase's history button: "t" = transaction, page 1, no cart left
        val purchases = AppRun.start(ShopActivity::class.java, Intent(Base.getInstance(), ShopActivity::class.java)
            .putExtra("t", "transaction").putExtra("page", 1).putExtra("hasCart", false))
        assertTrue(AppRun.texts(purchases).toString(), AppRun.idleUntil({ AppRun.texts(purchases).contains("Processing") }))
        AppRun.tap(purchases, "Processing")
        val orders = AppRun.follow(purchases) as MyPurchasesActivity
        assertTrue(AppRun.texts(orders).toString(), AppRun.idleUntil({ AppRun.texts(orders).contains("Tehran Market") }))
        // the order at the showcase's figures, 120,000 + 30,000 toman
        assertTrue(AppRun.texts(orders).toString(), "150,000" in AppRun.texts(orders))
        AppRun.tap(orders, "Tehran Market")
        val details = AppRun.follow(orders) as PurchaseOrderDetailsActivity
        // the order's code and where it goes (its lines follow below the fold)
        val code = AppRun.server.shop.packs.values.single { it.userId == AppRun.server.user(phone)!!.id }.shortIdentifier
        assertTrue(AppRun.texts(details).toString(), AppRun.idleUntil({ AppRun.texts(details).containsAll(listOf(code, "12 Azadi St")) }))
        AppRun.show(details, "order-details")
        // below the fold, the headphones' line at that figure, with no second figure beside it
        val list = AppRun.allViews(details.window.decorView).filterIsInstance<RecyclerView>().first { it.isShown }
        var row = 0
        assertTrue(AppRun.idleUntil({ list.scrollToPosition(row++ % list.adapter!!.itemCount); "Price: 120,000" in AppRun.texts(details) }))
        assertTrue(AppRun.texts(details).toString(), AppRun.texts(details).none { it.startsWith("1200000") || it.startsWith("300000") })
    }
}
