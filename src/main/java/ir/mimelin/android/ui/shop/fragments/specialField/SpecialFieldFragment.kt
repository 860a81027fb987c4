/*
 * Shows one product from the navigation arguments in a product view and lets the user fill its
 * special fields, including a file field that is filled by picking and uploading a file. Button
 * listeners send ShopAction events into the activity-scoped shop view model's eventStream.
 * Collectors started in setUp read that view model's flows back to drive loading, progress,
 * messages and navigation. A file pick runs selectFile, then the storage permission check or
 * request, then openFilePicker, then the result launcher, which resolves the picked URI to a File
 * and sends an upload action. The uploaded name returns through uploadedFileName and is written
 * into the product's file field.
 */
package ir.mimelin.android.ui.shop.fragments.specialField

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import app.util.hide
import app.shop.list.FieldType
import files.FileUtils
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import productview.ProductView
import productview.createProductView
import app.shop2.ShopAction
import shopmodel.BaseShopViewModel
import specialfield.SpecialFieldFragmentArgs
import specialfield.SpecialFieldFragmentDirections
import java.io.File

class SpecialFieldFragment : BaseFragment() {


    /**
     * Obtained through activityViewModels, so the fragment shares this instance with its activity
     * and with any other fragment of that activity that asks for it. It is typed as
     * BaseShopViewModel but created as ShopViewModel.
     */
    private val viewModel: BaseShopViewModel by activityViewModels<ShopViewModel>()

    private val args by navArgs<SpecialFieldFragmentArgs>()

    /**
     * These jobs are kept so that setUp can cancel the previous collector before starting a new
     * one. This holds the count at one progress collector and one uploaded-name collector even if
     * setUp runs again, because these collectors live on the fragment's lifecycleScope rather than
     * the view's.
     */
    private var progressJob: Job? = null
    private var uploadedFileJob: Job? = null

    /**
     * Assigned in onCreateView, so setUp and the listeners must not run before the view is
     * created.
     */
    private lateinit var ui: ProductView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = requireContext().createProductView().also { ui = it }.root

