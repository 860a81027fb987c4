/*
 * Pulls one object from the provider and casts it to the presenter type before storing it in the
 * activity's mPresenter; an object of another class throws ClassCastException.
 */
package useraccount;

import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity;

import app.payment.view.TransactionView;
import javax.inject.Provider;
import mg.UserAccountMvpPresenter;

public final class UserAccountInjection {
    public static void injectProvider(UserAccountActivity activity,
                                      Provider<Object> provider) {
        activity.mPresenter = (UserAccountMvpPresenter<TransactionView>) provider.get();
    }
}
