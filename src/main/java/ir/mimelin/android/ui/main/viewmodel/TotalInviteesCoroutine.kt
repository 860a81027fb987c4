/*
 * Fetches the user info through the data manager, as a payment result.
 */
package ir.mimelin.android.ui.main.viewmodel

import result.PaymentResult

suspend fun TotalInviteesCoroutine(model: MainViewModel): PaymentResult =
    MainViewModel.getDataManagerOf(model).getUserInfo()
