package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** The car services web page's argument: the address it loads ("webView"; null loads nothing). */
class WebViewFragmentArgs(val webView: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs = WebViewFragmentArgs(bundle.getString("webView"))
    }
}
