/*
 * Acts as the application object: it keeps a static reference to itself for global context access
 * and wires app-wide services at startup. On startup it forces day mode, creates the main-thread
 * handler and sends a handshake request whose result is cached in latestResult. That cached result
 * is handed to MainActivity's presenter either when the request returns or when MainActivity next
 * starts. It also registers a push notification id with the server, logs an app-open analytics
 * event, and loads general profits once a session exists. Besides that it supplies the Coil image
 * loader, a keyed in-memory store of markup lists, a single two-minute countdown driven by
 * caller-set callbacks, and lifecycle hooks that track the current activity and restyle the image
 * picker and crop screens.
 */
package ir.mimelin.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.multidex.MultiDex
import app.network.api.BaseApiObserver
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.yalantis.ucrop.UCropActivity
import dagger.hilt.android.HiltAndroidApp
import app.data.DataManager
import startup.HandshakeResponse
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.main.view.MainActivity
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import markup.MarkupResponse.Markup
import app.base.BaseObserver
import okhttp3.ResponseBody
import app.util.FontUtils
import app.util.SchedulerProvider
import androidx.core.view.allViews
import app.util.logDebug
import app.util.logInfo
import app.util.noOp

@HiltAndroidApp
class Base : Hilt_Base(), Application.ActivityLifecycleCallbacks, ImageLoaderFactory {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var compositeDisposable: io.reactivex.disposables.CompositeDisposable

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Holds the running countdown, which is created by startCountDown; callers observe it only
     * through the three callbacks below.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Invoked while the timer object is being constructed, which is before start() runs.
     */
    var onTimerStart: (() -> Unit)? = null
    var onTimerFinish: (() -> Unit)? = null
    /**
     * Receives the remaining time as R.string.elapsed_time formatted with minutes and seconds,
     * once per tick.
     */
    var timerTickCallback: ((String) -> Unit)? = null

    /**
     * Assigning instance here, during construction, lets the companion accessors work from the
     * moment the Application object exists; before then their !! throws.
     */
    init {
        instance = this
    }

    companion object {
        private var instance: Base? = null
        var defaultPrefix: String = ""
        var defaultSuffix: String = ""

        @Volatile
        private var mainHandler: Handler? = null

        fun get(): Context {
            return instance!!.applicationContext
        }

        val handler: Handler?
            get() = mainHandler

        /**
         * The application itself, as a Context. Its getter keeps a JVM name of its own, so
         * getContext() below can exist beside it.
         */
        val context: Context
            @JvmName("contextValue") get() = instance!!

        /**
         * The application's context.
         */
        val appContext: Context
            @JvmName("appContextValue") get() = instance!!.applicationContext

        @JvmStatic
        fun getContext(): Context = context

        @JvmStatic
        fun getAppContext(): Context = appContext

        /**
         * The running application. Throws a NullPointerException before Base exists.
         */
        @JvmStatic
        fun getInstance(): Base = instance!!

        fun instance(): Base = instance!!

        @JvmStatic
        fun getMainHandler(): Handler? = mainHandler
    }

    /**
     * Set when the server reports that markups changed, so they are fetched again; cleared
     * whenever the login mode changes.
     */
    var markupChanged: Boolean = false
        /**
         * The JvmName renames are needed because the setter would otherwise compile to
         * setMarkupChanged(boolean) and clash with the explicit method below.
         */
        @JvmName("markupChangedValue") get
        @JvmName("markupChangedAssign") set

    fun isMarkupChanged(): Boolean = markupChanged

    fun setMarkupChanged(changed: Boolean) {
        markupChanged = changed
    }


    /**
     * profitsLoading blocks overlapping profit requests, and profitsJob lets a running request be
     * cancelled.
     */
    private var profitsJob: kotlinx.coroutines.Job? = null
    private var profitsLoading = false

    var isFlagged: Boolean = false

    val stringList = mutableListOf<String>()

    var notificationToken: String? = null

    /**
     * 2 × 60 × 1000 = 120000 ms, ticking every 1000 ms.
     */
    private val timerDurationMs = 2 * 60 * 1000L // 2 minutes
    private val tickIntervalMs = 1000L
    var timerEnabled: Boolean = true
        private set
    private fun startCountDown() {
        // Example tick: millisUntilFinished = 119500 gives 119 s, so minutes = 1 and seconds = 59.
        // onFinish sets timerEnabled back to true so startTimer can run again.
        countDownTimer = object : CountDownTimer(timerDurationMs, tickIntervalMs) {
            init {
                onTimerStart?.invoke()
            }

            override fun onTick(millisUntilFinished: Long) {
                val totalSeconds = (millisUntilFinished / 1000).toInt()
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60
                timerTickCallback?.invoke(getString(R.string.elapsed_time, minutes, seconds))
            }

            override fun onFinish() {
                timerEnabled = true
                onTimerFinish?.invoke()
            }
        }.start()
    }