    /**
     * Registered as a field initializer because activity result launchers have to be registered
     * before the fragment starts. A result other than RESULT_OK, such as a cancelled pick, shows
     * an error instead.
     */
    private val uploadFileResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val folderPath: String?
                val contentResolver: ContentResolver = requireContext().contentResolver
                val mime: MimeTypeMap = MimeTypeMap.getSingleton()
                // A null data URI falls through the when, and the handler does nothing.
                val selectedFile: Uri? = result.data?.data
                when {
                    selectedFile != null -> {

                        // Converts the resolver's MIME type, for example image/png, into an
                        // extension such as png. It stays null when the type is unknown, and in
                        // that case no upload is sent.
                        val mimeType = mime.getExtensionFromMimeType(
                            contentResolver.getType(
                                selectedFile
                            )
                        )
                        // The query is used only to read the display name, which names the cache
                        // copy if the path can't be resolved.
                        val cursor = requireContext().contentResolver.query(
                            selectedFile, null, null, null, null
                        )
                        if (cursor != null) {
                            val nameIndex =
                                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            cursor.moveToFirst()
                            val name = cursor.getString(nameIndex)
                            cursor.close()
                            // Fall back to a cache copy named after the display name when the URI can't be resolved
                            folderPath = FileUtils.getPath(selectedFile, requireContext())
                                ?: FileUtils.copyToCache(selectedFile, requireContext(), name).path
                            val filePath = File(folderPath)

                            if (mimeType != null) {
                                // A product without an id sends nothing. The send waits until the
                                // fragment is resumed.
                                args.product.id?.also {
                                    lifecycleScope.launchWhenResumed {
                                        viewModel.eventStream.send(
                                            ShopAction.ProductImageUpload(
                                                it,
                                                filePath,
                                                mimeType
                                            )

                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                showError("خطا در آپلود فایل", "")
            }
        }

    override fun setUp(view: View) {

        // The product is drawn before any listener is wired.
        ui.bindProduct(args.product)

        ui.setOnRetryListener {
            // Goes to the cart, passing whether the latest response has any cart items, with 0 as
            // the second argument.
            findNavController().navigate(
                SpecialFieldFragmentDirections.actionSpecialFieldFragmentToCart(
                    !viewModel.responseUpdates.value?.data?.cartItems.isNullOrEmpty(), 0
                )
            )
        }

        ui.setOnEmptyListener {
            // Makes the colour matching args.colorId the only selected colour, so the quantity
            // action below runs with it. If no colour matches, the existing selection is kept.
            args.product.let { product ->

                viewModel.productUpdates.value.colors.find { clr ->
                    clr.id == args.colorId
                }?.also { clr ->
                    viewModel.productUpdates.value.userSelectedColors = listOf(clr)
                }

                val id = product.id
                if (id != null) {
                    // Only a product not yet counted (selectedCount 0) sends QuantityChange with
                    // true, the colour id and the product's special fields. Loading is shown
                    // before the send.
                    if (args.product.selectedCount == 0) {
                        lifecycleScope.launchWhenCreated {
                            ui.setLoading(true)
                            viewModel.eventStream.send(
                                ShopAction.QuantityChange(
                                    id, true,
                                    args.colorId, args.product.specialFields
                                )
                            )
                        }
                    } else {
                        viewModel.responseUpdates.value?.data?.carts?.find {
                            it.shopId == args.product.store?.shopId
                        }?.also {

                        }
                    }
                }
            }
        }

        ui.setOnSpecialClickListener {
            selectFile()
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Each response hides the progress display. When the response carries no carts (null
            // or empty), the primary button is also hidden.
            viewModel.responseUpdates.collectLatest {
                hideProgress()
                it?.also { response ->
                    if (response.data?.carts.isNullOrEmpty()) {
                        ui.primaryButton.hide()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Each time cart loading reports false, the fragment opens the cart detail for the
            // cart whose shopId equals this product's store shopId. If no cart matches, it does
            // not navigate.
            viewModel.cartLoadingState.collectLatest {
                ui.setLoading(it)
                if (!it) {
                    viewModel.responseUpdates.value?.data?.carts?.find {
                        it.shopId == args.product.store?.shopId
                    }?.also {
                        findNavController().navigate(
                            SpecialFieldFragmentDirections.actionSpecialFieldFragmentToCartDetail(
                                it
                            )
                        )
                    }

                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // The channel delivers each message to only one receiver, so a message consumed here
            // is not seen by other collectors.
            viewModel.messageChannel.receiveAsFlow().collectLatest {
                ui.showMessage(it)
            }
        }


        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.loadingState.collectLatest {
                ui.setLoading(it)
            }
        }

        progressJob?.cancel()
        // launchWhenResumed suspends collection while the fragment is not resumed, so progress
        // emitted in that time is picked up only after it resumes.
        progressJob = lifecycleScope.launchWhenResumed {
            viewModel.progressState.collectLatest {
                it?.also { ui.emitProgress(it) }
            }
        }

        uploadedFileJob?.cancel()
        uploadedFileJob = lifecycleScope.launchWhenResumed {
            // Stores the name as the only result of the first special field whose viewType is File
            // and refreshes that item. It then clears the name in the view model so the same value
            // is not applied twice.
            viewModel.uploadedFileName.collectLatest {
                it?.also { fileName ->
                    args.product.specialFields?.also { fields ->
                        if (fields.isNotEmpty()) {
                            fields.find { it.viewType == FieldType.File.value }?.also {
                                it.result = arrayListOf(fileName)

                                ui.markFileItemChanged()
                            }
                        }
                    }
                    viewModel.clearUploadedFileName()
                }
            }
        }
    }


    private fun selectFile() {
        when {
            // If write permission is already held, the picker opens at once. Otherwise the
            // permission is requested with code 1000, which onRequestPermissionsResult checks for.
            hasPermission(WRITE_EXTERNAL_STORAGE) -> {
                openFilePicker()
            }
            else -> requestPermissionsCompat(arrayOf(WRITE_EXTERNAL_STORAGE), 1000)
        }
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
        }
        val chooserIntent = Intent.createChooser(intent, "فایل مورد نظر خود را انتخاب کنید")
        uploadFileResultLauncher.launch(chooserIntent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // The picker opens only for request 1000 when the first result is granted. A denial, or an
        // empty result array, does nothing.
        if (requestCode == 1000) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker()
            }
        }
    }

}
