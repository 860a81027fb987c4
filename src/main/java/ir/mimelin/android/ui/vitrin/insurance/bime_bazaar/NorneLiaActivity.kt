package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import app.insurance.carbody.CarBodyConfigResponse
import carbodyoffer.CarBodyOfferRequest
import carbodyoffer.CarBodyOffersResponse
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.InsuranceShowcaseFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.NorneLiaStart
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody.CarBodyOffersFragment
import nornelia.presenter.CarInsurancePresenter
import nornelia.presenter.CarInsuranceView
import androidx.navigation.fragment.NavHostFragment
import carinsurance.CarInvoiceData
import carinsurance.CarsResponse
import carinsurance.DeliveryTimesResponse
import delivery.DeliveryOption
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.myinsurance.MyInsuranceFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.DeliveryOptionsFragment
import offer.CarThirdPartyOffersResponse
import offer.ThirdPartyOfferRequest
import offer.OfferData
import payment.PaymentUrlResponse
import vehiclemodel.CarBrand
import vehiclemodel.CarModel
import files.FileUtils
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.ActionOnlyNavDirections
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize.ImageField
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize.CarInsuranceFinalizeRequest
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.NorneLiaDocumentUploadFragment

/**
 * Host of the car insurance flow (layout activity_bime_bazaar). It starts on the insurance
 * showcase; picking a type keeps it in insuranceType, loads that type's config and shows the
 * start page, whose button calls openNext. The third-party offer filter reads and writes filterState.
 * An "IDENTIFIER" extra (from MainActivity) names an existing insurance transaction.
 */
class NorneLiaActivity : BaseActivity(), CarInsuranceView {

    enum class InsuranceType(val type: String) {
        ThirdParty("thirdParty"),
        CarBody("carBody")
    }

    /** The filter chosen on the third-party offer list (cover, policy term, order of the offers); the term from the config, the rest empty until applyFilter runs. */
    class FilterState(
        var liabilityValue: String? = null,
        var policyTerm: ValueName? = null,
        var order: ValueName? = null
    )

    @Inject
    lateinit var presenter: CarInsurancePresenter

    @set:JvmName("assignInsuranceType")
    var insuranceType: InsuranceType? = null

    var thirdPartyConfig: ThirdPartyConfigResponse.Data = ThirdPartyConfigResponse.Data()

    var filterState: FilterState = FilterState()

    var identifier: String? = null

    /** The car body type's choices (usages, no-damage years), as its config answered. */
    var carBodyConfig: CarBodyConfigResponse.Data = CarBodyConfigResponse.Data()

    /** The car body request built step by step; the offers are fetched for it. */
    private val carBodyOfferRequest = CarBodyOfferRequest()

    private val carBodyOfferList = arrayListOf<CarBodyOffersResponse.CarBodyOffer>()

    /** The vehicle picked step by step on the third-party flow. */
    class VehicleSelection(var brand: CarBrand? = null, var model: CarModel? = null, var productionYear: ValueName? = null)

    private val vehicleSelectionState = VehicleSelection()

    /** The car brands that the brand steps list. */
    private val carBrandList = arrayListOf<CarBrand>()

    /** The third-party offer request built step by step. */
    private val thirdPartyOfferRequest = ThirdPartyOfferRequest()

    /** The third-party offers last fetched; the offer list shows this same list. */
    val offers = arrayListOf<OfferData>()

    /** The offer picked on the third-party offer list. */
    var selectedThirdPartyOffer: OfferData? = null

    private var refreshCallback: (() -> Unit)? = null

    /** The third-party offer list's filter, as the list's rows read it. */
    val filter: FilterState get() = filterState

    /** What the presenter answered last, for the steps that show it. */
    var thirdPartyOffers: CarThirdPartyOffersResponse? = null
    val uploadedDocuments = arrayListOf<FileUploadResponse.Data>()
    var deliveryOptions: ArrayList<DeliveryOption> = arrayListOf()
    var deliveryTimes: ArrayList<DeliveryTimesResponse.DeliveryTime> = arrayListOf()
    var insuranceTransaction: Transaction? = null
    var carInvoice: CarInvoiceData? = null

    /** The offer picked on the car body offer list, for the review screen. */
    var selectedCarBodyOffer: CarBodyOffersResponse.CarBodyOffer? = null