    /**
     * Cached so that onActivityStarted can pass it to a MainActivity that starts after the
     * handshake has already returned.
     */
    private var latestResult: HandshakeResponse? = null
    private fun fetchUserInfo() {
        compositeDisposable.add(
            dataManager.handshake(HandshakeResponse.defaultParams())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<HandshakeResponse>(null) {
                    // Stores the result and copies any config token into notificationToken. It
                    // then pushes the result to the presenter if MainActivity is the current
                    // activity, and any exception from that push is ignored.
                    override fun handleResult(result: HandshakeResponse?) {
                        latestResult = result
                        result?.updateApp?.config?.token?.let { notificationToken = it }
                        try {
                            (currentActivity as? MainActivity)?.mPresenter?.setLatestResult(latestResult)
                        } catch (e: Exception) {
                        }
                    }
                })
        )
    }

    /**
     * Limits re-registration after HTTP 400 responses; each retry bumps the count, so at most
     * three fresh-token attempts follow a run of 400s.
     */
    private var notifyRetryCount = 0
    private fun registerNotificationId(id: String?) {
        // Registration only happens for a logged-in user. Null body values, such as a null id, are
        // sent as empty strings because of orEmpty.
        if (dataManager.isLoggedIn()) {
            val androidId = dataManager.getDeviceUniqueId()
            val body = HashMap<String, String?>()
            body["notificationId"] = id
            body["provider"] = "firebase"
            body["bundleId"] = "ir.mimelin.android"
            body["uniqueId"] = androidId
            body["distributionChannel"] = get().getString(R.string.distribution_channel)
            compositeDisposable.add(
                dataManager.updateNotificationId(body.mapValues { it.value.orEmpty() })
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : BaseObserver<retrofit2.Response<ResponseBody>>() {
                        override fun onComplete() {
                            logDebug("BasePresenter notification id register complete")
                        }

                        override fun onNext(response: retrofit2.Response<ResponseBody>) {
                            // On a 400 the current Firebase token is fetched, stored, and
                            // registered again recursively. The fetch is asynchronous, so this
                            // check and the success logging below both run for the same response.
                            if (response.code() == 400 && notifyRetryCount < 3) {
                                FirebaseMessaging.getInstance().token.addOnSuccessListener { id ->
                                    dataManager.setNotificationId(id)
                                    registerNotificationId(id)
                                    notifyRetryCount += 1
                                }
                            }

                            // Only status 200 together with response.isSuccessful counts as registered;
                            // anything else is logged as a failure.
                            if (response.isSuccessful && response.code() == 200) {
                                logDebug("BasePresenter notification id register")
                            } else
                                logInfo("BasePresenter notification register failed")
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }
                    })
            )
        }
    }

    /**
     * A stored notification id is reused. If none is stored, the Firebase token is fetched first
     * and saved before registering. Exceptions thrown here are swallowed so that startup
     * continues.
     */
    private fun initNotificationId() {
        try {
            val id = dataManager.getNotificationId()
            if (id != null) {
                registerNotificationId(id)
            } else {
                FirebaseMessaging.getInstance().token.addOnSuccessListener { id ->
                    dataManager.setNotificationId(id)
                    registerNotificationId(id)
                }
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * timerEnabled is false for the whole countdown, so a second call made before onFinish returns
     * without starting a new timer.
     */
    fun startTimer() {
        // Only one countdown runs at a time
        if (!timerEnabled) {
            return
        }
        timerEnabled = false

        // Creating the CountDownTimer on the main looper makes its tick and finish callbacks run
        // on the main thread, whatever thread called startTimer.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            startCountDown()
        }
    }

    /**
     * Coil asks this factory for its singleton loader. The memory cache may use 25% of app memory,
     * and the disk cache lives under cacheDir/image_cache, capped at 2% of disk space.
     */
    override fun newImageLoader() = ImageLoader.Builder(this)
        .memoryCache {
            MemoryCache.Builder(this)
                .maxSizePercent(0.25) // 25% of available app memory
                .build()
        }
        .diskCache {
            DiskCache.Builder()
                .directory(File(cacheDir, "image_cache"))
                .maxSizePercent(0.02) // 2% of available disk space
                .build()
        }.build()


    override fun attachBaseContext(base: Context) {
        // MultiDex.install must come after super.attachBaseContext and before classes in secondary
        // dex files are loaded.
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Holds at most one pair per key, because updateMarkup removes any existing pair before adding
     * the new one. Lookups are linear scans, and getMarkupItems returns null for a key that has
     * never been stored.
     */
    private var markupPairs = mutableListOf<Pair<String, ArrayList<Markup>>>()
    fun updateMarkup(markupKey: String, markupItems: java.util.ArrayList<Markup>) {
        markupPairs.find { it.first == markupKey }?.let {
            markupPairs.remove(it)
        }
        markupPairs.add(Pair(markupKey, markupItems))
    }

    fun getMarkupItems(markupKey: String): java.util.ArrayList<Markup>? {
        return markupPairs.find { it.first == markupKey }?.second
    }

    private var elementPairs = mutableListOf<Pair<String, ArrayList<Element>>>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " Created ")
    }

    override fun onActivityDestroyed(activity: Activity) {
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " Destroyed ")
    }

    override fun onActivityPaused(activity: Activity) {
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " Paused ")
    }

    override fun onActivityResumed(activity: Activity) {
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " Resumed ")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " SaveInstanceState ")
    }


    /**
     * The most recently started activity, which the handshake callback reads when deciding where
     * to send its result.
     */
    var currentActivity: Activity? = null
        private set

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity

        try {
            // Inside the picker and crop screens, every TextView under the content root gets the
            // app typeface. The one whose text matches R.string.txt_apply is also made full width,
            // centered and right-to-left. Any exception is ignored so that restyling cannot stop
            // the activity from starting.
            if (activity is ImagePickerActivity || activity is UCropActivity) {
                val activityRootView =
                    (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                if (activityRootView != null) {
                    // Apply the app font to the picker screens and center their apply button
                    activityRootView.allViews?.forEach {
                        if (it is TextView && it.text == applicationContext.getString(R.string.txt_apply)) {
                            it.typeface = FontUtils.typeface(applicationContext)
                            it.layoutParams =
                                Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            it.gravity = Gravity.CENTER
                            it.layoutDirection = View.LAYOUT_DIRECTION_RTL
                            it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        }
                        if (it is TextView)
                            it.typeface = FontUtils.typeface(applicationContext)
                    }
                }
            }
        } catch (ex: Exception) {
        }
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " Started ")
        try {
            // Covers the case where the handshake finished before MainActivity existed.
            // Exceptions, such as a presenter that is not yet available, are ignored.
            if (activity is MainActivity) {
                activity.mPresenter.setLatestResult(latestResult)
            }
        } catch (ex: Exception) {
        }
    }

    override fun onActivityStopped(activity: Activity) {
        logDebug("Lifecycle: " + activity.javaClass.simpleName + " Stopped ")
    }

    override fun onCreate() {
        // Hilt injects the fields during super.onCreate(), so dataManager and the other injected
        // fields are only used after this call.
        super.onCreate()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        s6.c_2.n(this)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        noOp()

        mainHandler = Handler(applicationContext.mainLooper)
        logDebug("Base: current density is " + getString(R.string.density))
        fetchUserInfo()
        ca.a_2.f(this)
        ca.a_2.b().g("YOUR_APP_ID")

        registerActivityLifecycleCallbacks(this)
        // On KitKat and older, ProviderInstaller updates the security provider before network use
        // continues; a failure is only printed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                com.google.android.gms.security.ProviderInstaller.installIfNeeded(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        initNotificationId()
        val bundle = Bundle()
        bundle.putString("appMarket", "bazaar")
        bundle.putString("appVersion", "5.1.1")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle)

        ir.metrix.Metrix.setStore("bazaar")

        // The session-ready callback covers a login that happens later, and the direct call covers
        // a user who is already logged in; profitsLoading keeps the two from overlapping.
        dataManager.onSessionReady { fetchGeneralProfits() }
        fetchGeneralProfits()

    }

    override fun onTerminate() {
        profitsJob?.cancel()
        super.onTerminate()

    }

    /**
     * Returns early while a request is marked loading or when no user is logged in. Otherwise it
     * cancels any earlier job and runs safeApiCall on the IO dispatcher. A success with non-null
     * generalProfits is saved through dataManager and leaves profitsLoading true, so later calls
     * return early. Any other result clears the flag so that a later call can try again.
     */
    private fun fetchGeneralProfits() {

        if (profitsLoading) return

        if (dataManager.isLoggedIn()) {
            profitsLoading = true


            profitsJob?.cancel()
            profitsJob = GlobalScope.launch(Dispatchers.IO) {


                when (val result = safeApiCall {
                    dataManager.getGeneralProfits()
                }) {
                    is ApiCallResult.Success -> {
                        result.value?.data?.generalProfits?.let { data ->
                            logDebug("base profits ==> ${data}")
                            dataManager.setGeneralProfits(data)
                        }
                    }

                    else -> {
                        profitsLoading = false
                    }
                }
            }
        }
    }
}
