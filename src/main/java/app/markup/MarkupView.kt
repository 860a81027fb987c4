/*
 * Transaction view that also receives the list of guide markups to show.
 */
package app.markup

import app.payment.view.TransactionView
import java.util.ArrayList
import markup.MarkupResponse

interface MarkupView : TransactionView {
  fun setGuideMarkups(markups: ArrayList<MarkupResponse.Markup>)
}
