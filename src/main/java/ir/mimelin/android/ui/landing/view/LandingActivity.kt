/*
 * Shows a splash animation and, when it ends, picks where to send the user from the launching
 * intent. handleLaunchIntent merges an optional JSON "data" payload (parsed by Gson into
 * FireBaseData) and the intent's own extras into the shared extras Bundle, which every later
 * navigation copies onto the next Activity. An "intent" entry with scheme "app" is opened directly
 * for a registered user, and an http or https one is opened as a link. Without an "intent" entry,
 * or when opening fails, mPresenter.checkSession() runs. The presenter answers through showError,
 * loadDashboard or showProgress, which start AuthActivity, OnBoardingActivity or MainActivity and,
 * except for the shortcut action in showProgress, finish this Activity.
 */
package ir.mimelin.android.ui.landing.view

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import bundle.BundleUtils
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import app.landing.DashboardView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.service.FireBaseData
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.onboarding.OnBoardingActivity
import javax.inject.Inject
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.intentFor
import app.presenter2.SessionPresenter
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import app.util.FontUtils
import app.util.Logger
import app.util.ViewExtensions

class LandingActivity : Hilt_LandingActivity(), DashboardView {

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var mPresenter: SessionPresenter<DashboardView>
    /**
     * Collects navigation extras from the payload and the launching intent. It is filled before
     * checkSession is called, and every outgoing Intent built here copies it.
     */
    private val extras = Bundle()
    /**
     * Sends the user to AuthActivity with the collected extras and removes this screen from the
     * back stack.
     */
    override fun showError() {
        val intent = Intent(this@LandingActivity, AuthActivity::class.java)
        intent.putExtras(extras)
        startActivity(intent)
        finish()
    }

