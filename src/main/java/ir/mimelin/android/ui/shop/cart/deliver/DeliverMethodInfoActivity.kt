package ir.mimelin.android.ui.shop.cart.deliver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Button
import androidx.activity.result.contract.ActivityResultContracts
import ir.mimelin.android.R
import ir.mimelin.android.ui.shop.cart.address.self.AddressActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.state.ViewIntent
import extrainfo.ExtraInfoRequest
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.ui.base.view.BaseActivity
import kotlinx.coroutines.flow.collectLatest

/**
 * Delivery details of one cart (the "DATA" extra): the user's addresses are listed, and choosing
 * one sends it as the cart's extra info. Once the server accepts it, the cart goes back to the
 * caller under "CART_DATA" with its extra info filled. "Add address" opens the address form
 * (AddressActivity); the list loads again once it saves one.
 */
class DeliverMethodInfoActivity : BaseActivity() {

    private val viewModel: DeliveryMethodInfoViewModel by viewModels()
    private lateinit var list: LinearLayout
    private var cart: Cart? = null
    private var chosen: Address? = null

    private val addAddress = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK)
            lifecycleScope.launchWhenCreated { viewModel.eventChannel.send(ViewIntent.Load) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cart = intent.getSerializableExtra("DATA") as? Cart
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            addView(list)
        })

        viewModel.handleIntent()
        lifecycleScope.launchWhenCreated {
            viewModel.addresses.collectLatest { showAddresses(it) }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.cartInfo.collectLatest { info ->
                val address = chosen ?: return@collectLatest
                if (info?.isSuccess() != true) return@collectLatest
                cart?.let {
                    it.isClientExtraInfoFilled = true
                    it.extraInfo = address.address
                    setResult(Activity.RESULT_OK, Intent().putExtra("CART_DATA", it))
                }
                finish()
            }
        }
        lifecycleScope.launchWhenCreated { viewModel.eventChannel.send(ViewIntent.Load) }
    }

    private fun showAddresses(addresses: List<Address>) {
        list.removeAllViews()
        val pad = (16 * resources.displayMetrics.density).toInt()
        addresses.forEach { address ->
            list.addView(TextView(this).apply {
                text = listOfNotNull(address.title, address.address, address.postalCode).joinToString("\n")
                setPadding(pad, pad, pad, pad)
                setOnClickListener { submit(address) }
            })
        }
        list.addView(Button(this).apply {
            setText(R.string.add_address)
            setOnClickListener { addAddress.launch(Intent(this@DeliverMethodInfoActivity, AddressActivity::class.java)) }
        })
    }

    private fun submit(address: Address) {
        chosen = address
        val fields = HashMap<String, String>()
        cart?.cartId?.let { fields["cartId"] = it }
        address.addressId?.let { fields["addressId"] = it }
        lifecycleScope.launchWhenCreated {
            viewModel.eventChannel.send(ViewIntent.SubmitExtraInfo(ExtraInfoRequest(fields)))
        }
    }
}
