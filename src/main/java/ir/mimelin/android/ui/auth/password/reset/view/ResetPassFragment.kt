/*
 * Resets a password: the user enters a verification code and a new password, and both go with the
 * phone number from the navigation arguments to an injected LoginPresenter through verifyOtp. The
 * phone number is copied into a field in onCreate, before the view is built, and is used both for
 * the explanation text and for the request. The presenter is attached in onViewCreated and
 * detached in onDestroyView. When the presenter calls hideLoading, the fragment leaves the auth
 * flow, either by starting MainActivity in a fresh task or by finishing AuthActivity.
 */
package ir.mimelin.android.ui.auth.password.reset.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.SpannableTextView
import ir.mimelin.android.widget.VerifyCodeEditText
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import resetpass.BaseResetPassFragment
import app.view.loading.LoadingView
import resetpass.ResetPassFragmentArgs
import app.auth.LoginPresenter
import app.util.Logger

class ResetPassFragment : BaseResetPassFragment(), LoadingView {

    @Inject
    lateinit var presenter: LoginPresenter<LoadingView>
    /**
     * Holds "" until onCreate copies the argument, so anything reading it earlier sees an empty
     * number.
     */
    private var mPhoneNumber: String = ""
    private val args: ResetPassFragmentArgs by navArgs()

    override fun initViews(view: View) {

        // The explanation string is formatted with the phone number, which depends on onCreate
        // having already filled mPhoneNumber.
        view.findViewById<SpannableTextView>(R.id.tvExplains).setMainText(
            getString(R.string.reset_pass_explain, mPhoneNumber)
        )
        setupListeners()
        // The presenter is reset after the listeners are wired, each time the view is set up.
        presenter.reset()

    }

    /**
     * Leaves the auth screen rather than only hiding a spinner. If backEnabled is true, it starts
     * MainActivity with NEW_TASK and CLEAR_TASK, so the existing task, AuthActivity included, is
     * cleared and MainActivity becomes its root. Otherwise it only finishes AuthActivity.
     */
    override fun hideLoading() {
        (getBaseActivity() as AuthActivity).apply {
            if (backEnabled) {
                Logger.logDebug("LoginFragment , opening main activity")
                this@ResetPassFragment.startActivity(
                    requireActivity().intentFor<MainActivity>().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                )
            } else {
                Logger.logDebug("LoginFragment , finishing current AuthActivity")
                (getBaseActivity() as AuthActivity).finish()
            }
        }

    }

    private fun setupListeners() {
        // This listener and the password watcher compute the same condition. The button is
        // therefore enabled only when both the code and the password are non-empty, whichever of
        // the two is filled last.
        requireView().findViewById<VerifyCodeEditText>(R.id.etCode).setOnCompleteListener {
            requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled =
                requireView().findViewById<CustomEditText>(R.id.etPassword).text.toString().isNotEmpty() &&
                        requireView().findViewById<VerifyCodeEditText>(R.id.etCode).text.isNotEmpty()
            // Completing the code moves focus to the password field.
            requireView().findViewById<CustomEditText>(R.id.etPassword).requestFocus()
        }
        requireView().findViewById<CustomEditText>(R.id.etPassword).addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Here s is the password text, checked together with the current code.
                requireView().findViewById<MaterialButton>(R.id.btnSubmit).isEnabled =
                    s.toString().isNotEmpty() &&
                            requireView().findViewById<VerifyCodeEditText>(R.id.etCode).text.isNotEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        requireView().findViewById<MaterialButton>(R.id.btnSubmit).setOnClickListener {
            // The code and the password are sent as typed, without normalization, together with
            // the phone number stored in onCreate.
            presenter.verifyOtp(
                requireView().findViewById<VerifyCodeEditText>(R.id.etCode).text,
                requireView().findViewById<CustomEditText>(R.id.etPassword).text.toString(),
                mPhoneNumber
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView and onViewCreated, so code running during view
        // creation sees the real number.
        mPhoneNumber = args.phoneNumber
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_pass, container, false)
    }

    override fun onDestroyView() {
        // The presenter is detached before the base teardown, so its callbacks stop before the
        // view is destroyed.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before delegating to super, so it has its view before any
        // base-class view handling runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)

    }

    companion object
}
