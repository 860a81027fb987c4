/*
 * Shows a web page whose URL comes from the navigation arguments, in a JavaScript-enabled WebView
 * that fills a vertical layout. onCreateView creates mWebView and initViews uses it, so that order
 * must hold. initViews sets the toolbar title to the fines string through the host
 * CarServicesActivity, loads the URL and installs a client. The client shows loading when a page
 * starts and hides the progress when it finishes.
 */
package ir.mimelin.android.ui.venesh.webView

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.navigation.fragment.navArgs
import app.payment.view.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.venesh.view.CarServicesActivity
import navargs.WebViewFragmentArgs
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.webView

/**
 * Shows the web page passed in the navigation arguments.
 * */
class CarServicesWebViewFragment : BaseFragment() {

    lateinit var mWebView: WebView

    private val args by navArgs<WebViewFragmentArgs>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // mWebView is lateinit. It must be created here before initViews uses it.
        mWebView = requireContext().webView {
            settings.apply {
                javaScriptEnabled = true
            }
        }
        return requireContext().verticalLayout {
            addView(mWebView, LinearLayout.LayoutParams(matchParent, matchParent))
        }
    }

    override fun initViews(view: View) {

        (requireActivity() as CarServicesActivity).setToolbarTitle(
            getString(
                R.string.fines
            )
        )
        // If the argument is null, no page is loaded.
        url = args.webView
        url?.let { mWebView.loadUrl(it) }

        // This client is attached after loadUrl has already been called.
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                this@CarServicesWebViewFragment.showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                this@CarServicesWebViewFragment.hideProgress()
            }
        }
    }

    var url: String? = null
}
