/*
 * Runs the identity verification form: it fills the fields from the response passed in the
 * navigation arguments, lets the user crop a square PNG photo and keeps Continue enabled only
 * while isFormValid passes. Continue builds an IdentityVerificationRequest and hands it to
 * submitPresenter. A successful result makes this fragment navigate onward with a response rebuilt
 * from the fields. pictureUri is shared by the crop result, showPicture, the validity check and
 * the submission. Both presenters are attached in onViewCreated and detached in onDestroyView.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verificationForm.view

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.ui.useful.MarkupBottomSheet

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_identity_verification_form.*

import markup.MarkupResponse

import ir.mimelin.android.ui.income.tabs.invitees.view.PermissionBaseFragment
import phone.IdentityVerificationFormDirections
import phone.IdentityVerificationFormFragmentArgs
import phone.PhoneNumberListener

import app.identity.IdentityVerificationCallback
import app.identityverification.IdentityVerificationView
import app.util.Validator
import app.util.loadCircularImage
import app.util.loadRoundedImage

import verification.IdentityVerificationFormMvpPresenter

class IdentityVerificationFormFragment : PermissionBaseFragment(), PhoneNumberListener, IdentityVerificationCallback, TextWatcher {

    companion object {
        /**
         * The same code is used for the camera permission request and for the capture activity
         * started by openCamera.
         */
        private const val REQUEST_CAMERA_PERMISSION = 10002
    }

    private val navArgs: IdentityVerificationFormFragmentArgs by navArgs()

    /**
     * Set only in onContinueClick, so the refill in onViewCreated happens only after Continue was
     * pressed on this fragment instance.
     */
    private var verificationRequest: IdentityVerificationRequest? = null

    /**
     * The chosen picture. It is one of the validity conditions, and showPicture clears it when
     * approval.approved is false.
     */
    private var pictureUri: Uri? = null

    /**
     * Cache filled by showMarkups, so the picture guide is requested from the presenter only until
     * a list has arrived.
     */
    private var markups = arrayListOf<MarkupResponse.Markup>()

    private var imageUrl = ""

    @Inject
    lateinit var mPresenter: IdentityVerificationFormMvpPresenter<PhoneNumberListener>

    @Inject
    lateinit var submitPresenter: IdentityVerificationView<IdentityVerificationCallback>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_identity_verification_form, container, false)


    /**
     * Values from the navigation arguments are written first, so a saved request written
     * afterwards overrides them.
     */
    override fun onViewCreated(view: View) {
        mPresenter.attachView(this)
        submitPresenter.attachView(this)

        edtName.addTextWatcher(this)
        edtLastName.addTextWatcher(this)
        edtNationalId.addTextWatcher(this)
        edtPhoneNumber.addTextWatcher(this)
        edtShebaNumber.addTextWatcher(this)

        showVerificationInfo(navArgs.response)

        verificationRequest?.let {
            edtName.text = it.firstName
            edtLastName.text = it.lastName
            edtNationalId.text = it.nationalId
            edtPhoneNumber.text = it.phone
            edtShebaNumber.text = it.iban
            it.pictureUri
                ?.let { url -> Uri.parse(url) }
                ?.let { uri -> showPicture(uri = uri) }
        }

        selectImageFrame.setOnClickListener { onSelectImageClick(it) }
        // The first tap asks the presenter for the guide. Later taps reuse the cached list without
        // a new request.
        imageDescription.setOnSpanClickListener {
            if (markups.isEmpty())
                mPresenter.loadIdentityPicGuide()
            else showMarkups(markups)
        }
        btnContinue.setOnClickListener(::onContinueClick)

        context?.getString(R.string.nationalIdHint)?.let { edtNationalId.setBottomTextViewText(it) }

        context?.getString(R.string.ibanHint)?.let { edtShebaNumber.setBottomTextViewText(it) }

        mPresenter.showVerificationInfo()
    }

    private fun showVerificationInfo(response: IdentityVerificationResponse) {
        response.data?.personalInfo?.let { data ->
            edtName.text = data.firstName
            edtLastName.text = data.lastName
            edtNationalId.text = data.nationalId
            edtPhoneNumber.text = data.phone
            // The field holds the IBAN without its "IR" prefix
            edtShebaNumber.text = try { data.bankAccount?.iban?.removeRange(0, 2) ?: "" } catch (e: Exception) { "" }
            // Only a URL is passed, so showPicture treats the picture as a remote image rather
            // than a local Uri.
            showPicture(url = data.imageUrl)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only crop results are processed here. Any other request code is ignored by this method.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    pictureUri = result.uri
                    showPicture(pictureUri)
                    // The picture is one of the validity conditions, so the button state is
                    // recomputed once the picture changes.
                    btnContinue.isEnabled = isFormValid()
                }
                // Errors are shown as a toast. A cancelled crop matches neither branch and changes
                // nothing.
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> result.error?.localizedMessage?.let {
                    Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun onSelectImageClick(v: View) {
        // Opens the cropper with guidelines on, a fixed 1:1 ratio and PNG output. Passing this
        // fragment routes the result to onActivityResult above.
        CropImage
            .activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
            .setAspectRatio(1, 1)
            .setCropShape(CropImageView.CropShape.RECTANGLE)
            .start(requireContext(), this)
    }

    private fun onContinueClick(v: View) {
        // The IBAN is stored as typed, without the "IR" prefix. The picture is stored as a Uri
        // string, or null when none was chosen.
        verificationRequest = IdentityVerificationRequest(
            firstName = edtName.text,
            lastName = edtLastName.text,
            nationalId = edtNationalId.text,
            phone = edtPhoneNumber.text,
            iban = edtShebaNumber.text,
            pictureUri = pictureUri?.toString()
        )
        submitPresenter.submitVerification(verificationRequest!!)
    }

    /** Once the details are accepted (the server sends the SMS code), the code screen opens. */
    override fun onVerificationResult(result: IdentityVerificationResponse?) {
        // A null or unsuccessful result leaves the user on the form.
        if (result?.isSuccess != true) return
        findNavController().navigate(
            IdentityVerificationFormDirections.actionIdentityVerification(
                IdentityVerificationResponse(
                    success = true,
                    data = IdentityVerificationResponse.IdentityVerificationData(
                        personalInfo = IdentityVerificationResponse.VerificationDetails(
                            bankAccount = IdentityVerificationResponse.BankAccount(iban = "IR${edtShebaNumber.text}"),
                            firstName = edtName.text,
                            lastName = edtLastName.text,
                            nationalId = edtNationalId.text,
                            phone = edtPhoneNumber.text,
                            imageUrl = pictureUri?.toString(),
                            requestDescription = pictureUri?.toString() ?: ""
                        )
                    )
                )
            )
        )
    }

    private fun openCamera() {
        // If permission is missing, it is requested with the same code, and
        // onRequestPermissionsResult calls back into this method.
        if (hasPermission(CAMERA))
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_PERMISSION)
        else
            askPermissions(arrayOf(CAMERA), REQUEST_CAMERA_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // openCamera checks hasPermission again to decide whether to launch the capture or ask
            // once more.
            if (permissions.isNotEmpty() && permissions[0] == CAMERA)
                openCamera()
        }
    }

    /**
     * Requires non-empty names, a national ID of exactly 10 characters, a phone number the
     * validator accepts and an IBAN that is valid once "IR" is added. It also requires either a
     * chosen picture or approval.approved being exactly false. A null approval therefore still
     * requires a picture, and a 9-character ID fails.
     */
    private fun isFormValid(): Boolean =
        edtName.text.isNotEmpty()
            && edtLastName.text.isNotEmpty()
            && edtNationalId.text.isNotEmpty()
            && edtNationalId.text.length == 10
            && Validator.isValidPhone(edtPhoneNumber.text)
            && Validator.isValidSheba("IR${edtShebaNumber.text}")
            && (pictureUri != null || navArgs.response.data?.approval?.approved == false)

    /**
     * A Uri takes precedence over a URL. A Uri is loaded as a circular image and stored in
     * pictureUri, while a non-empty URL string is loaded rounded. When approved is false,
     * pictureUri is cleared first, so only the URL path leaves it null.
     */
    private fun showPicture(uri: Uri? = null, url: String? = null) {
        var data: Any? = uri
        if (uri != null || url?.isNotEmpty() == true) {
            // Any picture, local or remote, switches the edit badge to the camera icon.
            ivEditPicture.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_camera))
        }

        if (navArgs.response.data?.approval?.approved == false)
            pictureUri = null

        if (uri == null) data = url
        data?.let {
            if (it is String && it.isNotEmpty()) ivDocumnet.loadRoundedImage(it)
            if (it is Uri) {
                pictureUri = it
                ivDocumnet.loadCircularImage(it)
            }
        }
        // This method only enables the button. Disabling it is left to afterTextChanged and the
        // crop result handler.
        if (isFormValid()) btnContinue.isEnabled = true
    }


    /**
     * Called by mPresenter with the user's phone. The cursor is moved to the end so further typing
     * appends.
     */
    override fun onPhoneNumberEntered(userPhone: String) {
        edtPhoneNumber.text = userPhone
        edtPhoneNumber.moveCursorToEnd()
    }

    /**
     * A null list is ignored. A non-null list is cached before the bottom sheet is shown.
     */
    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
        markups?.let {
            this.markups = it
            MarkupBottomSheet(requireContext())
                .setTitle(getString(R.string.picturing_guide))
                .setButtonText(getString(R.string.ok))
                .setMarkups(it)
                .show()
        }
    }

    /**
     * Every edit in any of the five watched fields re-evaluates the whole form.
     */
    override fun afterTextChanged(s: Editable?) {
        btnContinue.isEnabled = isFormValid()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Both presenters are detached before the view goes away, matching their attachment in
     * onViewCreated.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        submitPresenter.detachView()
        super.onDestroyView()
    }

}
