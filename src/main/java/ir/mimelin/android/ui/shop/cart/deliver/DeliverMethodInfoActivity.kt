package ir.mimelin.android.ui.shop.cart.deliver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import ir.mimelin.android.R
import ir.mimelin.android.ui.shop.cart.address.self.AddressActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.shop.hourselector.CheckoutView
import app.shop.hourselector.create
import app.state.ViewIntent
import extrainfo.ExtraInfoRequest
import ir.mimelin.android.Base
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.ui.base.view.BaseActivity
import kotlinx.coroutines.flow.collectLatest
import ui.base.viewmodel.AppState

/**
 * Delivery details of one cart (the "DATA" extra) on the checkout form: the user's addresses are
 * listed and the one tapped goes on the form's address card; the form takes the recipient, the
 * delivery method and the courier's hour (from the screen's own list of hours). "Go to payment"
 * sends them as the cart's extra info; once the server accepts it, the cart goes back to the
 * caller under "CART_DATA" with its extra info filled. The card's "Add address" opens the address
 * form (AddressActivity); the list loads again once it saves one.
 */
class DeliverMethodInfoActivity : BaseActivity(), AppState {

    private val viewModel: DeliveryMethodInfoViewModel by viewModels()
    private lateinit var list: LinearLayout
    private lateinit var checkout: CheckoutView
    private var cart: Cart? = null
    private var addresses: List<Address> = emptyList()
    private var chosen: Address? = null

    private val addAddress = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK)
            lifecycleScope.launchWhenCreated { viewModel.eventChannel.send(ViewIntent.Load) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cart = intent.getSerializableExtra("DATA") as? Cart
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val hasDelivery = cart?.hasDelivery == true
        checkout = create(hasDelivery, resources.getStringArray(R.array.courier_hours).toList(), {}, hasDelivery, ::submit)
        checkout.setOnSubmitListener { addAddress.launch(Intent(this, AddressActivity::class.java)) }
        val dataManager = Base.getInstance().dataManager
        dataManager.getUser()?.name?.let(checkout::setRecipientName)
        checkout.setPhone(dataManager.getUserPhone())
        cart?.shippingCostRial?.toLongOrNull()?.let { checkout.showDeliveryPrices(it / 10, it / 10) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            addView(list)
            addView(checkout.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })

        // the server's refusals show on this screen
        viewModel.attachNavigator(this)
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
        this.addresses = addresses
        list.removeAllViews()
        val pad = (16 * resources.displayMetrics.density).toInt()
        addresses.forEach { address ->
            list.addView(TextView(this).apply {
                text = listOfNotNull(address.title, address.address, address.postalCode).joinToString("\n")
                setPadding(pad, pad, pad, pad)
                setOnClickListener { checkout.showAddress(address) }
            })
        }
    }

    /** The form's submit: the card's address id ("" without one), recipient, phone, delivery method and hour. */
    private fun submit(addressId: String, name: String, phone: String, method: String?, hour: String?) {
        chosen = addresses.firstOrNull { it.addressId == addressId }
        val fields = HashMap<String, String>()
        cart?.cartId?.let { fields["cartId"] = it }
        fields["addressId"] = addressId
        fields["name"] = name
        fields["phone"] = phone
        method?.let { fields["deliveryMethod"] = it }
        hour?.let { fields["deliveryTime"] = it }
        lifecycleScope.launchWhenCreated {
            viewModel.eventChannel.send(ViewIntent.SubmitExtraInfo(ExtraInfoRequest(fields)))
        }
    }
}
