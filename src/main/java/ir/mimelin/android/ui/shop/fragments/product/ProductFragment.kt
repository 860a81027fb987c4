/*
 * Shows one product's detail screen and turns its UI events into shop actions and navigation.
 * setUp attaches listeners to the ProductUi and starts coroutines that collect the activity-scoped
 * view model's flows. Those collectors cache the latest product and cart state in fields that the
 * listeners read later. Quantity changes are sent to the view model's event stream as
 * QuantityChange, but an increment on a product with special fields first goes through a bottom
 * sheet, or through a separate screen when there are four or more fields. The file-field path runs
 * checkStoragePermission, then pickFile, then onFileResult, which sends an upload action; the
 * uploaded file name returns through uploadedFileName and is written into the product's file
 * field.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import files.FileUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.ui.shop.fragments.SpecialFieldsBottomSheet
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import java.io.File
import app.shop2.ShopAction
import product.ui.ProductFragmentArgs
import product.ui.ProductFragmentDirections
import product.ui.ProductHiltFragment
import product.ui.ProductUi
import product.ui.ProductUiImp
import product.ui.ProductViewModel
import shopmodel.ProductType
import app.shop.list.FieldType
import ui.base.viewmodel.AppState

class ProductFragment : ProductHiltFragment(), AppState {
    /**
     * Assigned only in onCreateView, and every listener and collector in setUp reads it, so using
     * it before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var ui: ProductUi
    /**
     * Holds the last value emitted by productUpdates and stays null until the first emission, so
     * listeners that fire before then do nothing because of their product?.let guards.
     */
    private var product: Product? = null
    private var shopId: String? = null
    private var selectedColor: String? = null
    /**
     * Kept so that setUp can cancel the previous collector before starting a new one, leaving at
     * most one collector of uploaded file names.
     */
    private var uploadedFileJob: Job? = null
    private var productJob: Job? = null

    /**
     * Scoped to the activity, so other fragments of the same activity share this product and cart
     * state.
     */
    private val viewModel: ProductViewModel by activityViewModels<ShopViewModel>()

    /**
     * Lazy, so the sheet is built on first use, when requireActivity can return the attached
     * activity instead of throwing.
     */
    private val specialFieldsSheet: SpecialFieldsBottomSheet by lazy {
        SpecialFieldsBottomSheet(requireActivity())
    }

    private val args by navArgs<ProductFragmentArgs>()

    override fun setUp(view: View) {
        lifecycleScope.launchWhenResumed {
            viewModel.refresh()
        }
        ui.setOnBottomBarClickListener {
            // When the screen was opened from the store list, it goes back instead of stacking
            // another shop screen.
            if (args.isFromStore) {
                findNavController().popBackStack()
                return@setOnBottomBarClickListener
            }
            // Reads the product type from the hosting activity's intent and falls back to "shop"
            // when the extra is missing or is not a ProductType.
            val type =
                (requireActivity().intent.getSerializableExtra("productType") as? ProductType)?.type
                    ?: "shop"
            findNavController().navigate(ProductFragmentDirections.actionToShop(type, it, false))
        }
        lifecycleScope.launchWhenCreated {
            // The two collectors run side by side, and the outer coroutine joins both, so it stays
            // active while either of them is collecting.
            val productJob = lifecycleScope.launchWhenCreated {
                viewModel.productUpdates().collectLatest { p ->
                    ui.setProduct(p)
                    product = p
                    // Only the first file-type field gets the icon, and it is set before the
                    // product reaches the sheet.
                    product?.specialFields?.firstOrNull {
                        it.viewType == FieldType.File.value
                    }?.drawableRes = R.drawable.ic_load_table
                    specialFieldsSheet.setData(p)
                }
            }
            val cartJob = lifecycleScope.launchWhenCreated {
                viewModel.responseUpdates().collectLatest { r ->
                    r?.data?.cartItems?.firstOrNull { cartModel ->
                        cartModel.shopId == product?.id
                    }?.quantity?.let { count ->
                        product?.selectedCount = count
                        ui.setProductNumber(count, false)
                    }
                    // Cleared on every response, matched or not, and selectedCountFlow is then
                    // signalled so its observers read the count again.
                    product?.isLoadingCount = false
                    product?.selectedCountFlow?.emit(Unit)
                    // A non-null response with a missing or empty carts list resets the sheet's
                    // fields, but a null response leaves them unchanged.
                    if (r != null && r.data?.carts.isNullOrEmpty()) specialFieldsSheet.reset()
                }
            }
            productJob.join(); cartJob.join();
        }
        lifecycleScope.launchWhenCreated {
            viewModel.messageChannel().receiveAsFlow().collectLatest { specialFieldsSheet.setError(it) }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.loadingState().collectLatest { specialFieldsSheet.setLoading(it) }
        }
        lifecycleScope.launchWhenCreated {
            viewModel.refreshClicks().collectLatest {
                // Redraws the count from the cached product, using 0 when no product has arrived
                // yet.
                ui.setProductNumber(product?.selectedCount ?: 0, false)
            }
        }
        productJob?.cancel()
        // Forwards upload progress positions to the sheet and ignores null emissions.
        productJob = lifecycleScope.launchWhenResumed {
            viewModel.productState().collectLatest {
                it?.let { position -> specialFieldsSheet.updateProgress(position) }
            }
        }
        uploadedFileJob?.cancel()
        // Null names are ignored. A non-null name becomes the single result of the first file
        // field and the sheet is reset. The refresh runs even when the product has no file field.
        uploadedFileJob = lifecycleScope.launchWhenResumed {
            viewModel.uploadedFileName().collectLatest {
                if (it != null) {
                    product?.specialFields?.firstOrNull { field ->
                        field.viewType == FieldType.File.value
                    }?.let { field ->
                        field.result = arrayListOf(it)
                        specialFieldsSheet.reset()
                    }
                    viewModel.refresh()
                }
            }
        }
        // Runs once at this point, so shopId is set only if the product collector above has
        // already emitted.
        product?.let { p ->
            if (p.relatedStore.isNotEmpty()) shopId = p.relatedStore[0].shopId
        }
        // Routes by product: without special fields, or on a decrement, QuantityChange is sent
        // directly. An increment with fewer than four fields opens the bottom sheet, and one with
        // four or more opens the special-fields screen.
        ui.setOnColorSelectedListener { color, isIncrement ->
            selectedColor = color
            product?.let {
                if (!it.hasSpecialField()) {
                    // Stores the matching color specification as the user's choice and then checks
                    // the color. For example, with colors [red, blue], a null color shows the
                    // dialog and sends nothing, while "red" sets userSelectedColors to [red] and
                    // sends the action.
                    val selectedColor = viewModel.productUpdates().value.colors
                        .firstOrNull { specification -> specification.name == color }
                    if (selectedColor != null)
                        viewModel.productUpdates().value.userSelectedColors =
                            listOf(selectedColor)
                    if (color == null && viewModel.productUpdates().value.colors.isNotEmpty()) {
                        showDialogRes(R.string.message_please_select_product_colors)
                        return@setOnColorSelectedListener
                    }
                    it.id?.let { id ->
                        lifecycleScope.launchWhenCreated {
                            viewModel.eventStream()
                                .send(
                                    ShopAction.QuantityChange(
                                        id,
                                        isIncrement,
                                        color,
                                        it.specialFields
                                    )
                                )
                        }
                    }
                } else {
                    it.specialFields?.let { fields ->
                        if (!isIncrement) {
                            val selectedColor = viewModel.productUpdates().value.colors
                                .firstOrNull { specification -> specification.name == color }
                            if (selectedColor != null)
                                viewModel.productUpdates().value.userSelectedColors =
                                    listOf(selectedColor)
                            if (color == null && viewModel.productUpdates().value.colors.isNotEmpty()) {
                                showDialogRes(R.string.message_please_select_product_colors)
                                return@setOnColorSelectedListener
                            }
                            it.id?.let { id ->
                                lifecycleScope.launchWhenCreated {
                                    viewModel.eventStream()
                                        .send(
                                            ShopAction.QuantityChange(
                                                id,
                                                isIncrement,
                                                color,
                                                if (!it.specialFields.isNullOrEmpty()) it.specialFields else null
                                            )
                                        )
                                }
                            }
                        } else if (fields.size < 4) {
                            specialFieldsSheet.setData(it)
                            // The callbacks, in order, are: pick a file (after the storage check),
                            // confirm the fields, and continue to the pre-invoice screen.
                            specialFieldsSheet.setListeners(
                                {
                                    checkStoragePermission()
                                },
                                onConfirm@{
                                    specialFieldsSheet.dismiss()
                                    val selectedColor = viewModel.productUpdates().value.colors
                                        .firstOrNull { specification -> specification.name == color }
                                    if (selectedColor != null)
                                        viewModel.productUpdates().value.userSelectedColors =
                                            listOf(selectedColor)
                                    if (color == null && viewModel.productUpdates().value.colors.isNotEmpty()) {
                                        showDialogRes(R.string.message_please_select_product_colors)
                                        return@onConfirm
                                    }
                                    it.id?.let { id ->
                                        if (it.selectedCount == 0) {
                                            lifecycleScope.launchWhenCreated {
                                                viewModel.eventStream().send(
                                                    ShopAction.QuantityChange(
                                                        id,
                                                        isIncrement,
                                                        color,
                                                        it.specialFields
                                                    )
                                                )
                                            }
                                        } else {
                                            specialFieldsSheet.dismiss()
                                            // Posting queues the navigation on the view's message
                                            // queue, so it runs after this callback and the
                                            // dismiss call have returned.
                                            requireView().post {
                                                viewModel.responseUpdates().value?.data?.carts?.firstOrNull { item ->
                                                    item.shopId == it.store?.shopId
                                                }?.let { cart ->
                                                    findNavController().navigate(
                                                        ProductFragmentDirections.actionToCartSpecialFields(
                                                            cart
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                },
                                {
                                    specialFieldsSheet.dismiss()
                                    requireView().post {
                                        findNavController().navigate(
                                            ProductFragmentDirections.actionToPreInvoice(
                                                !viewModel.responseUpdates().value?.data?.cartItems.isNullOrEmpty(),
                                                0
                                            )
                                        )
                                    }
                                }
                            )
                            specialFieldsSheet.show()
                        } else {
                            findNavController().navigate(
                                ProductFragmentDirections.actionToSpecialFields(it, color)
                            )
                        }
                    }
                }

            }
        }
        ui.setOnContactClickListener {
            openLink("https://app.example/contact", true)
        }
        ui.slideChangeListener = { photos, position ->
            findNavController().navigate(ProductFragmentDirections.actionToProductsPhotos(photos.toTypedArray(), position))
        }
        ui.setOnSpecificationsClickListener {
            findNavController().navigate(ProductFragmentDirections.actionToProductSpecs(it))
        }
        // Uses the same cart-items flag as the bottom sheet's continue callback, with 0 as the
        // second argument.
        ui.setOnContinueListener { findNavController().navigate(ProductFragmentDirections.actionToPreInvoice(!viewModel.responseUpdates().value?.data?.cartItems.isNullOrEmpty(), 0)) }
        ui.setOnStoreClickListener { stores, selected ->
            findNavController().navigate(
                ProductFragmentDirections.actionToStoreList(
                    stores.toTypedArray(),
                    selected
                )
            )
        }
        lifecycleScope.launchWhenCreated {
            // On each store update, it reads the cart for this product's store from the latest
            // response and opens its special-fields screen only when hasSpecialFields is true.
            viewModel.storeUpdates().collectLatest {
                val cart = viewModel.responseUpdates().value?.data?.carts?.firstOrNull { item ->
                    item.shopId == product?.store?.shopId
                }
                if (cart?.hasSpecialFields == true) {
                    findNavController().navigate(ProductFragmentDirections.actionToCartSpecialFields(cart))
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the request code sent by checkStoragePermission is handled. The picker opens when
        // the first result is granted, and a denial or empty result does nothing.
        when (requestCode) {
            1000 -> {
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    pickFile()
                }
            }
        }
    }

    private fun checkStoragePermission() {
        // Opens the picker at once when the permission is already held, and otherwise waits for
        // onRequestPermissionsResult.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pickFile()
        } else {
            requestPermissionsCompat(
                permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                requestCode = 1000
            )
        }
    }

    @Suppress("NestedBlockDepth")
    private fun onFileResult(result: ActivityResult) {
        // Any result other than RESULT_OK, including a cancelled picker, shows the error message.
        if (result.resultCode == Activity.RESULT_OK) {
            val resolver = requireContext().contentResolver
            val mime = MimeTypeMap.getSingleton()
            result.data?.data?.let { uri ->
                val type = mime.getExtensionFromMimeType(resolver.getType(uri))
                val cursor = requireContext().contentResolver.query(
                    uri, null, null, null, null
                )

                if (cursor != null) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // The display name is read from the first row, and the cursor is closed before
                    // the file is built.
                    cursor.moveToFirst()
                    val name = cursor.getString(nameIndex)
                    cursor.close()

                    // Falls back to a cache copy named after the display name when the uri can't be resolved
                    val file = File(
                        FileUtils.getPath(uri, requireContext())
                            ?: FileUtils.copyToCache(uri, requireContext(), name).path
                    )
                    // The upload is sent only when both the extension and the product id are
                    // known.
                    type?.let { t ->
                        product?.id?.let { id ->
                            lifecycleScope.launchWhenResumed {
                                viewModel.eventStream().send(
                                    ShopAction.ProductImageUpload(
                                        id,
                                        file,
                                        t
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } else {
            showMessage("خطا در آپلود فایل")
        }
    }

    /**
     * Registered as a property initializer, which runs during construction, because
     * registerForActivityResult must be called before the fragment is created.
     */
    private val uploadFileResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onFileResult
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): CoordinatorLayout {
        // Builds the view in code through ProductUiImp and keeps it as ui, returning its
        // CoordinatorLayout root.
        val productUi = ProductUiImp(requireContext())
        ui = productUi
        return productUi.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun pickFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        val chooseFile = Intent.createChooser(intent, "فایل مورد نظر خود را انتخاب کنید")
        uploadFileResultLauncher.launch(chooseFile)
    }
}
