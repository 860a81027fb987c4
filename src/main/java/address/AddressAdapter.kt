/*
 * Binds a fixed list of addresses to selectable cards: each card gets its two click handlers once,
 * at creation, and its text on every bind.
 */
package address

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.address.AddressDetailsView
import app.address.createSelectableAddressView
import ir.mimelin.android.data.model.api.shop.address.Address

/** A list of address cards: a card's select button gives [onSelect] its address, its edit button [onEdit]. */
class AddressAdapter(
    private val addresses: List<Address>,
    private val onSelect: (Address) -> Unit,
    private val onEdit: (Address) -> Unit
) : RecyclerView.Adapter<AddressAdapter.Holder>() {

    class Holder(val card: AddressDetailsView) : RecyclerView.ViewHolder(card.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * The click lambdas are built before the holder exists, so they read this variable, set
         * just below, and look up the row's current position only when tapped.
         */
        lateinit var holder: Holder
        val card = parent.context.createSelectableAddressView(
            { onSelect(addresses[holder.bindingAdapterPosition]) }, true, { onEdit(addresses[holder.bindingAdapterPosition]) })
        holder = Holder(card)
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val address = addresses[position]
        // A missing title, province, city, address or postal code is shown as empty text.
        holder.card.showAddress(address.title ?: "", address.province?.nameFa ?: "", address.city?.nameFa ?: "", address.address ?: "", address.postalCode ?: "")
    }

    override fun getItemCount() = addresses.size
}
