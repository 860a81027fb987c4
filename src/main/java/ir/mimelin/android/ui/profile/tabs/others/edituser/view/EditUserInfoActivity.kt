/*
 * Lets the user edit their full name, with the phone number shown alongside it. onCreate attaches
 * the view, and then setupViews configures the toolbar and the submit button before resetting the
 * presenter. The presenter fills both fields through showUserPhone, which also keeps the loaded
 * name in userName. On submit, an empty field shows a toast, and a name equal to userName is not
 * sent. The view is detached in onDestroy.
 */
package ir.mimelin.android.ui.profile.tabs.others.edituser.view

import account.UserProfile
import android.os.Bundle
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import app.ui.profile.ProfileFullNameMvpPresenter
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import kotlinx.android.synthetic.main.activity_edit_user.*
import user.UserPhoneView
import app.util.getPrimaryColor
import javax.inject.Inject

@AndroidEntryPoint
class EditUserInfoActivity : BaseActivity(), UserPhoneView {
    @Inject
    lateinit var presenter: ProfileFullNameMvpPresenter<UserPhoneView>

    /**
     * Holds the name as last loaded. It stays empty until showUserPhone runs, and onSubmitClicked
     * compares the edited text against it.
     */
    private var userName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user)
        presenter.attachView(this)
        setupViews()
    }

    companion object {
        @JvmStatic
        fun onSubmitClicked(self: EditUserInfoActivity, view: View) {
            if (self.etFullname.text == "") {
                self.showToastRes(R.string.msg_no_edit_detail)
                return
            }
            // Nothing to save when the name is unchanged.
            if (self.userName == self.etFullname.text) return
            self.presenter.saveFullName(self.etFullname.text)
        }
    }

    fun setupViews() {
        mToolbar.apply {
            setIcon(R.drawable.ic_back_button)
            setTitle(this@EditUserInfoActivity.getString(R.string.edit_user_information))
            setBackgroundColor(getPrimaryColor())
            setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {})
        }
        btnSubmit.setOnClickListener {
            onSubmitClicked(this@EditUserInfoActivity, it)
        }
        // reset runs after the toolbar and click listener are set up.
        presenter.reset()
    }

    override fun showUserPhone(user: UserProfile?, phone: String) {
        // A null user or a null name becomes an empty string, and that empty string is also what
        // the field shows.
        userName = user?.name.orEmpty()
        etFullname.setText(userName)
        etPhone.setText(phone)
        etPhone.markValid()
    }

    override fun onDestroy() {
        // The view is detached before super.onDestroy.
        presenter.detachView()
        super.onDestroy()
    }

}
