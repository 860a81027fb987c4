/*
 * Collects the required document images and an address for an insurance request, then navigates
 * on. setupViews copies the required image fields into insuranceRequest and shows them in a
 * two-column grid; these come from the live transaction detail, or else from the pending
 * transaction. Tapping a cell hands that field and this fragment to the activity's
 * onUploadRequested. onFileUploaded records a returned url on the matching field, refreshes the
 * grid and re-checks the submit button. The address watcher re-checks the button on every edit,
 * and submitting saves the address before navigating.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import app.insurance.ui.BaseFragment
import ak.NorneLiaDocumentUploadDirections
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.NorneLiaDocumentUploadBinding
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize.ImageField
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.widget.UploadFileView
import app.flight.model.LayoutParamsFactory

class NorneLiaDocumentUploadFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws, since it is lateinit.
     */
    lateinit var binding: NorneLiaDocumentUploadBinding

    fun setupViews() {
        binding.fieldAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = updateSubmitButton()
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit
        })

        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        val request = norneLiaActivity().insuranceRequest()

        // The live transaction detail is preferred. Only when that chain yields null does the code
        // fall back to the pending transaction. With neither, it uses an empty list, so the grid
        // is empty and the submit check depends on the address alone.
        val details =
            norneLiaActivity().transactionDetailLiveData().value?.initializeBody()?.fields()
                ?.imageFields()?.filter { it.required } ?: norneLiaActivity().pendingTransaction()
                ?.detail()?.initializeBody()?.fields()?.imageFields()?.filter { it.required }
                ?: emptyList()
        request.setImageFields(details)
        binding.recyclerView.adapter = ImageFieldAdapter(
            norneLiaActivity().insuranceRequest().imageFields(),
            onUploadClickListener = { norneLiaActivity().onUploadRequested(it, this) })
        binding.submitButton.setOnClickListener(::onSubmitClick)
    }

    private fun onSubmitClick(view: View) {
        norneLiaActivity().insuranceRequest().setAddress(binding.fieldAddress.text.toString())
        navigate()
    }

    /**
     * The button is enabled only when no required field still lacks a url and the address is
     * non-empty. For example, with two required fields where one url is still null, the button
     * stays disabled whatever the address holds.
     */
    fun updateSubmitButton() {
        binding.submitButton.isEnabled =
            norneLiaActivity().insuranceRequest().imageFields()
                .none { it.required && it.url == null } &&
                    !binding.fieldAddress.text.isNullOrEmpty()
    }

    fun navigate() = findNavController().navigate(
        NorneLiaDocumentUploadDirections.action()
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): NestedScrollView {
        binding = NorneLiaDocumentUploadBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }


    /**
     * The field is found by its field key. When imageFiled is null, the key is compared against
     * null. When nothing matches, the url is not stored anywhere. The button is re-checked because
     * this upload may complete the last required field.
     */
    fun onFileUploaded(documentUploadData: FileUploadResponse.Upload, imageFiled: ImageField?) {
        norneLiaActivity().insuranceRequest().imageFields()
            .firstOrNull { it.field == imageFiled?.field }?.url = documentUploadData.url()
        binding.recyclerView.adapter?.notifyDataSetChanged()
        updateSubmitButton()
    }

    /**
     * Shows one UploadFileView per image field. The list is read by index and size, so its length
     * must not change without notifying the adapter.
     */
    class ImageFieldAdapter(
        val imageFields: List<ImageField>,
        val onUploadClickListener: (ImageField) -> Unit
    ) :
        RecyclerView.Adapter<ImageFieldAdapter.ImageFieldViewHolder>() {

        override fun onBindViewHolder(holder: ImageFieldViewHolder, position: Int) {
            holder.bind(imageFields[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageFieldViewHolder {
            ImageFieldViewHolder(UploadFileView(parent.context), onUploadClickListener)
                .apply {
                    return this
                }
        }

        override fun getItemCount(): Int = imageFields.size

        class ImageFieldViewHolder(
            val mItemView: UploadFileView,
            private val onUploadClickListener: (ImageField) -> Unit
        ) :
            RecyclerView.ViewHolder(mItemView) {

            /**
             * Each bind replaces the click listener and layout params, so a recycled view reports
             * the field at its current position.
             */
            fun bind(imageFiled: ImageField, position: Int) {
                mItemView.setListener {
                    onUploadClickListener(
                        imageFiled
                    )
                }
                // Two columns: the wider margin goes on the outer side of each cell
                mItemView.layoutParams = LayoutParamsFactory.create(
                    width = LayoutParamsFactory.size(),
                    height = LayoutParamsFactory.size().toFloat(),
                    gravity = Gravity.CENTER,
                    start = if (position % 2 == 0) 16f else 8f,
                    top = 8f,
                    end = if (position % 2 == 0) 8f else 16f,
                    bottom = 8f
                )
                imageFiled.label?.let { mItemView.setText(it) }
                imageFiled.uri?.let {
                    mItemView.setImageUri(it)
                }
            }


        }

    }

}
