/*
 * Shows an address screen built by createAddressView from the address extra in the launching
 * intent. Its delete action sends AddressAction.Details for that address to the view model's
 * events. onCreate attaches the navigator and handles the intent before building the UI. The
 * selection and edit callbacks both end the screen with RESULT_OK.
 */
package ir.mimelin.android.ui.shop.cart.address.self

import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.address3.AddressAction
import app.address3.AddressCallbacks
import app.address3.AddressView
import app.address3.createAddressView
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.data.model.api.shop.address.Address
import kotlinx.coroutines.Job

@AndroidEntryPoint
class AddressActivity : NavigationActivity(), AddressCallbacks {

    val viewModel: AddressViewModel by viewModels()
    /**
     * Assigned only in onCreate, so setToolbarTitle must not run before it.
     */
    private lateinit var ui: AddressView
    /**
     * Holds the latest delete coroutine so a new confirmation can cancel it.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attachNavigator(this)
        viewModel.handleIntent()
        // Every path yields a bundle with an "address" key: a missing intent, a missing extra, a
        // null value or a read exception all map to null.
        val bundle = intent?.let { intent ->
            if (intent.hasExtra("address").not())
                return@let bundleOf("address" to null)
            return@let try {
                intent.getSerializableExtra("address")?.let { bundleOf("address" to it) }
            } catch (e: Exception) {
                bundleOf("address" to null)
            }
        } ?: bundleOf("address" to null)

        ui = createAddressView(
            bundle,
            intent?.hasExtra("address") == true
        ) {
            // Confirmed from the toolbar's delete icon: deletes the address passed in the intent
            // (AddressAction.Details is handled as a delete).
            job?.cancel()
            // Cancelling first keeps repeated taps from running overlapping deletes; the block
            // waits until the activity is at least created.
            job = lifecycleScope.launchWhenCreated {
                (bundle.getSerializable("address") as? Address)?.let {
                    showLoading()
                    viewModel.events.send(AddressAction.Details(it))
                }
            }
        }
        setContentView(ui.root)
    }

    fun setToolbarTitle(title: String) {
        ui.setTitle(title)
    }

    override fun onAddressSelected(address: Address) {
        hideProgress()
        // No result intent is attached, so the caller receives only the result code.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onAddressEdited(address: Address) {
        hideProgress()
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object
}
