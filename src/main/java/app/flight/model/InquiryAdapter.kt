/*
 * Shows a list of inquiry results of several kinds in a RecyclerView, each drawn by one
 * InquiryItemView whose buy button reports the bound item to a callback. InquiryItem is a sealed
 * family that pairs one response object with an expanded-details flag. The owner must call
 * attachRecyclerView before any view holder is created, because every new item view is given that
 * RecyclerView. Content changes go through replaceItems or collapseAll, which both notify the
 * adapter of a full data change.
 */
package app.flight.model

import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bill.model.BillResponse
import app.bill.model.PackagesResponse
import app.bill.request.Bill
import app.bill.request.ElectricityInquiry
import app.bill.request.GasInquiry
import app.bill.request.HotelInquiry
import app.bill.request.InquiryInfo
import flight.FlightInfo
import flight.FlightInfo2
import layout.LayoutHelper
import ir.mimelin.android.widget.InquiryItemView

class InquiryAdapter(private val list: MutableList<InquiryItem>, private val onBuyClickListener: (InquiryItem) -> Unit) :
  RecyclerView.Adapter<InquiryAdapter.InquiryViewHolder>() {

  /**
   * Set only by attachRecyclerView; reading it earlier throws because it is lateinit.
   */
  lateinit var rv: RecyclerView

  fun replaceItems(list: List<InquiryItem>) {
    // Copies the input first, so passing this adapter's own items list still works instead of
    // clearing it before the copy.
    val newItems = list.toList()
    this.list.clear()
    this.list.addAll(newItems)
    notifyDataSetChanged()
  }

  /**
   * Returns the backing list itself, so edits made through it show on screen only after the caller
   * notifies the adapter.
   */
  val items: MutableList<InquiryItem>
    get() = list

  override fun onBindViewHolder(holder: InquiryViewHolder, position: Int) {
    holder.bind(list[position])
  }

  /**
   * Needs rv to be attached already; the holder forwards buy clicks to the listener given to the
   * adapter.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InquiryViewHolder =
    InquiryViewHolder(InquiryItemView(parent.context, rv)) {
      onBuyClickListener(it)
    }

  fun collapseAll() {
    // Clears the flag on every item and then redraws the whole list, since any row may have been
    // expanded.
    list.forEach { it.isShowingDetails = false }
    notifyDataSetChanged()
  }

  fun attachRecyclerView(rv: RecyclerView) {
    this.rv = rv
  }

  override fun getItemCount(): Int = list.size

  class InquiryViewHolder(private val inquiryItemView: InquiryItemView, private val onBuyClickListener: (InquiryItem) -> Unit) :
    RecyclerView.ViewHolder(inquiryItemView) {
    fun bind(inquiryModels: InquiryItem) {
      inquiryItemView.layoutParams = LayoutHelper.createFrame(LayoutHelper.frameWidth(), LayoutHelper.frameHeight(), Gravity.CENTER,
				8f,4f,8f,4f)
      inquiryItemView.onBuyButtonClick = {
        onBuyClickListener(inquiryModels)
      }
      // Every bind resets the flag, so an expanded row comes back collapsed after scrolling off
      // screen or after any full refresh.
      inquiryModels.isShowingDetails = false
      inquiryItemView.inquiryModels = inquiryModels

    }
  }

  sealed class InquiryItem(var isShowingDetails: Boolean) {
    class ElectricityItem(val data: ElectricityInquiry, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    class BillItem(val data: InquiryInfo, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    class ChargeItem(val data: BillResponse.BillInfo, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    class SimItem(val data: Bill, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    class SimDetailItem(val data: Bill, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    /**
     * operator is nullable and has no default, so callers must pass it by name or after
     * isShowingDetails.
     */
    class OperatorItem(val data: PackagesResponse.PackageItem, isShowingDetails: Boolean = false, val operator: String?) : InquiryItem(isShowingDetails)
    class GasItem(val data: GasInquiry, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    class DetailedItem(val data: FlightInfo2,val info :FlightInfo, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
    class DebtItem(val data: HotelInquiry, isShowingDetails: Boolean = false) : InquiryItem(isShowingDetails)
  }
}
