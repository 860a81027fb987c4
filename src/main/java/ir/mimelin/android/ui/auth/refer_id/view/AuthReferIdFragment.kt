/*
 * Lets the user enter a refer id before a one-time code is requested for the phone number passed
 * in the navigation arguments. The pre-register response in those arguments can prefill and lock
 * the field, and decides whether an empty field blocks Continue. Both buttons hand the phone and
 * the field text to the injected presenter, which is attached in initViews and detached in
 * onDestroy. navigateToVerify, part of the AuthReferIdView contract, moves on to the verify
 * screen.
 */
package ir.mimelin.android.ui.auth.refer_id.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.fragment_auth_refer_id.*
import referid.AuthReferIdFragmentArgs
import referid.AuthReferIdFragmentDirections
import referid.AuthReferIdView
import referid.Hilt_AuthReferIdFragment
import referral2.ReferralMvpPresenter
import javax.inject.Inject

@AndroidEntryPoint
class AuthReferIdFragment : Hilt_AuthReferIdFragment(), AuthReferIdView {

    @Inject
    lateinit var mPresenter: ReferralMvpPresenter<AuthReferIdView>

    /**
     * Read lazily from the fragment's arguments; it holds the phone and the nullable pre-register
     * response that every handler below reads.
     */
    val args: AuthReferIdFragmentArgs by navArgs()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(
            R.layout.fragment_auth_refer_id,
            container,
            false
        )
    }

    /**
     * Detaches before the superclass teardown so the presenter drops its reference to this view.
     */
    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    private fun onContinueClicked(view: View) {
        // A refer id has to be entered when the server requires one
        if (args.preRegisterResponse?.data?.isReferIdRequired == true && edtReferId.text.length == 0) {
            // Reached only when the response says a refer id is required and the field is empty; a
            // null response or null data compares unequal to true, so the check is passed over and
            // the code is requested.
            showDialogRes(R.string.refer_id_required)
            return
        }
        mPresenter.requestOtp(
            args.phone,
            edtReferId.text
        )

    }

    /**
     * Skips the required check: the code is requested with whatever the field holds, empty or not.
     */
    private fun onLaterClicked(view: View) {
        mPresenter.requestOtp(
            args.phone,
            edtReferId.text
        )
    }


    /**
     * Attaches the presenter first so it holds this view before any listener can start a request;
     * a non-empty referId from the server is written into the field, and the field is disabled so
     * it cannot be edited.
     */
    override fun initViews(view: View) {
        mPresenter.attachView(this)
        args.preRegisterResponse?.data?.let {
            if (it.referId.isNotEmpty()) {
                edtReferId.setText(it.referId)
                edtReferId.setEnabled(false)
            }
        }

        edtReferId.setHint(getString(R.string.refer_id_hint))
        edtReferId.setImeOption(EditorInfo.IME_ACTION_DONE)
        edtReferId.setEditorActionListener {
            hideKeyboard()
        }
        setupListeners()
    }


    fun setupListeners() {
        // Method references keep the click handlers private while still receiving the clicked
        // view.
        btnContinue.setOnClickListener(this::onContinueClicked)
        btnlater.setOnClickListener(this::onLaterClicked)


        edtReferId.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(e: Editable?) {
                // Continue is enabled only for more than four characters: five characters enable
                // it, while four or fewer disable it; the Later button is not affected.
                btnContinue.isEnabled =
                    e.toString().length > 4
            }

        })


    }

    /**
     * Uses the generated directions action, passing the phone from this fragment's arguments.
     */
    override fun navigateToVerify(phone: String) {
        findNavController().navigate(
            AuthReferIdFragmentDirections.actionAuthReferIdFragmentToVerifyFragment(
                args.phone
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object

}
