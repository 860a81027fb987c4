/*
 * RecyclerView adapter that shows one row per refund passenger, with name, status, amount and
 * refundable amount, plus a checkbox for choosing passengers. Rows of disabled passengers have no
 * checkbox. A click on a visible checkbox reports the passenger id, as a string, and the new
 * checked state to whichever listener is current at click time.
 */
package app.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import app.refund.model.RefundPassenger
import app.util.formatNumber

import ir.mimelin.android.R

import kotlin.math.abs

/**
 * Clicks are reported only through OnItemCheckListener, the one given here or through
 * setListener.
 */
class PersonAdapter(
    private val items: ArrayList<RefundPassenger>,
    private val context: Context,
    listener: OnItemCheckListener?
) : RecyclerView.Adapter<PersonAdapter.PersonViewHolder>() {

    /**
     * Mutable so that setListener can replace the listener passed to the constructor, or supply
     * one when that was null.
     */
    private var listener: OnItemCheckListener? = listener
    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.passenger?.firstName + " " + item.passenger?.lastName
        holder.status.text = item.passenger?.status

        holder.amount.text = (item.amount / 10).formatNumber
        // abs makes the penalty count as a deduction whatever its sign. For example, amount 100000
        // with penalty -20000 gives 80000, which is shown divided by 10 as 8000.
        val esterdadAmount = item.amount - abs(item.penalty)
        holder.esterdadAmount.text = (esterdadAmount / 10).formatNumber
        // Disabled passengers cannot be selected
        if (item.passenger?.isDisabled == true) {
            holder.checkBox.visibility = View.GONE
        } else {
            // Visibility must be set on both branches because holders are recycled. A row that
            // once held a disabled passenger would otherwise keep its checkbox hidden.
            holder.checkBox.visibility = View.VISIBLE
        }
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state.
        holder.checkBox.setOnClickListener {
            if (listener != null) {
                listener!!.onItemChecked(
                    items[position].passenger?.id.toString(),
                    holder.checkBox.isChecked
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_person, parent, false)
        return PersonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.person_name)
        var status: TextView = itemView.findViewById(R.id.status_of_esterdad)
        var amount: TextView = itemView.findViewById(R.id.amount)
        var esterdadAmount: TextView = itemView.findViewById(R.id.esterdad_amount)
        var checkBox: AppCompatCheckBox = itemView.findViewById(R.id.check)
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    fun setListener(listener: OnItemCheckListener): PersonAdapter {
        this.listener = listener
        return this
    }

    interface OnItemCheckListener {
        fun onItemChecked(id: String, isChecked: Boolean)
    }
}
