package ir.mimelin.android

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import directcharge.DirectChargeFragment
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChargeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** The Intent the showcase's "charge" (page 0) / "internet" (page 1) tile builds; MainActivity's showcase is mended by another helper. */
    private fun tile(page: String) = Intent(RuntimeEnvironment.getApplication(), MobileNetAndChargeActivity::class.java).putExtra("page", page)

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /** Wallet credit, added as the app adds it (transaction/credit/add), paid at the gateway by this test's own call. */
    private fun fund(toman: Long) {
        val token = Base.getInstance().dataManager.addCredit(toman.toString()).await().data!!.token!!
        AppRun.server.confirmGatewayPayment(token)
    }

    private fun allViews(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    @Test
    fun topsUpANumberFromTheWallet() {
        AppRun.signIn("09121111111")
        fund(100_000)
        val a = AppRun.start(MobileNetAndChargeActivity::class.java, tile("0"))
        AppRun.idleUntil(millis = 1000)
        val direct = a.supportFragmentManager.findFragmentByTag("directChargeFragment") as DirectChargeFragment
        direct.etPhone.editText.setText("09351234567")
        AppRun.idleUntil(millis = 300)
        direct.priceChips.findViewWithTag<View>(5_000).performClick()
        direct.btnPay.performClick()
        AppRun.idleUntil({ ShadowDialog.getShownDialogs().any { it is com.google.android.material.bottomsheet.BottomSheetDialog } }, 5000)
        val sheet = ShadowDialog.getShownDialogs().last { it is com.google.android.material.bottomsheet.BottomSheetDialog }
        println("== sheet: " + texts(sheet.window!!.decorView))
        assertTrue(texts(sheet.window!!.decorView).contains("09351234567"))
        AppRun.payFromWallet()
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial("09121111111") == 1_000_000L - 50_000L }))
        val tx = AppRun.server.transactionsOf("09121111111").last()
        assertEquals("topUp", tx.type)
        assertEquals(50_000L, tx.amountRial)
        assertEquals("success", tx.status)
        assertEquals("wallet", tx.paymentMethod)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.let { it.isShowing && it != sheet } == true }))
        val result = texts(ShadowDialog.getLatestDialog()!!.window!!.decorView)
        println("== result: $result")
        assertTrue(result.toString(), result.contains("09351234567") && result.contains(tx.identifier))
    }

    @Test
    fun anEmptyNumberIsRefused() {
        AppRun.signIn("09121111112")
        val a = AppRun.start(MobileNetAndChargeActivity::class.java, tile("0"))
        AppRun.idleUntil(millis = 1000)
        val direct = a.supportFragmentManager.findFragmentByTag("directChargeFragment") as DirectChargeFragment
        direct.priceChips.findViewWithTag<View>(5_000).performClick()
        direct.btnPay.performClick()
        AppRun.idleUntil(millis = 500)
        assertEquals(a.getString(R.string.error_empty_value), direct.etPhone.error)
        assertEquals(0, AppRun.server.transactionsOf("09121111112").size)
    }
}
