// Stand-in for the Crisp chat SDK's chat view (the support screen's content), not served by any
// registry: no chat service is reachable here, so it shows what the app hands the chat (Analytics):
// the user's name and phone and the wallet credit.
package analytics

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class ChatView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private fun refresh() {
        post {
            text = "Support chat\n\nName: ${Analytics.UserTracker.name().orEmpty()}\n" +
                "Phone: ${Analytics.UserTracker.phone().orEmpty()}\n" +
                "Wallet credit: ${Analytics.EventTracker.properties()["credit_toman"].orEmpty()}\n\n" +
                "The chat service is not reachable here."
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Analytics.onChange = ::refresh
        refresh()
    }

    override fun onDetachedFromWindow() {
        Analytics.onChange = null
        super.onDetachedFromWindow()
    }
}
