/*
 * Turns the transaction request into query parameters and fetches the daily overall wallet figures
 * with them.
 */
package ir.mimelin.android.ui.main.viewmodel

import user.DailyProfitResponse
import model.TransactionRequest

suspend fun TodayUserProfitCoroutine(model: MainViewModel, transactionRequest: TransactionRequest): DailyProfitResponse =
    MainViewModel.getDataManagerOf(model).getWalletOverallDaily(transactionRequest.toQueryParams())
