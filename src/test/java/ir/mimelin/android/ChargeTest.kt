package ir.mimelin.android

import android.content.Intent
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChargeTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** The Intent the showcase's "charge" tile builds (MainActivity's showcase is mended elsewhere). */
    private fun tile(page: String) = Intent(RuntimeEnvironment.getApplication(), MobileNetAndChargeActivity::class.java).putExtra("page", page)

    @Test
    fun opens() {
        AppRun.signIn("09121111111")
        val a = AppRun.start(MobileNetAndChargeActivity::class.java, tile("0"))
        AppRun.idleUntil(millis = 1000)
        AppRun.show(a, "charge-0")
    }
}
