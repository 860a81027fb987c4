package withdrawalview

import app.withdrawal.view.WithdrawalTermsView

/**
 * View implemented by the withdrawal activity.
 */
interface WithdrawalView : WithdrawalTermsView
