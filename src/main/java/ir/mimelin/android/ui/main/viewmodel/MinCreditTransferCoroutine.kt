/*
 * Fetches profit-to-credit limits through the view model's data manager.
 */
package ir.mimelin.android.ui.main.viewmodel

import payment.ProfitToCreditLimitsResponse

suspend fun MinCreditTransferCoroutine(model: MainViewModel): ProfitToCreditLimitsResponse =
    MainViewModel.getDataManagerOf(model).getProfitToCreditLimits()
