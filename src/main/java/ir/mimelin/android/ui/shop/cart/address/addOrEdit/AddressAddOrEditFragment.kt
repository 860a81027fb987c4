/*
 * Builds an address entry form in code and uses it either to create a new delivery address or to
 * edit one passed in through navigation arguments. onCreateView assigns every lateinit widget, and
 * setUp then relies on them to fill the fields, set the toolbar title and attach listeners.
 * Province and city are picked from bottom sheets fed by the shared view model's province list,
 * and each pick is written straight into the held Address. The text fields are copied into it only
 * after onSubmitClick validates them, and the result is then sent to the view model as an
 * AddressAction.Edit event.
 */
package ir.mimelin.android.ui.shop.cart.address.addOrEdit

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import com.google.android.material.button.MaterialButton

import app.address3.AddressAction
import addressform.AddressCardContract
import addressform.AddressFormViewModel
import addressform.AddressFragmentArgs
import app.cart.summary.ProductActionsView
import app.cart.summary.createTitledRow
import location.City

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.ui.shop.cart.address.self.AddressActivity
import ir.mimelin.android.ui.shop.cart.address.self.AddressViewModel
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.widget.CustomEditText

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest

import org.jetbrains.anko.scrollView

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import ir.mimelin.android.R as MaterialR

class AddressAddOrEditFragment : AddressCardContract() {

  /**
   * A null address argument means a new address is being created; a non-null one switches the form
   * into edit mode.
   */
  private val viewArgs: AddressFragmentArgs by navArgs()

  /**
   * The view model is scoped to the host activity, so this fragment shares one instance with the
   * activity and any other fragment in it.
   */
  private val viewModel: AddressFormViewModel by activityViewModels<AddressViewModel>()

  /**
   * These fields are assigned only in onCreateView, so reading them before the view is created
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var titleInput: CustomEditText
  private lateinit var provinceInput: ProductActionsView
  private lateinit var cityInput: ProductActionsView
  private lateinit var addressInput: CustomEditText
  private lateinit var postalCodeInput: CustomEditText
  private lateinit var submitButton: MaterialButton

  /**
   * The picker callbacks set province and city on this object immediately, while title, address
   * text and postal code are copied only on a successful submit.
   */
  private lateinit var address: Address

  /**
   * This keeps the last send job so that a repeated submit cancels a still-pending send before it
   * starts a new one.
   */
  private var submitJob: Job? = null

  override fun setUp(view: View) {
    // Fill the form when an existing address is being edited, otherwise start with an empty one
    viewArgs.address?.let { existing ->
      address = existing
      // Null fields from the stored address become empty strings, so the text fields never receive
      // null.
      postalCodeInput.setText(existing.postalCode ?: "")
      addressInput.setText(existing.address ?: "")
      cityInput.setModel(existing.city)
      titleInput.setText(existing.title ?: "")
      provinceInput.setModel(existing.province)
      // The cast assumes the host activity is AddressActivity; any other host throws
      // ClassCastException.
      requireActivity().let {
        (it as AddressActivity).setToolbarTitle(requireContext().getString(R.string.edit_delivery_info))
      }
    } ?: run {
      address = Address()
      requireActivity().let {
        (it as AddressActivity).setToolbarTitle(requireContext().getString(R.string.delivery_info_details))
      }
    }

    // Cancel is sent once the lifecycle reaches CREATED, and this happens on every setUp call.
    lifecycleScope.launchWhenCreated {
      viewModel.events.send(AddressAction.Cancel)
    }

    lifecycleScope.launchWhenCreated {
      // collectLatest keeps observing the province list, so the row's enabled state is recomputed
      // each time the list changes.
      viewModel.fetchCategories().collectLatest {
        provinceInput.setEnabled(it.isEmpty())
      }
    }

    provinceInput.setOnAction {
      // The sheet opens only when the current list snapshot already has provinces.
      if (viewModel.fetchCategories().value.isNotEmpty()) {
        showProvinceSheet()
      } else {
        provinceInput.setEnabled(true)
      }
    }

    cityInput.setOnAction {
      // This finds the province whose id matches the selected row. If nothing is selected or there
      // is no match, it falls back to an empty list, and the null check below then decides whether
      // the sheet opens.
      val cities = viewModel.fetchCategories().value.firstOrNull { it.getItemId() == provinceInput.getModel()?.getItemId() }?.cities ?: arrayListOf()
      if (provinceInput.getModel() != null) {
        showCitySheet(cities)
      } else {
        showDialogRes(R.string.please_select_province)
      }
    }

    submitButton.setOnClickListener { onSubmitClick(it) }

  }

  /**
   * The checks run in a fixed order, and the first failure shows its message and stops. For
   * example, a postal code "12345" has length 5, not 10, and is rejected. The field's max length
   * of 10 means only shorter inputs reach this branch.
   */
  private fun onSubmitClick(view: View) {
    if (titleInput.text.isEmpty()) {
      showDialogRes(R.string.choose_title)
      return
    }
    if (provinceInput.getModel() == null) {
      showDialogRes(R.string.please_select_province)
      return
    }
    if (cityInput.getModel() == null) {
      showDialogRes(R.string.your_city_must_be_selected)
      return
    }
    if (addressInput.text.isEmpty()) {
      showDialogRes(R.string.enter_your_address3)
      return
    }
    if (postalCodeInput.text.length != 10) {
      showDialogRes(R.string.invalid_national_code)
      return
    }
    // The text is copied only after every check passes, so a rejected submit leaves these three
    // fields of the address untouched.
    address.also {
      it.title = titleInput.text
      it.address = addressInput.text
      it.postalCode = postalCodeInput.text
    }
    submitJob?.cancel()
    submitJob = lifecycleScope.launchWhenCreated {
      // The flag is true when addressId is non-null, which separates updating a stored address
      // from adding a new one.
      viewModel.events.send(AddressAction.Edit(address, address.addressId != null))
    }
  }

