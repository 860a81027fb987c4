package ir.mimelin.android.ui.income.tabs.invitees.view

import android.os.Bundle
import android.widget.FrameLayout
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Host of the invitation screen ([SendInvitationFragment]). Its "sendSmsChecked" extra ("true" or
 * "false") picks between sending the invitation text and choosing contacts.
 */
class InviteActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = R.id.container }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(container.id, SendInvitationFragment()).commit()
        }
    }
}
