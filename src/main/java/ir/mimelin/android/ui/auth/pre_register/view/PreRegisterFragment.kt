/*
 * Collects a phone number and passes its normalized digits to the injected presenter, which
 * answers through the PreRegisterView callbacks below. Those callbacks either move to the
 * password, verification or pre-registered screens or show a message, depending on flags in the
 * response data. The presenter is attached in onViewCreated and detached in onDestroy. The typed
 * text is mirrored into the hosting AuthActivity's label and restored from it when the view is
 * recreated.
 */
package ir.mimelin.android.ui.auth.pre_register.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import app.ui.binding.FragmentPreRegisterBinding
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import keyboard.KeyboardVisibilityHelper
import preregister.PreRegisterMvpPresenter
import javax.inject.Inject
import preregister.PreRegisterView
import preregister.BaseMvpFragment
import preregister.PreRegisterFragmentDirections
import app.util.normalizeDigits
import app.util.setVisible
import app.util.show
import app.util.applyTextColor

class PreRegisterFragment : BaseMvpFragment(), PreRegisterView {

    /**
     * Must be injected before onViewCreated, which calls attachView; lateinit throws if it is read
     * first.
     */
    @Inject
    lateinit var mPresenter: PreRegisterMvpPresenter<PreRegisterView>
    private lateinit var binding : FragmentPreRegisterBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        binding = FragmentPreRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View) {
        mPresenter.attachView(this)
        setupListeners()
        // setupListeners runs before this line, so the text watcher is already registered when the
        // saved label is put back.
        binding.edtPhone.setText((requireActivity() as AuthActivity).label)
        binding.edtPhone.setHint(getString(R.string.hint_enter_phone_number))
        // Finishing input from the keyboard restores the logo and the dark terms colour, while any
        // focus change, gained or lost, turns the terms text light orange.
        binding.edtPhone.setEditorActionListener { _ ->
            binding.layoutLogo.show()
            binding.tvTerms.applyTextColor(ContextCompat.getColor(requireContext(), R.color.black_primary_text_dark_color))
        }
        binding.edtPhone.setOnFocusChangeListener { _, _ ->
            binding.tvTerms.applyTextColor(ContextCompat.getColor(requireContext(), R.color.orange_light_color))
        }
        // Hide the logo while the keyboard is shown
        KeyboardVisibilityHelper.listen(requireActivity()) { isKeyboardVisible ->
            try {
                binding.layoutLogo.setVisible(!isKeyboardVisible)
            } catch (e: Exception) {}
        }
    }

    /**
     * A null response or null data ends the call silently; isSubmitted decides between opening the
     * pre-registered screen and showing a message.
     */
    override fun onPreRegisterSubmitted(response: PreRegisterResponse?, phone: String) {
        val data = response?.data ?: return
        if (data.isSubmitted)
            findNavController().navigate(PreRegisterFragmentDirections.actionPreRegisterFragmentToPreRegisteredFragment(phone, response))
        else
            showMessage(getString(R.string.you_are_submited))
    }

    override fun navigateToVerify(phone: String) {
        findNavController().navigate(
            PreRegisterFragmentDirections.actionPreRegisterFragmentToVerifyFragment(phone)
        )
    }
    override fun handlePreRegisterResponse(response: PreRegisterResponse?, normalizedPhone: String) {
        val data = response?.data ?: return

        // Branches are tried in order, so a registered user who is blocked and also has a password
        // only sees the blocked message. needsVerification is checked only when neither registered
        // case matches, and every other response goes back to the presenter through
        // proceedWithPhone.
        when {
            data.isRegistered && data.isBlocked ->
                showMessage(getString(R.string.user_blocked_info))

            data.isRegistered && data.hasPassword ->
                try {
                    findNavController().navigate(PreRegisterFragmentDirections.actionPreRegisterFragmentToEnterPassword(normalizedPhone))
                } catch (e: Exception) {}

            data.needsVerification ->
                findNavController().navigate(PreRegisterFragmentDirections.actionPreRegisterFragmentToPreRegisteredFragment(normalizedPhone, response))

            else ->
                mPresenter.proceedWithPhone(normalizedPhone)
        }
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

    fun setupListeners() {
        binding.btnContinue.setOnClickListener {
            // Both buttons read the field when clicked and normalize its digits first; the length
            // check in afterTextChanged counts the raw text.
            mPresenter.submitPhone(binding.edtPhone.text.normalizeDigits())
        }
        binding.btnResend.setOnClickListener {
            // The field is disabled before the resend request so the number cannot be edited while
            // it is sent.
            binding.edtPhone.isEnabled = false
            mPresenter.resendCode(binding.edtPhone.text.normalizeDigits())
        }
        binding.tvTerms.setOnSpanClickListener { openLink("https://service.example/terms", true) }
        binding.edtPhone.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Buttons are enabled only at exactly 11 characters: 10 leaves them off, the 11th
            // turns them on, a 12th turns them off again. Reaching 11 also shows card selection,
            // the logo and the dark terms colour.
            override fun afterTextChanged(it: Editable?) {
                (requireActivity() as AuthActivity).label = it.toString()
                binding.btnResend.isEnabled = binding.edtPhone.text.length == 11
                binding.btnContinue.isEnabled = binding.edtPhone.text.length == 11

                if (binding.edtPhone.text.length == 11) {
                    showCardSelection()
                    binding.layoutLogo.show()
                    binding.tvTerms.applyTextColor(ContextCompat.getColor(requireContext(), R.color.black_primary_text_dark_color))
                }
            }
        })
    }
}