  /**
   * The province and city rows are created first so that their root views can be added into the
   * vertical layout below.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ScrollView {
    return requireContext().scrollView {
      provinceInput = createTitledRow(requireContext(), getString(R.string.province))
      cityInput = createTitledRow(requireContext(), getString(R.string.city))
      add(verticalLayout {
        titleInput = CustomEditText(context).apply {
          setTitle(getString(R.string.address_title))
          setInputType(InputType.TYPE_CLASS_TEXT)
          setSingleLine(true)
        }
        add(titleInput, lParams(matchParent, wrapContent) {
          rightMargin = dip(16)
          leftMargin = dip(16)
          topMargin = dip(28)
        })
        add(provinceInput.root, lParams(matchParent, wrapContent) {
          rightMargin = dip(12)
          leftMargin = dip(12)
          topMargin = dip(28)
        })
        add(cityInput.root, lParams(matchParent, wrapContent) {
          rightMargin = dip(12)
          leftMargin = dip(12)
          topMargin = dip(28)
        })
        addressInput = CustomEditText(context).apply {
          minHeight = dip(160)
          gravity = Gravity.TOP or Gravity.START
          setTitle(getString(R.string.address))
          setMaxLines(5)
          setInputType(112)
          setBottomInfo(getString(R.string.desceibe_adress), R.color.mainBg3)
          setSingleLine(false)
        }
        add(addressInput, lParams(matchParent, wrapContent) {
          rightMargin = dip(16)
          leftMargin = dip(16)
          topMargin = dip(28)
        })
        postalCodeInput = CustomEditText(context).apply {
          setTitle(getString(R.string.postal_code))
          setInputType(InputType.TYPE_CLASS_NUMBER)
          setMaxLength(10)
          setSingleLine(true)
        }
        add(postalCodeInput, lParams(matchParent, wrapContent) {
          rightMargin = dip(16)
          leftMargin = dip(16)
          topMargin = dip(28)
        })
        val buttonContext = requireContext()
        // The same dimension is used for both the corner radius and the button height.
        val buttonCornerRadius = buttonContext.resources.getDimension(R.dimen.loginItemsHeight).toInt()
        submitButton = MaterialButton(buttonContext, null, MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton).apply {
          id = View.NO_ID
          includeFontPadding = false
          setTextColor(color(R.color.colorWhite))
          typeface = ResourcesCompat.getFont(context, R.font.medium)
          textSize = 14f
          setText(R.string.finalize)
          insetBottom = 0
          insetTop = 0
          setRippleColorResource(R.color.secondaryDark)
          cornerRadius = buttonCornerRadius
          setHeight(context.resources.getDimension(R.dimen.loginItemsHeight).toInt())
          // The first matching state wins: the enabled state gets the primary colour and the
          // disabled state gets the secondary colour.
          val csl = ColorStateList(arrayOf(
              intArrayOf(android.R.attr.state_enabled),
              intArrayOf(-android.R.attr.state_enabled)),
              intArrayOf(
                  ContextCompat.getColor(context, R.color.primary),
                  ContextCompat.getColor(context, R.color.secondary)))
          backgroundTintList = csl
        }
        add(submitButton, lParams(matchParent, wrapContent) {
          rightMargin = dip(16)
          leftMargin = dip(16)
          topMargin = dip(40)
          bottomMargin = dip(20)
        })
      }, lParams(matchParent, wrapContent))
    }
  }

  /**
   * Opens a city picker for the given list and preselects the city already chosen, if there is
   * one.
   */
  private fun showCitySheet(cities: ArrayList<City>) {
    showCardSelection()
    SelectItemBottomSheet(requireContext(), 2)
        .setItems(cities)
        .setTitle(getString(R.string.enter_your_city))
        .setSelectedId(cityInput.getModel()?.getItemId())
        .setOnItemSelectListener(object : SelectItemBottomSheet.ItemSelectListener {
          override fun onItemSelected(position: Int, tag: Int) {
            // With an empty list there is nothing to index, so the selection is ignored.
            if (cities.isEmpty())
              return
            cities[position].let {
              // Only the city's id and name are stored on the address, while the row keeps the
              // full City model for later lookups.
              address.city = Address.NameInfo(it.id, it.name)
              cityInput.setModel(it)
            }
          }
        })
        .show()
  }

  /**
   * Opens a province picker over the view model's current province list and preselects the current
   * province.
   */
  private fun showProvinceSheet() {
    showCardSelection()
    SelectItemBottomSheet(requireContext(), 1)
        .setItems(viewModel.fetchCategories().value)
        .setTitle(getString(R.string.please_select_province))
        .setSelectedId(provinceInput.getModel()?.getItemId())
        .setOnItemSelectListener(object : SelectItemBottomSheet.ItemSelectListener {
          // The position indexes into the list value read at selection time, which is the same
          // list that fed the sheet as long as it has not changed since.
          override fun onItemSelected(position: Int, tag: Int) {
            viewModel.fetchCategories().value[position].apply {
              provinceInput.setModel(this)
              // The city is cleared because the previous city may not belong to the new province;
              // the city sheet then opens at once with the new province's cities.
              cityInput.setModel(null)
              address.province = Address.NameInfo(this.id, this.name)
              showCitySheet(this.cities)
            }
          }
        })
        .show()
  }


}
