/*
 * On submit, sends the sheet's amount to the current fragment as a request, then closes the sheet.
 */
package ir.mimelin.android.ui.base.view

import requests.AmountRequest
import ir.mimelin.android.ui.wallet.credit.AddCreditBottomSheet

class CreditSubmitAction(
  private val sheet: AddCreditBottomSheet,
  private val activity: BaseActivity
) : () -> Unit {
  override fun invoke() {
    // Blank or non-numeric text, such as "12a", becomes 0.
    val request = AmountRequest(sheet.text.toLongOrNull() ?: 0L)
    activity.getCurrentFragment()?.handleRequest(request)
    sheet.dismiss()
  }
}
