package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import app.charity.model.ShopType
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.ui.shop.cart.deliver.DeliverMethodInfoActivity
import ir.mimelin.android.ui.shop.self.ShopActivity
import org.junit.Assert.assertEquals
import app.charity.model.ShopCartRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The shop: a store's page, a product, the cart's delivery address, paying for a cart, the orders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShopTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    // ShopShowcaseFragment opens a store with this Intent ("t" the page kind, "i" its id).
    private fun storeIntent(id: String) = Intent(Base.getInstance(), ShopActivity::class.java)
        .putExtra("t", "shop").putExtra("i", id).putExtra("productType", ShopType.SHOP)

    @Test
    fun aStorePageShowsItsProducts() {
        AppRun.signIn("09121410001")
        val shop = AppRun.start(ShopActivity::class.java, storeIntent("store-1"))
        AppRun.idleUntil({ AppRun.texts(shop).any { it.contains("Headphones") } })
        AppRun.show(shop, "shop-store")
        val texts = AppRun.texts(shop)
        assertTrue(texts.toString(), texts.any { it.contains("Tehran Market") })
        assertTrue(texts.toString(), texts.any { it.contains("Headphones") } && texts.any { it.contains("Poetry book") })
    }

    // ShopShowcaseFragment opens a product with "t" = product and its id under "i".
    private fun productPage(id: String): ShopActivity {
        val intent = Intent(Base.getInstance(), ShopActivity::class.java).putExtra("t", "product").putExtra("i", id)
        return AppRun.start(ShopActivity::class.java, intent)
    }

    /** The buy bar's button (the page's last "Buy"; the first one titles the reward row). */
    private fun buy(shop: ShopActivity) {
        val views = ArrayList<View>()
        shop.window.decorView.findViewsWithText(views, shop.getString(R.string.buy), View.FIND_VIEWS_WITH_TEXT)
        views.last { it.isShown }.performClick()
        AppRun.idleUntil(millis = 500)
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
        assertTrue(AppRun.idleUntil({ AppRun.server.shop.packs.values.any { it.items["p-1"] == 1 } }))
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
        AppRun.idleUntil({ AppRun.texts(screen).any { it.contains("12 Azadi St") } })
        AppRun.click(screen, "12 Azadi St")
        assertTrue(AppRun.idleUntil({ screen.isFinishing }))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue((shadowOf(screen).resultIntent.getSerializableExtra("CART_DATA") as Cart).isClientExtraInfoFilled)
        assertTrue(AppRun.server.shop.packs.values.first { it.id == cart.cartId }.addressId != null)
    }
}
