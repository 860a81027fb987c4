/*
 * Contract with one method taking a UserAccountActivity for injection.
 */
package useraccount;

import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity;

public interface UserAccountInjector {
    void inject(UserAccountActivity activity);
}
