/*
 * Shows an update screen driven by an update descriptor passed in the launching intent under
 * "param_object". onCreate reads that descriptor, tints the status and navigation bars, and only
 * when the descriptor exists wires the button to openUpdateLink and shows its message. The link
 * handler tries url first, then fallbackUrl, then a toast.
 */
package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import startup.HandshakeResponse
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.util.navigationBarColor2
import app.util.setNavigationBarLightIcons
import app.util.setStatusBarLightIcons
import app.util.statusBarColor2
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.activity_force_update.*

class ForceUpdateActivity : AppCompatActivity() {

    private var updateInfo: HandshakeResponse.UpdateFile? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)
        if (intent != null) {
            // A missing extra leaves updateInfo null, so the button gets no click listener.
            updateInfo = intent.getSerializableExtra("param_object") as HandshakeResponse.UpdateFile?
        }

        statusBarColor2(ContextCompat.getColor(this, R.color.color_primary_dark))
        navigationBarColor2(ContextCompat.getColor(this, R.color.color_primary_dark))
        setStatusBarLightIcons(true)
        setNavigationBarLightIcons(true)
        // Without a descriptor the button stays inert and the layout's default text remains.
        updateInfo?.let {
            btnUpdate.setOnClickListener { openUpdateLink() }
            // A null message keeps the layout's own text.
            it.message?.let { msg -> textView5.text = msg }
        }
    }

    // Opens the primary update link, falling back to the alternative one when no app can handle it.
    fun openUpdateLink() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.updateInfo?.url)))
        } catch (e: ActivityNotFoundException) {
            // Nested so a failed fallback still ends in the toast rather than escaping.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this.updateInfo?.fallbackUrl)))
            } catch (e2: ActivityNotFoundException) {
                Toast.makeText(this, R.string.no_browser_found, Toast.LENGTH_LONG).show()
            }
        }
    }
}
