/*
 * Shows the purchases of one state in a right-to-left RecyclerView. The state is found among the
 * passed states by matching its name against the "category" extra. Tapping a row opens
 * PurchaseOrderDetailsActivity with that purchase's cartId. The nested adapter builds its rows in
 * code and binds them by child position.
 */
package ir.mimelin.android.ui.shop.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.charity.model.CartTransactionsItem
import app.charity.model.PurchaseStatesItem
import app.util.PriceFormatter
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * The purchases of one state: the "category" extra names the state and "data" carries the states
 * the caller loaded. A purchase opens its order details.
 */
class MyPurchasesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val category = intent.getStringExtra("category")
        @Suppress("UNCHECKED_CAST")
        val states = intent.getSerializableExtra("data") as? ArrayList<PurchaseStatesItem>
        // With no "data" extra or no state of that name, state is null, so the title falls back to
        // the raw category and the list is empty.
        val state = states?.firstOrNull { it.name == category }
        title = state?.nameFa ?: category

        setContentView(RecyclerView(this).apply {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            layoutManager = LinearLayoutManager(context)
            adapter = PurchasesAdapter(state?.cartTransactions.orEmpty()) { item ->
                startActivity(
                    Intent(this@MyPurchasesActivity, PurchaseOrderDetailsActivity::class.java)
                        .putExtra("cartId", item.cartId)
                )
            }
        })
    }

    private class PurchasesAdapter(
        private val items: List<CartTransactionsItem>,
        private val onClick: (CartTransactionsItem) -> Unit
    ) : RecyclerView.Adapter<PurchasesAdapter.Holder>() {

        class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                // This is 16 dp in pixels: at density 2 the padding is 32 px on each side.
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                // onBindViewHolder finds these three TextViews by index (0 shop title, 1 tracking
                // number, 2 price), so their order here must match.
                repeat(3) { addView(TextView(context)) }
            }
            row.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return Holder(row)
        }

        /**
         * The price is the rial total divided by ten before formatting, so 125000 gives 12500. A
         * null total is passed on as null.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            (holder.row.getChildAt(0) as TextView).text = item.shopTitle
            (holder.row.getChildAt(1) as TextView).text = item.trackingNumber
            (holder.row.getChildAt(2) as TextView).text = PriceFormatter.formatPrice(item.totalPayedPriceRial?.div(10))
            holder.row.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
