/*
 * Hosts the car-services screens in a navigation host, keeps the toolbar title and serviceType in
 * step with the current destination, and passes user requests to the injected DashboardPresenter.
 * Request methods raise loading and call the presenter, while the presenter callbacks store the
 * returned data in public fields that result fragments read, then navigate. Service flags are
 * cached in serviceResult and routed by navigateToService to an in-app fragment or an external
 * page. Back presses and the toolbar icon share navigateBack, which maps each destination to a
 * parent destination.
 */
package ir.mimelin.android.ui.venesh.view

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.Keep
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import app.bill.request.UserBillsRequest
import app.home.DashboardPresenter
import bill.BillResult
import cards.CardInfo
import profit.ProfitCalculator
import app.ui.binding.ActivityCarServicesBinding
import app.ui.layout.ToolbarView
import app.ui.layout.createDivider
import app.ui.layout.createMarkupView
import app.ui.layout.createToolbar
import views.LayoutParamsUtils.matchParent
import views.LayoutParamsUtils.wrapContent
import app.util.getHairlineWidth
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import car.services.view.CarServicesItemsFragmentDirections
import screen.CarServicesView
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.venesh.myCars.MyCarsFragment
import javax.inject.Inject

// نویگیشن این فعالیت با استفاده از nav-host فراگمت انجام میشود
@AndroidEntryPoint
class CarServicesActivity : BaseTransactionActivity(), CarServicesView {

    /**
     * Used by navigateToService, showInvoice and navigateBack; the presenter callbacks navigate
     * with their directions alone and so get no options from here.
     */
    private val navOptions = navOptions {
        anim {
            enter = R.anim.slide_in_left // پویانمیشن ورود صفحه جدید
            exit = R.anim.slide_out_right // پویانمیشن خروج صفحه قبلی
            popEnter = R.anim.slide_in_left // پویانمیشن ورود اگر از یک صفحه دیگه قبلا اومده باشیم
            popExit = R.anim.slide_out_right // پویانمیشن خروج اگر از یک صفحه دیگه قبلا اومده باشیم
        }
    }

    /**
     * Set only by showCompanies and passed on to MyCarsFragment; stays null until a non-null list
     * arrives.
     */
    var vehicleCards: ArrayList<CardInfo>? = null

    /**
     * Like vehicleCards, but set only by showOffers for licence cards.
     */
    var licenceCards: ArrayList<CardInfo>? = null

    /**
     * Assigned only in showCarBodyOfferItems; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var carAccidents: ArrayList<CarAccidentsResponse.AccidentsItem>

    /**
     * Only showServiceResult assigns this in this class. While it is null, requestService asks the
     * presenter; once it is set, it is reused for every later request.
     */
    var serviceResult: CarServicesStatusResponse.ServicesData? = null

    /**
     * Assigned in onCreate from the nav host, so every navigation method here needs onCreate to
     * have run first.
     */
    lateinit var navController: NavController

    private lateinit var binding: ActivityCarServicesBinding

    @Inject
    lateinit var mPresenter: DashboardPresenter<CarServicesView>

    /**
     * Holds the inquiry type of the last accidents, negative-score or technical-visit destination;
     * other destinations leave it alone, and it starts as NegativeScore.
     */
    var serviceType: CarServiceType = CarServiceType.NegativeScore

    /**
     * Empty placeholder until showInsuranceCreated stores the response, which it does just before
     * navigating to the screen that reads it.
     */
    var carResponse: NegativeScoreResponse.NegativeScoreData =
        NegativeScoreResponse.NegativeScoreData()

    /**
     * Replaced in showThirdPartyOffers before navigating; TechnicalVisitResult reads its fields,
     * so it must be stored before the navigation.
     */
    var licenseResponse: TechnicalVisitResponse.TechnicalVisitData =
        TechnicalVisitResponse.TechnicalVisitData()

    /**
     * Created in onCreate; setToolbarTitle and the toolbarTitle setter both use it, so neither may
     * run before then.
     */
    private lateinit var mToolbar: ToolbarView


