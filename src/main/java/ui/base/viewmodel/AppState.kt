package ui.base.viewmodel

import app.payment.view.TransactionView

/**
 * A screen that a view model reports to (loading, messages, payment pages): the activities and
 * fragments that attach themselves as the navigator of a [BaseViewModel].
 */
interface AppState : TransactionView

/** The attached screen, or null once it is gone. */
val <N : AppState> BaseViewModel<N>.navigator: N?
    get() = getNavigator()