    private fun handleLaunchIntent() {
        var extraData: FireBaseData? = null
        // The payload arrives as a JSON string under the "data" key, and Gson maps it onto
        // FireBaseData.
        if (intent?.hasExtra("data") == true) {
            extraData = gson.fromJson(
                intent?.getStringExtra("data"),
                FireBaseData::class.java
            )
        }
        extraData?.also {
            // Parameters are copied only when the payload names a target; an empty intent string
            // leaves extras untouched by the payload.
            if (it.intent.isNotEmpty()) {
                it.intent.also { intent -> BundleUtils.put(extras, "intent", intent) }

                it.intParams.forEach { entry ->
                    BundleUtils.put(extras, entry.key, entry.value)
                }

                it.stringParams.forEach { entry ->
                    BundleUtils.put(extras, entry.key, entry.value)
                }

                it.longParams.forEach { entry ->
                    BundleUtils.put(extras, entry.key, entry.value)
                }
            }
        }
        // The intent's own extras are merged after the payload, so on a duplicate key, including
        // "intent", the intent's value replaces the payload's.
        intent.extras?.run {
            extras.putAll(this)
        }
        // The target may come from either source; without one, the session check decides the
        // destination.
        val intentUri = extras.getString("intent")
        if (intentUri != null) {
            val uri = Uri.parse(intentUri)
            try {
                when {
                    // For the app scheme, a registered user goes straight to whatever Activity
                    // handles the URI through ACTION_VIEW; otherwise the session check runs.
                    uri.scheme == "app" -> {
                        if (mPresenter.isRegistered()) {
                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(intentUri))
                            intent.putExtras(extras)
                            startActivity(intent)
                            finish()
                        } else {
                            mPresenter.checkSession()
                        }
                    }
                    uri.scheme == "http" || uri.scheme == "https" -> {
                        val builder = uri.buildUpon()
                        extraData?.intParams?.forEach {
                            builder.appendQueryParameter(it.key, it.value.toString())
                        }
                        extraData?.stringParams?.forEach {
                            builder.appendQueryParameter(it.key, it.value)
                        }
                        extraData?.longParams?.forEach {
                            builder.appendQueryParameter(it.key, it.value.toString())
                        }

                        openLink(builder.build().toString(), true)
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                mPresenter.checkSession()
            }
        } else {
            mPresenter.checkSession()
        }
    }

    /**
     * Presenter callback that moves on to OnBoardingActivity, carrying the collected extras.
     */
    override fun loadDashboard() {
        startActivity(Intent(this@LandingActivity, OnBoardingActivity::class.java).apply {
            putExtras(this@LandingActivity.extras)
        })
        finish()
    }

    companion object {}

    /**
     * Presenter callback that opens MainActivity; the launching intent's action and data choose
     * the extras and flags it gets.
     */
    override fun showProgress() {
        // The shortcut action reopens MainActivity with the same action and, unlike the other
        // branches, leaves this Activity running.
        when (intent.action) {
            "action_shortcut_click" -> {
                Intent(this, MainActivity::class.java).apply {
                    action = "action_shortcut_click"
                    putExtras(this@LandingActivity.extras)
                }.also {
                    startActivity(it)
                }
            }
            else -> {
                Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , opening main activity. action is: ${intent.action}")
                when (intent.action) {
                    "action_shortcut_click" -> {
                        startActivity(
                            intentFor<MainActivity>().apply {
                                action = "action_shortcut_click"
                                putExtras(this@LandingActivity.extras)
                            },
                        )
                    }
                    // Links matching both the order scheme and the order host start MainActivity
                    // once for each query parameter present among id, norneLiaId and purchaseId,
                    // each under its own extra key.
                    Intent.ACTION_VIEW -> {
                        val data = intent.data
                        if (data != null && data.host == this.getString(R.string.scheme_order_host) && data.scheme == this.getString(
                                R.string.scheme_order,
                            )
                        ) {
                            val transactionId = data.getQueryParameter("id")
                            if (transactionId != null) {
                                startActivity(
                                    intentFor<MainActivity>().apply {
                                        // NEW_TASK with CLEAR_TASK makes MainActivity the root of
                                        // a fresh task and discards the existing back stack.
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        action = Intent.ACTION_VIEW
                                        putExtras(this@LandingActivity.extras)
                                        putExtra("transaction_id", transactionId)
                                    },
                                )
                            }

                            val norneLiaId = data.getQueryParameter("norneLiaId")
                            if (norneLiaId != null) {
                                startActivity(
                                    intentFor<MainActivity>().apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        action = Intent.ACTION_VIEW
                                        putExtras(this@LandingActivity.extras)
                                        putExtra("IDENTIFIER", norneLiaId)
                                    },
                                )
                            }

                            val purchaseId = data.getQueryParameter("purchaseId")
                            if (purchaseId != null) {
                                startActivity(
                                    Intent(this, MainActivity::class.java).apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        action = Intent.ACTION_VIEW
                                        putExtras(this@LandingActivity.extras)
                                        putExtra("PURCHASE_ID", purchaseId)
                                    },
                                )
                            }
                        } else {
                            // Any other ACTION_VIEW data, including a null URI, opens MainActivity
                            // as a fresh task with no identifier extra.
                            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity, error ")
                            startActivity(Intent(this, MainActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                putExtras(this@LandingActivity.extras)
                            })
                        }
                    }
                    else -> {
                        // Other actions open MainActivity on top of the current task.
                        startActivity(Intent(this, MainActivity::class.java).apply {
                            putExtras(this@LandingActivity.extras)
                        })
                    }
                }
                // Each non-shortcut branch ends this screen after its startActivity calls.
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Attached before the content is built, so the animation-end callback can already call the
        // presenter.
        mPresenter.attachView(this)

        setContentView(frameLayout {
            add(verticalLayout {
                // Routing is started only from onAnimationEnd, so the launch intent is handled
                // after the splash has played.
                add(view<LottieAnimationView> {
                    setAnimation(R.raw.splash)
                    addAnimatorListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) {
                            handleLaunchIntent()
                        }

                        override fun onAnimationCancel(animation: Animator?) {}

                        override fun onAnimationStart(animation: Animator?) {}

                    })
                    playAnimation()
                }, lParams(dip(400), dip(400)) {
                    gravity = Gravity.CENTER
                })
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            })
            // Hard-coded version label, centred horizontally 32dp above the bottom edge.
            add(view<TextView> {
                text = "v5.1.1"
                setTextColor(ViewExtensions.resolveColor(this, R.color.white))
                typeface = FontUtils.getTypeface(this@LandingActivity)
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(32)
            })
        })
    }

    /**
     * Pairs with attachView in onCreate and runs before super.onDestroy.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
