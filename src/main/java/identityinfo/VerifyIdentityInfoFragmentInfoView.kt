package identityinfo

import app.ui.info.InfoView

/** The identity-verification code screen: an [InfoView] with its resend timer. */
interface VerifyIdentityInfoFragmentInfoView : InfoView {
    fun showTimer()

    fun hideTimer()
}
