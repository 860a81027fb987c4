package app.inquiry.view

import app.bill.model.PackagesResponse
import app.payment.view.TransactionView
import phone.PhoneNumber

/**
 * A screen that asks for a number's internet packages (InquiryPresenterImpl) or the saved mobile
 * numbers (OperatorPresenter).
 */
interface InquiryView : TransactionView {

    fun showCategories(categories: ArrayList<PackagesResponse.PackageCategory>)

    fun showSuggestions(numbers: ArrayList<PhoneNumber>, recent: ArrayList<PhoneNumber>, selected: String)
}
