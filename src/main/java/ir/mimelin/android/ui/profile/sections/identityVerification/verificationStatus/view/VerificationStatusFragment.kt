/*
 * Shows the user's identity verification status and sends them to the next step. setUp draws the
 * screen from verificationData, attaches the presenter, asks it to verify, then stores the
 * response passed in the navigation arguments. The presenter answers through
 * showVerificationResult, which replaces verificationData and redraws. The button handlers read
 * the same verificationData to choose a route. The first "more info" tap asks the presenter for
 * the guide, and showMarkups caches the answer in markupList so later taps reuse it.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verificationStatus.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_verification_status.*

import app.util.hide
import app.util.show

import ir.mimelin.android.R
import markup.MarkupResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse.VerificationState
import ir.mimelin.android.ui.useful.MarkupBottomSheet

import identity.verification.IdentityVerificationMvpPresenter
import ui.identity.BaseMvpFragment
import ui.identity.IdentityVerificationView
import ui.identity.VerificationStatusFragmentArgs
import ui.identity.VerificationStatusFragmentDirections

class VerificationStatusFragment : BaseMvpFragment(), IdentityVerificationView {

    /**
     * Attached in setUp and detached in onDestroyView, so presenter callbacks only arrive while
     * this fragment's views exist.
     */
    @Inject
    lateinit var mPresenter: IdentityVerificationMvpPresenter<IdentityVerificationView>

    val args: VerificationStatusFragmentArgs by navArgs()

    /**
     * Cache of the authentication guide. An empty list means it has not been loaded yet, so the
     * next "more info" tap fetches it.
     */
    private var markupList: ArrayList<MarkupResponse.Markup> = arrayListOf()
    /**
     * Null means no data yet. Every read uses safe calls, so null shows the pre-verification
     * layout and sends Start to the start-verification flow.
     */
    private var verificationData: IdentityVerificationResponse.IdentityVerificationData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_verification_status, container, false)

    override fun setUp(view: View) {
        // verificationData is still unset here on a new fragment, so this first draw shows the
        // pre-verification layout.
        updateVerificationUi()
        mPresenter.onAttach(this)
        showLoading()
        mPresenter.verifyIdentity()
        mPresenter.reset()
        // Any exception while reading the arguments leaves the data null rather than crashing.
        // Data read here is not drawn until the next updateVerificationUi call.
        verificationData = try {
            args.response.data
        } catch (ignored: Exception) {
            null
        }

        btnContactSupport.setOnClickListener { onContactSupportClick(it) }
        btnEdit.setOnClickListener { onEditClick(it) }
        btnStart.setOnClickListener { onStartClick(it) }
        btnMoreInfo.setOnClickListener { onMoreInfoClick(it) }
        tvMoreInfo.setOnClickListener { onMoreInfoTextClick(it) }
    }

    override fun onDestroyView() {
        // Detached before the views are torn down, mirroring the onAttach call in setUp.
        mPresenter.onDetach()
        super.onDestroyView()
    }

    override fun showVerificationResult(result: IdentityVerificationResponse?) {
        // A null result clears the data, which redraws the pre-verification layout.
        verificationData = result?.data
        updateVerificationUi()
    }

    /*
    * =====================================================================================
    *                                  UPDATER
    * =====================================================================================
    * */

    fun showStatus(
        @DrawableRes imgRes: Int,
        description: String,
        subtitle: String,
        @ColorRes color: Int
    ) {
        // The header colour is resolved with requireContext, so call this only while the fragment
        // is attached.
        ivStatus.setImageResource(imgRes)

        with(tvStatusHeader) {
            text = description
            setTextColor(ContextCompat.getColor(requireContext(), color))
        }

        tvStatusSubTitle.text = subtitle
    }

    fun updateVerificationUi() {
        // Both layouts are hidden first, and each branch shows only the one it needs. btnEdit and
        // btnContactSupport are shown here but never hidden, so once visible they stay visible
        // across redraws.
        hide(layoutVerificationStatus)
        hide(layoutPreVerification)

        if (verificationData?.status?.approved == true) {
            show(btnEdit)
        }

        // The state is lowercased before lookup, so "VERIFIED" becomes "verified". A missing state
        // is passed as an empty string, and a null lookup result lands in the Unverified branch.
        val status =
            VerificationState.fromValue(verificationData?.personalInfo?.verificationState?.lowercase() ?: "")
        val description = verificationData?.personalInfo?.description ?: ""
        when (status) {
            VerificationState.Unverified, null -> {
                show(layoutPreVerification)
            }
            VerificationState.Verifying -> {
                show(layoutVerificationStatus)
                showStatus(
                    R.drawable.img_pending_low_res,
                    getString(R.string.label_verifying),
                    description,
                    R.color.amber_700
                )
            }
            VerificationState.Verified -> {
                show(layoutVerificationStatus)
                showStatus(
                    R.drawable.img_success_low_res,
                    getString(R.string.label_verified),
                    description,
                    R.color.green_600
                )
            }
            VerificationState.Rejected -> {
                show(layoutVerificationStatus)
                showStatus(
                    R.drawable.img_error_low_res,
                    getString(R.string.label_rejected),
                    description,
                    R.color.red_600
                )
                show(btnContactSupport)
            }
            // Uses the rejected label and red colour but the warning image, and does not offer the
            // support button.
            VerificationState.MissingDocuments -> {
                show(layoutVerificationStatus)
                showStatus(
                    R.drawable.img_warning_low_res,
                    getString(R.string.label_rejected),
                    description,
                    R.color.red_600
                )
            }
            else -> {
            }
        }
    }

    /*
    * =====================================================================================
    *                                  LISTENER
    * =====================================================================================
    * */

    private fun onContactSupportClick(view: View?) {
        openLink("https://app.example/support", true)
    }

    private fun onEditClick(view: View?) {
        // Opens the result screen with a response that wraps the current data and the flag true.
        findNavController()
            .navigate(
                VerificationStatusFragmentDirections.actionVerificationStatusToResult(
                    IdentityVerificationResponse(
                        true,
                        verificationData
                    )
                )
            )
    }

    private fun onStartClick(view: View?) {
        // Approved users go to the result screen, the same as Edit. Everyone else, including users
        // with null data, starts verification. Both routes carry the same wrapped response.
        if (verificationData?.status?.approved == true) {
            findNavController()
                .navigate(
                    VerificationStatusFragmentDirections.actionVerificationStatusToResult(
                        IdentityVerificationResponse(
                            true,
                            verificationData
                        )
                    )
                )
        } else {
            findNavController()
                .navigate(
                    VerificationStatusFragmentDirections.actionVerificationStatusToStartVerification(
                        IdentityVerificationResponse(
                            true,
                            verificationData
                        )
                    )
                )
        }
    }

    private fun onMoreInfoClick(view: View?) {
        // With the cache filled, the sheet opens immediately. Otherwise the presenter loads the
        // guide and delivers it through showMarkups.
        when {
            markupList.isNotEmpty() -> showMarkups(markupList)
            else -> mPresenter.loadAuthenticationGuide()
        }
    }

    private fun onMoreInfoTextClick(view: View?) {
        // Same logic as the button, so the text and the button behave identically.
        when {
            markupList.isNotEmpty() -> showMarkups(markupList)
            else -> mPresenter.loadAuthenticationGuide()
        }
    }

    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
        // A null list does nothing and keeps the old cache. A non-null list, even an empty one,
        // replaces the cache and opens the sheet. An empty answer therefore makes the next tap
        // request the guide again.
        markups?.let {
            markupList = it

            MarkupBottomSheet(requireContext())
                .setTitle(getString(R.string.identity_verification_title))
                .setButtonText(getString(R.string.ok))
                .setMarkups(it)
                .show()
        }
    }

    companion object
}
