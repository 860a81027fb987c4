package messaging

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/** Opens the SMS app with [text] addressed to [number]; nothing happens when there is none. */
fun sendSms(fragment: Fragment, number: String, text: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$number")).putExtra("sms_body", text)
    try {
        fragment.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // no SMS app
    }
}