    @Keep
    enum class CarServiceType(
        val type: String
    ) {
        NegativeScore("negativeScore"),
        TechnicalVisit("technicalScore"),
        CarAccidents("carAccidents")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.attachView(this)
        setTransactionFetcher(mPresenter)
        // Inflated with no parent. setContentView has to run before findFragmentById because the
        // nav host fragment is part of this layout.
        binding = ActivityCarServicesBinding.inflate(layoutInflater, null, false).also {
            mToolbar =
                createToolbar(R.string.car, navigationIconClickListener = {
                    navigateBack()
                })
            it.toolbarContainer.addView(
                mToolbar.root,
                ViewGroup.LayoutParams(matchParent(), matchParent())
            )
            // Adds a full-width divider (-1 is MATCH_PARENT) one hairline tall under the toolbar.
            it.toolbarContainer.addView(createDivider(), LinearLayout.LayoutParams(-1, getHairlineWidth(this)))
            setContentView(it.root)
            val navHostFragment: NavHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment_generic) as NavHostFragment
            navController = navHostFragment.navController

        }
        // Called on each destination change, and at once for the current destination if one
        // exists. showCardSelection runs first every time, and only the accidents, negative-score
        // and technical-visit destinations change serviceType.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            showCardSelection()
            when (destination.id) {
                R.id.carAccidentsFragment -> {
                    val toolbarTitle =
                        getString(R.string.inquire_driving_accidents)
                    setToolbarTitle(toolbarTitle)
                    serviceType = CarServiceType.CarAccidents
                }
                R.id.carServicesFragment -> {
                    val toolbarTitle =
                        getString(R.string.car)
                    setToolbarTitle(toolbarTitle)
                }
                R.id.certificateScoreFragment -> {
                    val toolbarTitle =
                        getString(R.string.inquire_negative_score_license)
                    setToolbarTitle(toolbarTitle)
                    serviceType = CarServiceType.NegativeScore
                }
                R.id.myCarsFragment -> {
                    val toolbarTitle =
                        getString(R.string.my_cars)
                    setToolbarTitle(toolbarTitle)
                }
                R.id.saveLicenceCardFragment -> {
                    val toolbarTitle =
                        getString(R.string.save_licence_card)
                    setToolbarTitle(toolbarTitle)
                }
                R.id.saveVehicleCardFragment -> {
                    val toolbarTitle =
                        getString(R.string.save_vehicle_card)
                    setToolbarTitle(toolbarTitle)
                }
                R.id.technicalVisitFragment -> {
                    val toolbarTitle =
                        getString(R.string.inquire_technical_inspection)
                    setToolbarTitle(toolbarTitle)
                    serviceType = CarServiceType.TechnicalVisit
                }
            }
        }
        // The markup view is built only when the presenter returns general profits; a null result
        // leaves the screen without it.
        mPresenter.getGeneralProfits()?.let {
            createMarkupView { markUpKey ->
                mPresenter.updateMarkUpKey(markUpKey)
            }.apply {

                setMarkUpKey(it.profitInfo?.markUpKey.orEmpty())

                val profitInfo = it.profitInfo
                val rate = it.rate
                // The rate falls back to 0f when missing, and a null calculation falls back to 0.
                // For example, with no profitInfo the value passed to setProfit is 0L.
                val profitValue = if (profitInfo != null) {
                    ProfitCalculator.calculate(profitInfo, rate?.value ?: 0f)?.toLong()
                        ?: 0L
                } else 0L
                // The count and isCountBased fall back to 0 and false when options are absent.
                val profitCount = it.profitInfo?.options?.count ?: 0
                setProfit(
                    profitValue,
                    isGeneral = true,
                    isCountBased = it.profitInfo?.options?.isShown ?: false,
                    baseRial = profitCount
                )

                // The view is attached at the bottom-start corner only when profitInfo exists, but
                // setShown below is still called on it either way.
                if (it.profitInfo != null) {
                    binding.root.addView(
                        root,
                        FrameLayout.LayoutParams(wrapContent(), wrapContent()).apply {
                            gravity = Gravity.BOTTOM or Gravity.START
                            (16 * resources.displayMetrics.density).toInt().let {
                                leftMargin = it
                                topMargin = it
                                rightMargin = it
                                bottomMargin = it
                            }
                        })
                }

                setShown(it.profitInfo?.isShown ?: false)
            }
        }
    }

    /**
     * Presenter callback that stores the negative-score data first, so the destination finds it in
     * carResponse when it opens.
     */
    override fun showInsuranceCreated(
        response: NegativeScoreResponse.NegativeScoreData,
        direction: NavDirections
    ) {
        carResponse = response
        navController.navigate(direction)
    }

    /**
     * Stores the technical-visit data that TechnicalVisitResult reads, then navigates there.
     */
    override fun showThirdPartyOffers(
        response: TechnicalVisitResponse.TechnicalVisitData,
        direction: NavDirections
    ) {
        licenseResponse = response
        navController.navigate(direction)
    }

    /**
     * Fills carAccidents before navigating, so the lateinit field is readable once the destination
     * opens.
     */
    override fun showCarBodyOfferItems(
        response: ArrayList<CarAccidentsResponse.AccidentsItem>,
        directions: NavDirections
    ) {
        carAccidents = response
        navController.navigate(directions)
    }

    /**
     * Raises loading and hands the directions to the presenter instead of navigating here;
     * navigateWithVin and navigateWithLicense follow the same pattern.
     */
    fun navigateWithDirection(VIN: String, directions: NavDirections) {
        showLoading()
        mPresenter.openVehicleDetails(VIN, directions)
    }

    fun navigateWithVin(VIN: String, direction: NavDirections) {
        showLoading()
        mPresenter.openVehicleInfo(VIN, direction)
    }

    /**
     * Does not navigate here. It raises loading and fetches user bills, the same call
     * requestInquiry makes without the loading step.
     */
    fun navigateWithVinInquiry(request: UserBillsRequest) {
        showLoading()
        mPresenter.fetchUserBills(request)
    }

    fun navigateWithLicense(license: String, direction: NavDirections) {
        showLoading()
        mPresenter.openDrivingLicense(license, direction)
    }

    /**
     * With a cached serviceResult it routes at once; otherwise the presenter is asked, and
     * showServiceResult caches the answer and routes. This parameter shadows the serviceType
     * field, which stays unchanged here.
     */
    fun requestService(serviceType: String) {
        serviceResult?.let {
            navigateToService(serviceType)
        } ?: mPresenter.openServiceType(serviceType)
    }

    /**
     * Goes to the service's page: for an external entry the web page (withVin) on its URL, for an
     * internal entry the matching in-app fragment, and for a missing entry or flag the in-app
     * fragment as default.
     */
    private fun navigateToService(serviceType: String) {
        // direction is set only for a non-null entry that has isExternal true and a URL, or
        // isExternal false. An external entry with a null URL falls back to the fragment. For
        // example, technicalInspection with isExternal true and externalUrl u calls openLink(u,
        // true) and then navigates to withVin(u).
        var direction: NavDirections? = null
        // Keys are matched as literal strings, and an unknown key returns without navigating. Only
        // negativeScore and carAccidents equal a CarServiceType type value.
        val target = when (serviceType) {
            "myCars" -> {
                serviceResult?.myCars?.let {
                    if (it.isExternal == true) {
                        it.externalUrl?.let { exUrl ->
                            openLink(exUrl, true)
                            direction = CarServicesItemsFragmentDirections.withVin(exUrl)
                        }
                    } else if (it.isExternal == false) {
                        direction = CarServicesItemsFragmentDirections.myCarsFragment()
                    }
                }
                direction ?: CarServicesItemsFragmentDirections.myCarsFragment()

            }
            "negativeScore" -> {
                // An external negative-score entry navigates to withVin without calling openLink,
                // unlike the other external branches.
                serviceResult?.negativeScore?.let {
                    if (it.isExternal == true) {
                        it.externalUrl?.let { exUrl ->
                            direction = CarServicesItemsFragmentDirections.withVin(exUrl)
                        }
                    } else if (it.isExternal == false) {
                        direction =
                            CarServicesItemsFragmentDirections.certificateScoreFragment()
                    }
                }

                direction ?: CarServicesItemsFragmentDirections.certificateScoreFragment()
            }
            "technicalInspection" -> {
                serviceResult?.technicalInspection?.let {
                    if (it.isExternal == true) {
                        it.externalUrl?.let { exUrl ->
                            openLink(exUrl, true)
                            direction = CarServicesItemsFragmentDirections.withVin(exUrl)
                        }
                    } else if (it.isExternal == false) {
                        direction = CarServicesItemsFragmentDirections
                            .technicalVisitFragment()
                    }
                }
                direction
                    ?: CarServicesItemsFragmentDirections.technicalVisitFragment()
            }
            "carFines" -> {
                serviceResult?.carFines?.let {
                    if (it.isExternal == true) {
                        it.externalUrl?.let { exUrl ->
                            openLink(exUrl, true)
                            direction = CarServicesItemsFragmentDirections.withVin(exUrl)
                        }
                    } else if (it.isExternal == false) {
                        direction =
                            CarServicesItemsFragmentDirections.carFinesFragment()
                    }
                }

                direction ?: CarServicesItemsFragmentDirections.carFinesFragment()
            }
            "carAccidents" -> {
                serviceResult?.carAccidents?.let {
                    if (it.isExternal == true) {
                        it.externalUrl?.let { exUrl ->
                            openLink(exUrl, true)
                            direction = CarServicesItemsFragmentDirections.withVin(exUrl)
                        }
                    } else if (it.isExternal == false) {
                        direction =
                            CarServicesItemsFragmentDirections.carAccidentsFragment()
                    }
                }

                direction ?: CarServicesItemsFragmentDirections.carAccidentsFragment()
            }
            else -> return
        }
        // Every route uses navOptions; for external entries this navigation comes after openLink.
        navController.navigate(target, navOptions)
    }

    /**
     * A null result is ignored. The code expects the nav host to be the first fragment and
     * MyCarsFragment to be its first child; otherwise the index access or the cast throws.
     */
    override fun showCompanies(result: ArrayList<CardInfo>?) {
        result?.let {
            vehicleCards = it
            val hostFragment =
                supportFragmentManager.fragments[0].childFragmentManager.fragments[0]
            (hostFragment as MyCarsFragment).showVehicleCards(it)
        }
    }

    /**
     * Uses the same lookup and precondition as showCompanies, for licence cards.
     */
    override fun showOffers(result: ArrayList<CardInfo>?) {
        result?.let {
            licenceCards = it
            val hostFragment =
                supportFragmentManager.fragments[0].childFragmentManager.fragments[0]
            (hostFragment as MyCarsFragment).showLicenceCards(it)
        }
    }

    /**
     * Caches the flags so that later requestService calls route without going through the
     * presenter.
     */
    override fun showServiceResult(result: CarServicesStatusResponse.ServicesData, serviceType: String) {
        serviceResult = result
        navigateToService(serviceType)
    }

    /**
     * The bill result is not used; the screen always returns to myCarsFragment.
     */
    override fun showInvoice(result: BillResult) {
        navController.navigate(R.id.myCarsFragment, null, navOptions)
    }

    /** Set by the inquiry screens; shows the title in the toolbar. */
    @set:JvmName("assignToolbarTitle")
    var toolbarTitle: String = ""
        set(value) {
            // Stores the text and pushes it to the toolbar. The setter has a JVM name because its
            // default name, setToolbarTitle(String), would clash with the function of that name.
            field = value
            setToolbarTitle(value)
        }

    /** Saves the card entered on the save-card screens as a user bill. */
    fun requestInquiry(userBillsRequest: UserBillsRequest) {
        mPresenter.fetchUserBills(userBillsRequest)
    }

    fun refreshData() {
        // Raises loading before the presenter reloads the dashboard.
        showLoading()
        mPresenter.loadDashboard()
    }

    private fun navigateBack() {
        // Moves to the parent by navigating forward with navOptions rather than popping, so each
        // step adds a back stack entry. On carServicesFragment the activity finishes, and unlisted
        // destinations do nothing here.
        when (navController.currentDestination?.id) {
            R.id.carServicesFragment -> finish()
            // The car title is set here, after the destination listener has already set it on
            // arrival.
            R.id.certificateScoreFragment -> {
                navController.navigate(R.id.carServicesFragment, null, navOptions)
                setToolbarTitle(getString(R.string.car))
            }
            R.id.carAccidentsFragment -> {
                navController.navigate(R.id.carServicesFragment, null, navOptions)
                setToolbarTitle(getString(R.string.car))
            }
            R.id.technicalVisitFragment -> {
                navController.navigate(R.id.carServicesFragment, null, navOptions)
                setToolbarTitle(getString(R.string.car))
            }
            R.id.negativeScoreResult -> navController.navigate(R.id.certificateScoreFragment, null, navOptions)
            R.id.technicalVisitResult -> navController.navigate(R.id.technicalVisitFragment, null, navOptions)
            R.id.carAccidentsPrintFragment -> navController.navigate(R.id.carAccidentsFragment, null, navOptions)
            R.id.myCarsFragment -> navController.navigate(R.id.carServicesFragment, null, navOptions)
            R.id.saveLicenceCardFragment -> navController.navigate(R.id.myCarsFragment, null, navOptions)
            R.id.saveVehicleCardFragment -> navController.navigate(R.id.myCarsFragment, null, navOptions)
            R.id.carFinesFragment -> {
                navController.navigate(R.id.carServicesFragment, null, navOptions)
                setToolbarTitle(getString(R.string.car))
            }
        }
        // Runs for every destination, including unlisted ones and after finish().
        showCardSelection()
    }

    fun setToolbarTitle(title: String) {
        mToolbar.setToolbarTitle(title)
    }

    /**
     * Every back press goes through navigateBack and super is never called, so the default back
     * behaviour never runs.
     */
    override fun onBackPressed() = navigateBack()

    companion object
}