    private lateinit var navHost: NavHostFragment

    /** The insured's details, documents and delivery, sent to finish the order. */
    private val carInsuranceFinalizeRequest = CarInsuranceFinalizeRequest()

    /** The started order's detail: the documents it asks for. */
    private val transactionDetail = MutableLiveData<Transaction.Detail?>()

    private val carBrand = MutableLiveData<CarBrand?>()

    /** The document being uploaded and the step that asked for it. */
    private var uploadField: ImageField? = null
    private var uploadFragment: NorneLiaDocumentUploadFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bime_bazaar)
        presenter.attachView(this)
        transactionFetcher = presenter
        identifier = intent.getStringExtra("IDENTIFIER")
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).addView(
            container,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        navHost = NavHostFragment.create(R.navigation.bime_bazaar)
        supportFragmentManager.beginTransaction().replace(container.id, navHost)
            .setPrimaryNavigationFragment(navHost).commitNow()
        presenter.loadCars()
        // An insurance named by MainActivity's IDENTIFIER extra is shown among the user's insurances.
        if (identifier != null) navHost.navController.navigate(R.id.myInsuranceFragment)
    }

    fun setInsuranceType(type: InsuranceType) {
        insuranceType = type
        filterState = FilterState()
        presenter.loadConfig(type)
    }

    /** Leaves the start page for the first step of the chosen flow: the car's usage (third party) or brand (car body). */
    fun openNext() {
        when (insuranceType) {
            InsuranceType.ThirdParty -> navHost.navController.navigate(R.id.thirdPartyCarUsageFragment)
            InsuranceType.CarBody -> navHost.navController.navigate(R.id.carBodyCarBrandFragment)
            null -> {}
        }
    }

    /** Keeps the filter sheet's choices (its chips order the offers) and asks for the offers again. */
    fun applyFilter(liability: String, policyTerm: ValueName?, discount: ValueName?) {
        filterState = FilterState(liabilityValue = liability, policyTerm = policyTerm, order = discount)
        navigateTo(null)
    }

    /** The orders that the filter sheet's chips offer, the one the filter holds (cheapest first until one is chosen) flagged. */
    fun policyTermItems(): List<ValueName> = listOf(
        ValueName("tariff", getString(R.string.offer_order_cheapest)),
        ValueName("tariffDescending", getString(R.string.offer_order_dearest)),
        ValueName("indicator", getString(R.string.offer_order_rank))
    ).onEach { it.isSelected = it.value == (filterState.order?.value ?: "tariff") }

    fun carBodyRequest(): CarBodyOfferRequest = carBodyOfferRequest

    /** The insured's details, which the order's review shows. */
    val insuranceUserInfo: CarInsuranceFinalizeRequest get() = carInsuranceFinalizeRequest

    /** The models of the brand whose id is given; none for no brand. */
    fun carModels(brandId: Int?): ArrayList<CarModel> = modelsForBrand(brandId)

    fun vehicleSelection(): VehicleSelection = vehicleSelectionState

    fun thirdPartyRequest(): ThirdPartyOfferRequest = thirdPartyOfferRequest

    /** The third-party type's choices (policy statuses, no-damage factors), as its config answered. */
    fun insuranceOptions(): ThirdPartyConfigResponse.Data = thirdPartyConfig

    /**
     * Asks for the offers of the third-party request (the car picked, the filter's cover and term), or on the car
     * body flow those of the car body request; directions leads on once they arrive.
     */
    fun navigateTo(directions: NavDirections?) {
        if (insuranceType == InsuranceType.CarBody) return fetchCarBodyOffers(directions)
        thirdPartyOfferRequest.carModel = vehicleSelectionState.model?.id?.toString()
        thirdPartyOfferRequest.productionYear = vehicleSelectionState.productionYear?.value
        thirdPartyOfferRequest.liability = filterState.liabilityValue
        thirdPartyOfferRequest.policyTerm = filterState.policyTerm?.value
        presenter.getThirdPartyOffer(thirdPartyOfferRequest, directions)
    }

    /** Run when the offers are fetched again (the list redraws). */
    fun setRefreshCallback(callback: () -> Unit) {
        refreshCallback = callback
    }

    fun selectOffer(offer: OfferData) {
        selectedThirdPartyOffer = offer
    }

    /** The insured's answers so far: the third-party request. */
    val userInfo: ThirdPartyOfferRequest get() = thirdPartyOfferRequest

    /** The third-party offer picked on the list. */
    val offer: OfferData? get() = selectedThirdPartyOffer

    /** Starts the order of the picked offer for the request; directions leads on once it is made. */
    fun navigateWithOffer(directions: NavDirections, offer: OfferData) {
        presenter.initThirdParty(directions, offer, thirdPartyOfferRequest)
    }

    fun carBrands(): List<CarBrand> = carBrandList

    fun finalizeRequest(): CarInsuranceFinalizeRequest = carInsuranceFinalizeRequest

    fun insuranceRequest(): CarInsuranceFinalizeRequest = carInsuranceFinalizeRequest

    fun transactionDetailLiveData(): LiveData<Transaction.Detail?> = transactionDetail

    fun pendingTransaction(): Transaction? = insuranceTransaction

    fun transaction(): Transaction = insuranceTransaction ?: Transaction()

    fun invoiceData(): CarInvoiceData? = carInvoice

    fun carBrandLiveData(): LiveData<CarBrand?> = carBrand

    fun openUrl(url: String, inApp: Boolean) = openLink(url, inApp)

    /** Shows the error of a step's own check (no server code). */
    fun showError(error: String) = showError(error, "")

    /** Lets the user pick the document's image; it is uploaded once picked. */
    fun onUploadRequested(field: ImageField, fragment: NorneLiaDocumentUploadFragment) {
        uploadField = field
        uploadFragment = fragment
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_DOCUMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != PICK_DOCUMENT || resultCode != RESULT_OK || uri == null) return
        val file = FileUtils.copyToCache(uri, this, "insurance_document_${System.currentTimeMillis()}")
        // The cell shows the picked image once the upload redraws the grid.
        uploadField?.uri = uri
        presenter.uploadDocument(file)
    }

    /** The city picked on the delivery step; its delivery times are asked for. */
    fun chooseDeliveryCity(city: DeliveryOption) {
        carInsuranceFinalizeRequest.city = city.id
        presenter.getDeliveryTimes(carInsuranceFinalizeRequest.getIdentifier() ?: "", city.id ?: "",
            ActionOnlyNavDirections(R.id.action_deliveryOptions_to_deliveryTime))
    }

    /** The delivery time picked: the order is finished with all its answers, then its invoice shown. */
    fun chooseDeliveryTime(time: DeliveryTimesResponse.DeliveryTime) {
        carInsuranceFinalizeRequest.deliveryTime = time.id
        presenter.finalizeInsurance(ActionOnlyNavDirections(R.id.action_deliveryTime_to_finalize), carInsuranceFinalizeRequest, false)
    }

    /** Pays the order named by its tracking code, through the payment sheet. */
    fun submitTransaction(trackingCode: String) {
        presenter.getPaymentUrl(trackingCode)
    }

    /** The models of the brand whose code is given; none for no brand. */
    fun modelsForBrand(code: Int?): ArrayList<CarModel> = carBrandList.firstOrNull { it.code() == code }?.models ?: arrayListOf()

    /** The offers last fetched for the car body request; the offer list shows this same list. */
    fun carBodyOffers(): List<CarBodyOffersResponse.CarBodyOffer> = carBodyOfferList

    fun selectOffer(offer: CarBodyOffersResponse.CarBodyOffer) {
        selectedCarBodyOffer = offer
    }

    /** Asks for the offers of the current car body request; directions and listener come back with them. */
    fun fetchCarBodyOffers(directions: NavDirections? = null, listener: CarBodyOffersFragment? = null) {
        presenter.getCarBodyOffers(directions, listener, carBodyOfferRequest)
    }

    /** The config's discount cover choices, the one stored on the request flagged as selected. */
    fun discountCoverItems(): List<ValueName> =
        carBodyConfig.discountCovers.onEach { it.isSelected = it.value == carBodyOfferRequest.discountCover }

    /** The config's theft cover choices, the one stored on the request flagged as selected. */
    fun theftCoverItems(): List<ValueName> =
        carBodyConfig.theftCovers.onEach { it.isSelected = it.value == carBodyOfferRequest.theftCover }

    override fun showConfig(
        thirdPartyConfigData: ThirdPartyConfigResponse.Data?,
        carBodyConfigData: CarBodyConfigResponse.Data?
    ) {
        thirdPartyConfigData?.let {
            thirdPartyConfig = it
            // The offers start at the longest term sold, the one the filter sheet shows checked.
            filterState.policyTerm = it.policyTerm.maxOrNull()?.let { months -> ValueName("$months", "$months") }
        }
        carBodyConfigData?.let { carBodyConfig = it }
    }

    override fun showCars(carsResponse: CarsResponse) {
        carBrandList.clear()
        carsResponse.data?.let { carBrandList.addAll(it) }
    }

    override fun showCarBodyOffers(
        directions: NavDirections?,
        fragment: CarBodyOffersFragment?,
        carBodyOfferData: ArrayList<CarBodyOffersResponse.CarBodyOffer>
    ) {
        carBodyOfferList.clear()
        carBodyOfferList.addAll(carBodyOfferData)
        directions?.let { navHost.navController.navigate(it) }
        fragment?.updateEmptyState()
    }

    override fun showMyInsurances(fragment: MyInsuranceFragment, myInsurances: MutableList<Transaction>) {
        fragment.showInsurances(myInsurances)
    }

    override fun showOfferResponse(offerResponse: CarThirdPartyOffersResponse, directions: NavDirections?) {
        thirdPartyOffers = offerResponse
        offers.clear()
        offerResponse.data?.let { offers.addAll(it) }
        offers.sortWith(when (filterState.order?.value) {
            "tariffDescending" -> TariffDescendingComparator()
            "indicator" -> IndicatorComparator()
            else -> TariffComparator()
        })
        refreshCallback?.invoke()
        directions?.let { navHost.navController.navigate(it) }
    }

    override fun showPaymentUrl(paymentUrlData: PaymentUrlResponse) {
        openPaymentUrl(paymentUrlData)
    }

    override fun showUploadResult(documentUploadData: FileUploadResponse.Data) {
        uploadedDocuments.add(documentUploadData)
        uploadFragment?.onFileUploaded(FileUploadResponse.Upload(documentUploadData.url), uploadField)
    }

    override fun showDeliveryOptions(data: ArrayList<DeliveryOption>, deliveryOptionsFragment: DeliveryOptionsFragment) {
        deliveryOptions = data
        deliveryOptionsFragment.showOptions(data)
    }

    override fun showDeliveryTimes(deliveryTimes: ArrayList<DeliveryTimesResponse.DeliveryTime>, direction: NavDirections) {
        this.deliveryTimes = deliveryTimes
        navHost.navController.navigate(direction)
    }

    override fun showCarBodyTransaction(direction: NavDirections, carBodyInitializeResponseData: Transaction) {
        insuranceTransaction = carBodyInitializeResponseData
        navHost.navController.navigate(direction)
    }

    override fun showThirdPartyInitResult(thirdPartyInitializeData: Transaction, directions: NavDirections) {
        insuranceTransaction = thirdPartyInitializeData
        carInsuranceFinalizeRequest.identifier = thirdPartyInitializeData.identifier
        transactionDetail.value = thirdPartyInitializeData.detail()
        navHost.navController.navigate(directions)
    }

    override fun showFinalizeResult(directions: NavDirections?, carInsuranceFinalizeData: Transaction) {
        hideProgress()
        insuranceTransaction = carInsuranceFinalizeData
        // The finished order's invoice is fetched; it leads on to the invoice screen.
        directions?.let { presenter.getCarInvoice(it, carInsuranceFinalizeRequest.getIdentifier() ?: "") }
    }

    override fun showCarInvoice(directions: NavDirections?, carInvoiceData: CarInvoiceData) {
        carInvoice = carInvoiceData
        directions?.let { navHost.navController.navigate(it) }
    }

    companion object {
        private const val PICK_DOCUMENT = 4101

        /** Writes the bitmap as a JPEG file in the directory dirPath; null when writing fails. */
        fun saveBitmap(activity: NorneLiaActivity, bitmap: Bitmap, dirPath: String): File? {
            val dir = File(dirPath).apply { mkdirs() }
            val file = File(dir, "insurance_${System.currentTimeMillis()}.jpg")
            return try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                file
            } catch (e: Exception) {
                null
            }
        }
    }
}
