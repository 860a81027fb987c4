/*
 * Declares the view callbacks for showing a guide markup list and the detail of one markup.
 */
package app.markup2

import app.payment.view.TransactionView
import markup.MarkupResponse

interface MarkupView :TransactionView{

    fun setGuideMarkups(markups: ArrayList<MarkupResponse.Markup>)
    fun showMarkupDetail(id: String)

}
