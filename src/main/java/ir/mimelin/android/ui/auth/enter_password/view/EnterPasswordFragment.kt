/*
 * Collects the password for the phone number passed in the navigation arguments and hands login
 * and forgot-password requests to an injected presenter, which reports back through the
 * EnterPasswordView callbacks. The presenter is attached in onViewCreated and detached in
 * onDestroyView, so its callbacks reach this fragment only between those two points. View setup
 * wires the submit, text and forgot-password listeners, resets the presenter and registers a
 * keyboard listener that hides the Lottie image while the keyboard is open. The presenter's
 * outcomes are to navigate forward with the phone number, end authentication through AuthActivity,
 * or clear the password field.
 */
package ir.mimelin.android.ui.auth.enter_password.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import enterpassword.BaseFragment
import enterpassword.EnterPasswordFragmentArgs
import enterpassword.EnterPasswordFragmentDirections
import enterpassword.EnterPasswordView
import enterpasswordpresenter.EnterPasswordPresenter
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.widget.CustomEditText
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import app.util.NumberFormatter
import app.util.setVisible
import app.util.show

class EnterPasswordFragment : BaseFragment(), EnterPasswordView {

    @Inject
    lateinit var presenter: EnterPasswordPresenter<EnterPasswordView>
    private val args: EnterPasswordFragmentArgs by navArgs()
    /**
     * Non-null only between registration in initViews and onDestroyView.
     */
    private var keyboardUnregistrar: Unregistrar? = null
    override fun initViews(view: View) {
        // setupListeners looks views up with requireView(), so initViews must run while the
        // fragment has a view.
        setupListeners()
        // Runs on every view setup, so a recreated view starts from the presenter's reset state.
        presenter.reset()
        view.findViewById<CustomEditText>(R.id.edtPassword).hint = getString(R.string.enter_password)
        // The listener is tied to the activity, not this view, so it is unregistered in
        // onDestroyView. If requireView() throws IllegalStateException, the empty catch swallows it.
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireActivity()) { isOpen ->
            // the view may already be gone when the keyboard state changes
            try {
                requireView().findViewById<LottieAnimationView>(R.id.ivPassWord).setVisible(!isOpen)
            } catch (e: Exception) {
            }
        }
        view.findViewById<CustomEditText>(R.id.edtPassword).setOnFocusChangeListener { _, _ -> }
        view.findViewById<CustomEditText>(R.id.edtPassword).setImeOption(6)
        view.findViewById<CustomEditText>(R.id.edtPassword).setEditorActionListener {
            // The editor action brings the image back even if the keyboard listener has hidden it.
            requireView().findViewById<LottieAnimationView>(R.id.ivPassWord).show()
        }
    }

    override fun navigateToNextScreen(phone: String) {
        findNavController().navigate(
            EnterPasswordFragmentDirections.toNextScreen(
                args.phoneNumber
            )
        )
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * AuthActivity.
     */
    override fun onAuthFinished() {
        (requireActivity() as AuthActivity).onAuthFinished()
    }

    override fun clearPasswordField() {
        requireView().findViewById<CustomEditText>(R.id.edtPassword).setText("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_enter_password, container, false)
    }

    override fun onDestroyView() {
        // Clearing the handle after unregistering means a later call finds null and does not
        // unregister twice.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        // The presenter is detached before the base teardown, so its callbacks stop before the
        // view is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before delegating to super, so it already has its view when
        // the base class handles view creation.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupListeners() {
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            val edtPassword = requireView().findViewById<CustomEditText>(R.id.edtPassword)
            // An empty field shows the required-field error and sends no request. Whitespace-only
            // text passes this check, although the watcher keeps the button disabled for blank
            // text.
            if (edtPassword.text.isNullOrEmpty()) {
                edtPassword.error = getString(R.string.this_feild_required)
            } else {
                presenter.login(
                    NumberFormatter.normalize(args.phoneNumber),
                    NumberFormatter.normalize(edtPassword.text.toString())
                )
            }
        }
        requireView().findViewById<CustomEditText>(R.id.edtPassword).addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button stays enabled only while the field holds non-blank text. For example,
                // typing "  " leaves it disabled.
                view?.findViewById<MaterialButton>(R.id.btnSubmit)?.isEnabled =
                    !requireView().findViewById<CustomEditText>(R.id.edtPassword).text.isBlank()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireView().findViewById<MaterialButton>(R.id.btnForgotPassword).setOnClickListener {
            // Forgot-password sends only the normalized phone number. The password field is
            // ignored.
            presenter.forgotPassword(NumberFormatter.normalize(args.phoneNumber))
        }
    }

    companion object
}
