package ir.mimelin.android

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import ir.mimelin.android.ui.shop.fragments.product.ChangeNumberView
import ir.mimelin.android.ui.shop.self.ShopActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The shop's cart: products added from their pages, a count changed, the cart's delivery details, paying, the orders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    private fun count(phone: String, productId: String) =
        AppRun.server.shop.packs.values.filter { it.userId == AppRun.server.user(phone)!!.id }.sumOf { it.items[productId] ?: 0 }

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
        val stepper = allViews(headphones.window.decorView).filterIsInstance<ChangeNumberView>().first { it.isShown }
        stepper.plusButton.performClick()
        assertTrue(AppRun.idleUntil({ count(phone, "p-1") == 2 }))

        cart = openCart()
        assertTrue(AppRun.texts(cart).toString(), AppRun.idleUntil({ AppRun.texts(cart).any { it.contains("270,000") } }))
        AppRun.show(cart, "cart")
    }
}
