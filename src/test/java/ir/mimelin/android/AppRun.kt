package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.LoggedInMode
import backend.BackendServer
import io.reactivex.Single
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import io.reactivex.schedulers.Schedulers
import java.io.File
import otp.OtpRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import request.LoginRequest

/** A data-layer call's result, which arrives on the main thread as in the app. */
fun <T : Any> Single<T>.await(): T {
    val observer = subscribeOn(Schedulers.io()).test()
    AppRun.idleUntil({ observer.valueCount() > 0 || observer.errorCount() > 0 })
    observer.errors().firstOrNull()?.let { throw it }
    return observer.values().first()
}

/** Test helper: the backend stand-in on loopback, and the app's screens driven as a user sees them. */
object AppRun {
    val server: BackendServer by lazy {
        BackendServer().also { System.setProperty("app.baseUrl", "http://127.0.0.1:${it.start(0)}/api/") }
    }

    /** The application in the app's theme, for a view that a test builds on its own. */
    fun themed(): android.content.Context = android.view.ContextThemeWrapper(org.robolectric.RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /** Signs [phone] in as the code screen does: a one-time code from the stand-in's SMS, then the session saved. */
    fun signIn(phone: String) {
        val dataManager = Base.getInstance().dataManager
        dataManager.requestOtp(OtpRequest(phone).toMap()).await()
        val login = dataManager.loginWithOtp(LoginRequest(phoneNumber = phone, verifyCode = server.lastOtp(phone)).toMap()).await().login!!
        dataManager.saveSession(LoggedInMode.LOGGED_IN_MODE_SERVER, login.token!!, login.refreshToken!!, login.userId!!)
        dataManager.setUserPhone(phone)
    }

    /** Lets the main looper and the app's background calls run until [done] holds (or 30 s pass: CI machines may be slow). */
    fun idleUntil(done: () -> Boolean = { false }, millis: Long = 30_000): Boolean {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idleUntil(millis = 300) }

    /** The next activity [from] starts (waiting for it), started in turn. */
    fun follow(from: Activity): Activity {
        var next: Intent? = null
        check(idleUntil({ shadowOf(from).nextStartedActivity?.also { next = it } != null })) { "${from.javaClass.simpleName} started nothing" }
        // A link (ACTION_VIEW on app://...) goes to the activity whose manifest filter takes it, as Android resolves it.
        next!!.component ?: from.packageManager.resolveActivity(next!!, 0)?.activityInfo?.let { next!!.setClassName(it.packageName, it.name) }
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(next!!.component!!.className) as Class<Activity>, next)
    }

    /** Clicks the shown view whose text is [text], then idles. */
    fun click(activity: Activity, text: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        checkNotNull(views.firstOrNull { it.isShown }) { "no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}" }.performClick()
        idleUntil(millis = 300)
    }

    /** Clicks the nearest clickable view (itself or a parent) of the shown text that reads exactly [text], then idles. */
    fun clickText(activity: Activity, text: String) {
        var v: View? = allViews(activity.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        checkNotNull(v) { "no \"$text\" on ${activity.javaClass.simpleName}: ${texts(activity)}" }.performClick()
        idleUntil(millis = 300)
    }

    /** [owner]'s field [name] (a screen's view that it keeps to itself), from its class or a superclass. */
    @Suppress("UNCHECKED_CAST")
    fun <T> field(owner: Any, name: String): T =
        generateSequence<Class<*>>(owner.javaClass) { it.superclass }.firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } }
            .also { it.isAccessible = true }.get(owner) as T

    /** [v] and every view under it. */
    fun allViews(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    /** A finger's tap on [child], somewhere inside [list] (a list takes touches, not clicks), then idles. */
    fun fingerTap(list: View, child: View) {
        val at = IntArray(2).also { child.getLocationInWindow(it) }
        val listAt = IntArray(2).also { list.getLocationInWindow(it) }
        val x = at[0] - listAt[0] + child.width / 2f
        val y = at[1] - listAt[1] + child.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idleUntil(millis = 300)
    }

    /** Taps the row that shows [text] (the text sits inside the row that takes the tap), then idles. */
    fun tap(activity: Activity, text: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        generateSequence(views.first { it.isShown }) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        idleUntil(millis = 300)
    }

    /** Waits for the showing invoice sheet's wallet option, picks it and confirms; returns the sheet's view. */
    fun payFromWallet(): View {
        fun wallet() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { allViews(it.window!!.decorView) }.orEmpty()
            .filterIsInstance<PurchaseDetailBottomSheet.PayWayView>().singleOrNull { it.paymentGetWayModel?.paymentGateway?.isWallet == true }
        check(idleUntil({ wallet() != null })) { "no wallet option on the invoice sheet" }
        val sheet = ShadowDialog.getLatestDialog()!!.window!!.decorView
        wallet()!!.performClick()
        sheet.findViewById<View>(R.id.confirmButton).performClick()
        return sheet
    }

    /** A signed-in user's main screen, reached from the launcher, once its banner slider has loaded. */
    fun mainScreen(): Activity {
        val main = follow(start(ir.mimelin.android.ui.landing.view.LandingActivity::class.java))
        check(idleUntil({ bannerRow(main) != null })) { "no banners on ${main.javaClass.simpleName}: ${texts(main)}" }
        return main
    }

    /** Taps the main screen's banner whose server element links to [uri]; the screen the link opens. */
    fun openBanner(main: Activity, uri: String): Activity {
        val index = server.elements["mainShowcase"]!!.filter { it["type"] == "banner" }.indexOfFirst { (it["action"] as Map<*, *>)["uri"] == uri }
        shadowOf(main).clearNextStartedActivities()
        bannerRow(main)!!.getChildAt(index).performClick()
        return follow(main)
    }

    private fun bannerRow(main: Activity): ViewGroup? {
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        val banners = server.elements["mainShowcase"]!!.count { it["type"] == "banner" }
        return all(main.window.decorView).filterIsInstance<android.widget.HorizontalScrollView>()
            .mapNotNull { it.getChildAt(0) as? ViewGroup }.firstOrNull { it.childCount == banners && it.isShown }
    }

    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    /** The texts shown in [view] (a dialog's window, a sheet). */
    fun texts(view: View): List<String> = mutableListOf<String>().also { collect(view, it) }

    private fun collect(v: View, out: MutableList<String>) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /** Prints the screen's texts (or those of [root], a dialog's window) and writes a PNG of it under target/screens/. */
    fun show(activity: Activity, name: String, root: View = activity.window.decorView) {
        println("== $name (${activity.javaClass.simpleName}): " + texts(root).joinToString(" | "))
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // A first frame, then the layout it asks for (views that set their font as they draw), as a device shows it.
            root.draw(Canvas(bitmap))
            idleUntil(millis = 200)
            bitmap.eraseColor(0)
            root.draw(Canvas(bitmap))
            File("target/screens").mkdirs()
            File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
