/*
 * Builds a flight search form in code and keeps a serializable FlightInfo, passed in the fragment
 * arguments, in step with what the user picks. createContentView lays out the view tree and wires
 * the city and date rows to CitiesListActivity and DatePickerDialog. setupViews then fills in the
 * trip type and passenger counters and binds the buttons, so it needs the lateinit views to exist
 * already. City choices come back through onActivityResult under one request code, and dates come
 * back through onDateSelected keyed by the picker's request id; both write into searchInfo and
 * into the rows' messages. Submit checks the required fields, rebuilds the date specs and hands
 * origin and destination to the injected presenter, which is attached in onViewCreated and
 * detached in onDestroyView.
 */
package flight.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import app.cart.summary.ProductActionsView
import app.cart.summary.createTitledRow
import javax.inject.Inject
import app.flight.model.LayoutParamsFactory
import app.flight.model.PassengerType
import app.flight.model.TripType
import app.util.ResourceUtils
import app.util.ResourceUtils.dpFloat
import app.util.ResourceUtils.dpi
import app.util.getStringRes
import app.util.resolveColor
import app.util.setPaddingDp
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerCountView
import ir.mimelin.android.widget.TripTypeView
import flight.Airport
import flight.FlightInfo
import model.Passenger
import navigation.IntentBuilder
import pickerdate.CalendarDate
import pickerdate.DateModel
import pickerdialog.DatePickerDialog
import pickerlistener.DatePickerListener
import java.util.Calendar
import java.util.Locale

/**
 * Acts as the DatePickerListener for both date dialogs it opens, telling them apart by request id
 * 1 for departure and 2 for return.
 */
class FlightSearchFragment :
    FlightBaseFragment(),
    DatePickerListener {

    /**
     * Runs against the views created by createContentView. Every change to searchInfo goes through
     * a safe call, so when no FlightInfo arrived in the arguments the counters still render but
     * nothing is recorded.
     */
    override fun setupViews(root: View) {

        // Adds one adult before the counters are set, so a search starts with one adult passenger;
        // the adult minus handler below keeps the list from dropping under one.
        searchInfo?.adults?.add(Passenger().apply {
            type = PassengerType.ADULT.value
        })

        // Falls back to one-way when searchInfo or its trip type is null; the false argument is
        // passed through to TripTypeView as given.
        tripTypeView.setState(searchInfo?.tripType ?: TripType.ONE_WAY, false)
        passengerCountViewAdult.setValues(
            getString(R.string.adult_passenger), getString(R.string.greater_than_12_years),
            R.drawable.ic_adult_flight
        )
        passengerCountViewChild.setValues(
            getString(R.string.child_passenger), getString(R.string.between_2_and_12_years),
            R.drawable.ic_child_flight
        )
        passengerCountViewInfant.setValues(
            getString(R.string.infant_passenger), getString(R.string.between_10_days_and_2_years),
            R.drawable.ic_infant_flight
        )
        // Counts shown are the list sizes, so the counters mirror searchInfo rather than holding
        // their own state; the adult counter also gets a second argument of 1.
        passengerCountViewAdult.setCount(searchInfo?.adults?.size ?: 0, 1)
        passengerCountViewChild.setCount(searchInfo?.children?.size ?: 0)
        passengerCountViewInfant.setCount(searchInfo?.infants?.size ?: 0)
        // Called after the trip type state is set, so the return date row starts hidden for
        // one-way and shown for round trip.
        updateReturnDateVisibility()
        tripTypeView.setOnClickListener(this::onTripTypeClicked)
        passengerCountViewAdult.setOnButtonClickListener(object : PassengerCountView.OnButtonClickListener {
            override fun onMinusClick() {
                // With exactly one adult left the tap only shows a toast; if the list is null the
                // comparison is false and the safe-call removal below does nothing.
                if (searchInfo?.adults?.size == 1) {
                    showToast(R.string.at_least_one_adult)
                    return
                }

                // Removes from the front; each passenger here is a fresh Passenger with only its
                // type set, so which one goes does not change the count shown.
                searchInfo?.adults?.removeAt(0)
                passengerCountViewAdult.setCount(searchInfo?.adults?.size ?: 0, 1)
            }

            override fun onPlusClick() {
                searchInfo?.adults?.add(Passenger().apply {
                    type = PassengerType.ADULT.value
                })
                passengerCountViewAdult.setCount(searchInfo?.adults?.size ?: 0, 1)
            }
        })
        passengerCountViewChild.setOnButtonClickListener(object : PassengerCountView.OnButtonClickListener {
            override fun onMinusClick() {
                // Zero children means nothing to remove, and the counter stays at 0.
                if (searchInfo?.children?.size == 0) return
                searchInfo?.children?.removeAt(0)
                passengerCountViewChild.setCount(searchInfo?.children?.size ?: 0)
            }

            override fun onPlusClick() {
                searchInfo?.children?.add(Passenger().apply {
                    type = PassengerType.CHILD.value
                })
                passengerCountViewChild.setCount(searchInfo?.children?.size ?: 0)
            }
        })
        passengerCountViewInfant.setOnButtonClickListener(object : PassengerCountView.OnButtonClickListener {
            override fun onMinusClick() {
                // Same floor of zero as for children.
                if (searchInfo?.infants?.size == 0) return
                searchInfo?.infants?.removeAt(0)
                passengerCountViewInfant.setCount(searchInfo?.infants?.size ?: 0)
            }

            override fun onPlusClick() {
                searchInfo?.infants?.add(Passenger().apply { type = PassengerType.INFANT.value })
                passengerCountViewInfant.setCount(searchInfo?.infants?.size ?: 0)
            }
        })

        btnSubmit.setOnClickListener(this::onSubmitClicked)
        btnSwap.setOnClickListener(this::onSwapClicked)
        // Started last, once all listeners are bound.
        presenter.start()
    }

    /**
     * Both branches animate the change with a delayed transition on the scroll container, clear
     * the stored return date and blank the row's message, so toggling the trip type forces the
     * return date to be picked again. For round trip the row becomes visible; for one-way it is
     * collapsed with GONE so it takes no space. Any other state leaves the views untouched.
     */
    fun updateReturnDateVisibility() {
        if (tripTypeView.currentState == TripType.ONE_WAY) {
            TransitionManager.beginDelayedTransition(llScrollViewContainer)
            etReturnDate.root.visibility = View.GONE
            flReturnDate.visibility = View.GONE
            searchInfo?.returnDate = null
            etReturnDate.showMessage("")
        } else if (tripTypeView.currentState == TripType.ROUND_TRIP) {
            TransitionManager.beginDelayedTransition(llScrollViewContainer)
            etReturnDate.root.visibility = View.VISIBLE
            flReturnDate.visibility = View.VISIBLE
            etReturnDate.showMessage("")
            searchInfo?.returnDate = null
        }
    }

    private fun onTripTypeClicked(v: View) {
        // The view is toggled first and searchInfo copies its new state, so the view decides the
        // trip type.
        tripTypeView.toggle()
        searchInfo?.tripType = tripTypeView.currentState
        updateReturnDateVisibility()
    }

    /**
     * Shared by both city rows; onActivityResult tells origin from destination by the extras in
     * the result, not by request code.
     */
    private val requestCodeCities = 1020

    private fun onSubmitClicked(v: View) {
        // Checks run in order origin, destination, departure date, then return date for round
        // trips, and stop at the first gap with a toast, so at most one message is shown per tap.
        if (searchInfo?.origin == null) {
            showToast(R.string.enter_origin)
            return
        }

        if (searchInfo?.destination == null) {
            showToast(R.string.enter_destination)
            return
        }

        if (searchInfo?.departureDate == null) {
            showToast(R.string.set_departure_date)
            return
        }

        if (searchInfo?.tripType == TripType.ROUND_TRIP && searchInfo?.returnDate == null) {
            showToast(R.string.set_return_date)
            return
        }
        // Rebuilds the departure spec from departureDate, the SelectedDate last filled by
        // onDateSelected, replacing the spec stored in searchInfo.
        val departure = FlightInfo.DateSpec()
        departure.setDate(
            departureDate.day,
            departureDate.month,
            departureDate.year
        )
        searchInfo?.departureDate = departure
        // Backticks let the Kotlin keyword return serve as a variable name. The spec is built from
        // returnDate either way but kept only for round trips; one-way searches store null.
        val `return` = FlightInfo.DateSpec()
        `return`.setDate(returnDate.day, returnDate.month, returnDate.year)
        searchInfo?.returnDate = if (searchInfo?.tripType == TripType.ROUND_TRIP) `return` else null

        // The non-null assertions hold because the origin and destination checks above returned
        // early when either was null.
        presenter.search(
            searchInfo?.origin!!,
            searchInfo?.destination!!
        )
        (getBaseActivity() as? FlightActivity)?.onSearchSubmitted()
    }

    /**
     * Tracks which way the swap arrow points; it flips on every tap and decides whether the next
     * rotation goes to 180 or back to 0 degrees.
     */
    private var swapped: Boolean = false

    /**
     * The two city rows slide toward each other by 48dp each and fade to 40 percent over 300 ms.
     * The data swap happens only in the destination row's end action, so the text changes while
     * both rows are faded and displaced, then each row animates back to full opacity and its
     * resting place.
     */
    private fun onSwapClicked(v: View) {
        btnSwap.animate()
            .rotation((if (swapped) 0 else 180).toFloat())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(300).start()
        swapped = !swapped
        etDestination.root.animate()
            .setDuration(300)
            .alpha(0.4f)
            .translationY(dpFloat(-48))
            .withEndAction { updateCityFieldsAndShowDestination() }
            .start()
        etOrigin.root.animate()
            .setDuration(300)
            .alpha(0.4f)
            .translationY(dpFloat(48))
            .withEndAction { showOriginField() }
            .start()
    }

    /**
     * Swaps origin and destination in searchInfo through a temporary, then refreshes both rows,
     * showing a prompt string for any side that is null. For example, origin A with destination
     * null becomes origin null and destination A, so the origin row shows the select-origin
     * prompt. Only the destination row is restored here; the origin row is restored by its own end
     * action in showOriginField.
     */
    private fun updateCityFieldsAndShowDestination() {
        val origin = searchInfo?.origin
        if (searchInfo != null) {
            searchInfo!!.origin = searchInfo!!.destination
            searchInfo!!.destination = origin
        }
        etOrigin.showMessage(searchInfo?.origin?.name ?: getString(R.string.select_origin_city))
        etDestination.showMessage(
            searchInfo?.destination?.name ?: getString(R.string.select_destination_city)
        )
        etDestination.root.animate()
            .setDuration(300)
            .alpha(1f)
            .translationY(0f)
            .start()
    }

    /**
     * Returns the origin row to full opacity and its resting offset after the swap animation.
     */
    private fun showOriginField() {
        etOrigin.root.animate()
            .setDuration(300)
            .alpha(1f)
            .translationY(0f)
            .start()
    }

    /**
     * Holds a picked date as DateModel fields and renders it for the date rows. Example: year Y,
     * month 3, day 7 gives Y-03-07, while month 11, day 25 is printed as 11 and 25 unchanged.
     */
    inner class SelectedDate : DateModel() {
        // Formats the date as year-month-day with two-digit month and day
        fun formatDate(): String {
            // Locale.US keeps the number formatting fixed whatever the device locale; month and
            // day are padded by hand and reach %s either as a padded string or as the plain
            // number.
            return String.format(
                Locale.US, "%d-%s-%s",
                year,
                if (month < 10) "0$month" else month,
                if (day < 10) "0$day" else day
            )
        }
    }

    /**
     * These views are created in createContentView and read by setupViews and the click handlers,
     * so none of them may be used before onCreateView has run.
     */
    private lateinit var flRootLayout: ConstraintLayout
    private lateinit var sv: ScrollView
    private lateinit var llScrollViewContainer: LinearLayout
    private lateinit var tripTypeView: TripTypeView
    private lateinit var cityFieldsContainer: FrameLayout
    private lateinit var btnSwap: FloatingActionButton
    private lateinit var etOrigin: ProductActionsView
    private lateinit var etDestination: ProductActionsView
    private lateinit var etDepartureDate: ProductActionsView
    private lateinit var etReturnDate: ProductActionsView
    private lateinit var flOrigin: FrameLayout
    private lateinit var flDestination: FrameLayout
    private lateinit var tvPassengersTitle: HSTextView
    private lateinit var flDepartureDate: FrameLayout
    private lateinit var flReturnDate: FrameLayout
    private lateinit var passengerCountViewAdult: PassengerCountView
    private lateinit var passengerCountViewChild: PassengerCountView
    private lateinit var passengerCountViewInfant: PassengerCountView
    private lateinit var btnSubmit: HSButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the FlightInfo stored by newInstance under the same key; a missing or wrongly
        // typed value leaves searchInfo null.
        searchInfo = arguments?.getSerializable("info") as? FlightInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole layout is built in code; the inflater is used only for its context.
        return createContentView(inflater.context)
    }

    override fun onDestroyView() {
        // Detaches the presenter before the view goes away, pairing with the attach in
        // onViewCreated.
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * Shared search state: the form's handlers write into it and submit reads it.
     */
    private var searchInfo: FlightInfo? = null
    /**
     * Start as fresh DateModel values; the departure picker preselects departureDate, and the
     * return picker uses it as both minimum and initial date.
     */
    private var departureDate: SelectedDate = SelectedDate()
    private var returnDate: SelectedDate = SelectedDate()

    override fun onDateSelected(
        eventId: Int,
        calendar: Calendar?,
        day: Int,
        month: Int,
        year: Int
    ) {
        // Event id 1 comes from the departure picker and from onActivityResult; id 2 comes only
        // from the return picker, and other ids are ignored. Each branch keeps the SelectedDate
        // for later use by the pickers and submit, writes a new DateSpec to searchInfo and shows
        // the formatted date.
        if (eventId == 1) {
            departureDate.setDate(day, month, year)
            searchInfo?.departureDate = FlightInfo.DateSpec().apply {
                setDate(day, month, year)
            }
            etDepartureDate.showMessage(departureDate.formatDate())
        } else if (eventId == 2) {
            returnDate.setDate(day, month, year)
            searchInfo?.returnDate = FlightInfo.DateSpec().apply {
                setDate(day, month, year)
            }
            etReturnDate.showMessage(returnDate.formatDate())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores results for other request codes and any pick that did not return RESULT_OK.
        if (requestCodeCities != requestCode || resultCode != Activity.RESULT_OK) return
        // Either airport may be absent in the result; each side is applied only when present, so a
        // pick of one side leaves the other unchanged.
        val origin = data?.getSerializableExtra("origin") as? Airport
        val destination = data?.getSerializableExtra("destination") as? Airport
        if (origin != null) {
            searchInfo?.origin = origin
            etOrigin.showMessage(origin.name.orEmpty())
        }
        if (destination != null) {
            searchInfo?.destination = destination
            etDestination.showMessage(destination.name.orEmpty())
        }
        // When a result carries both airports, the departure date is set to today through the same
        // path as a picker choice with id 1, overwriting any earlier departure date.
        if (origin != null && destination != null) {
            val cal = CalendarDate(Calendar.getInstance())
            onDateSelected(1, null, cal.day, cal.month, cal.year)
        }
        // Runs after both sides are applied, so it compares the final pair.
        checkSameOriginDestination()
    }


    @Inject
    lateinit var presenter: FlightSearchPresenter<Any>
    /**
     * Reset to true in onStop and cleared by both focus helpers once the submit button takes
     * focus.
     */
    private var focusPending = true

    private fun focusSubmitAfterResume() {
        btnSubmit.requestFocus()
        focusPending = false
    }

    private fun focusSubmitAfterLayout() {
        btnSubmit.requestFocus()
        focusPending = false
    }

    override fun onResume() {
        super.onResume()
        // Posts the focus request with a two-second delay; when the fragment has no view the safe
        // call skips it.
        view?.postDelayed({ focusSubmitAfterResume() }, 2000L)
    }

    override fun onStop() {
        focusPending = true
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attaches the presenter before the base class's onViewCreated runs.
        presenter.attach(this)
        super.onViewCreated(view, savedInstanceState)
        // view.post runs after the current layout pass, so the button is laid out when it asks for
        // focus.
        view.post { focusSubmitAfterLayout() }
    }

    fun checkSameOriginDestination() {
        // Only warns and clears neither city. The check is skipped while destination is null, so
        // two null sides never trigger it; the comparison uses Airport equality.
        if (searchInfo?.destination != null && searchInfo?.destination == searchInfo?.origin) {
            showToast(R.string.message_same_origin_destination)
        }
    }


    /**
     * Builds a ConstraintLayout holding a ScrollView whose vertical LinearLayout stacks, top to
     * bottom, the trip type toggle, the origin and destination block with the swap button, the
     * departure and return date rows, the passengers title, the three counters and the submit
     * button. It assigns every lateinit view field, so it must run before setupViews or any
     * handler. The root it returns is what onCreateView hands back.
     */
    fun createContentView(context: Context): View {
        flRootLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A clickable root consumes touches so they do not reach views behind the fragment.
            isClickable = true
            setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    R.color.colorScreenBackground
                )
            )
        }
        sv = ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
            id = View.generateViewId()
        }
        llScrollViewContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The 64dp bottom padding with clipToPadding off lets the last rows scroll clear of
            // the bottom edge while content can still draw into the padded area.
            setPaddingDp(0, 0, 0, 64)
            clipToPadding = false
        }

        tripTypeView = TripTypeView(context)
        val tripTypeLayoutParams = LayoutParamsFactory.linearParams(
            LayoutParamsFactory.wrapContent(),
            LayoutParamsFactory.wrapContent()
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = 16.dpi
            bottomMargin = 16.dpi
        }
        llScrollViewContainer.addView(tripTypeView, tripTypeLayoutParams)

        etOrigin = createTitledRow(
            requireContext(),
            llScrollViewContainer.getStringRes(R.string.origin)
        ).apply {
            setIcon(R.drawable.ic_flight_pick_origin)
            // Opens the city list with the current search info and an origin_click flag; the
            // destination row sends destination_click instead, and both use requestCodeCities.
            setOnAction {
                this@FlightSearchFragment.startActivityForResult(
                    IntentBuilder.createIntent(
                        this@FlightSearchFragment.requireActivity(),
                        CitiesListActivity::class.java,
                        arrayOf<Pair<String, Any?>>()
                    ).putExtra("info", searchInfo).putExtra("origin_click", true),
                    requestCodeCities
                )
            }
        }
        flOrigin = FrameLayout(context).apply {
            isClickable = true
            addView(
                etOrigin.root,
                LayoutParamsFactory.linearParams(
                    LayoutParamsFactory.matchParent(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        etDestination = createTitledRow(
            requireContext(),
            llScrollViewContainer.getStringRes(R.string.destination)
        ).apply {
            setIcon(R.drawable.ic_flight_pick_destination)
            setOnAction {
                this@FlightSearchFragment.startActivityForResult(
                    IntentBuilder.createIntent(
                        this@FlightSearchFragment.requireActivity(),
                        CitiesListActivity::class.java,
                        arrayOf<Pair<String, Any?>>()
                    ).putExtra("info", searchInfo).putExtra("destination_click", true),
                    requestCodeCities
                )
            }
        }
        flDestination = FrameLayout(context).apply {
            requestFocus()
            addView(
                etDestination.root,
                LayoutParamsFactory.linearParams(
                    LayoutParamsFactory.matchParent(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        // The arrow drawable is tinted in the primary dark colour both through ResourceUtils and
        // through the image tint list; the background uses the tab bar colour.
        btnSwap = FloatingActionButton(context).apply {
            compatElevation = dpFloat(0)
            size = FloatingActionButton.SIZE_MINI
            val drawable: Drawable? =
                ResourceUtils.getDrawable(context, R.drawable.ic_vertically_arrow)
            drawable?.let {
                ResourceUtils.tintDrawable(it, resolveColor(R.color.colorPrimaryDark))
            }
            setImageDrawable(drawable)
            supportImageTintList = ContextCompat.getColorStateList(context, R.color.colorPrimaryDark)
            supportBackgroundTintList = ColorStateList.valueOf(
                ResourceUtils.getColor(
                    context,
                    R.color.colorTabBar
                )
            )
        }

        etDepartureDate = createTitledRow(
            requireContext(),
            llScrollViewContainer.getStringRes(R.string.departure_date)
        ).apply {
            setIcon(R.drawable.ic_calendar_for_today)
            setOnAction {
                // The departure picker allows today up to the same day two years ahead. Setting
                // year, month and day on a fresh instance keeps today's date and leaves the
                // time-of-day fields as they were.
                val startDate = Calendar.getInstance()
                val endDate = Calendar.getInstance()
                endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 2)
                startDate.set(
                    startDate.get(Calendar.YEAR),
                    startDate.get(Calendar.MONTH),
                    startDate.get(Calendar.DAY_OF_MONTH)
                )
                val dPBuilder = DatePickerDialog.Builder()
                    .setRequestId(1)
                    .setMaxDate(endDate)
                    .setMinDate(startDate)
                    .setAutoClose(true)
                // Preselects the last departure date chosen; request id 1 routes the result to the
                // departure branch of onDateSelected.
                dPBuilder.setSelectedDate(departureDate.day, departureDate.month, departureDate.year)
                val dPDialog = dPBuilder.build(this@FlightSearchFragment)
                dPDialog.show(
                    this@FlightSearchFragment.requireActivity().supportFragmentManager,
                    ""
                )
            }
        }
        flDepartureDate = FrameLayout(context).apply {
            addView(
                etDepartureDate.root,
                LayoutParamsFactory.linearParams(
                    LayoutParamsFactory.matchParent(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        etReturnDate = createTitledRow(
            requireContext(),
            llScrollViewContainer.getStringRes(R.string.return_date)
        ).apply {
            setOnAction {
                // The return picker opens only once a departure date is stored, since its minimum
                // date is the departure date; otherwise a toast asks for one.
                if (searchInfo?.departureDate == null) {
                    showToast(R.string.set_departure_date)
                } else {
                    val endDate = Calendar.getInstance()
                    endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR) + 2)
                    val dPBuilder = DatePickerDialog.Builder()
                        .setRequestId(2)
                        .setMaxDate(endDate)
                        .setMinDateOf(departureDate.year, departureDate.month, departureDate.day)
                        .setAutoClose(true)
                    // Preselects the departure date as well, so the first choice offered is a
                    // same-day return.
                    dPBuilder.setSelectedDate(departureDate.day, departureDate.month, departureDate.year)
                    val dPDialog = dPBuilder.build(this@FlightSearchFragment)
                    dPDialog.show(this@FlightSearchFragment.requireActivity().supportFragmentManager, "")
                }
            }
        }
        flReturnDate = FrameLayout(context).apply {
            addView(
                etReturnDate.root,
                LayoutParamsFactory.linearParams(
                    LayoutParamsFactory.matchParent(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }

        tvPassengersTitle = HSTextView(context, R.font.daniel, 12f, R.color.colorHintColor).apply {
            setText(R.string.message_passengers_title)
        }

        btnSubmit = HSButton(context, R.attr.submitButton, R.string.register).apply {
            setTextColor(Color.WHITE)
        }
        passengerCountViewAdult = PassengerCountView(context)
        passengerCountViewChild = PassengerCountView(context)
        passengerCountViewInfant = PassengerCountView(context)

        // A FrameLayout overlays the swap button on the stacked city rows. The rows sit in a
        // vertical LinearLayout with a 56dp gap before the destination, and the button is centred
        // vertically at the left edge, which puts it in the middle of that gap when both rows are
        // the same height.
        cityFieldsContainer = FrameLayout(context).apply {
            val editTextContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                var params = LayoutParamsFactory.linearParams(
                    LayoutParamsFactory.matchParent(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.rightMargin = 16.dpi
                params.leftMargin = 16.dpi
                addView(flOrigin, params)
                params = LayoutParamsFactory.linearParams(
                    LayoutParamsFactory.matchParent(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 56.dpi
                    rightMargin = 16.dpi
                    leftMargin = 16.dpi
                }
                addView(flDestination, params)
            }

            addView(
                editTextContainer, LayoutParamsFactory.frameParams(
                    LayoutParamsFactory.matchParent(),
                    LayoutParamsFactory.wrapContent()
                )
            )
            val params = LayoutParamsFactory.frameParamsWithGravity(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent(),
                Gravity.CENTER_VERTICAL or Gravity.LEFT
            ).apply {
                topMargin = 8.dpi
                bottomMargin = 8.dpi
                leftMargin = 16.dpi
            }
            addView(btnSwap, params)
        }
        llScrollViewContainer.addView(
            cityFieldsContainer, LayoutParamsFactory.linearParams(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.wrapContent()
            )
        )

        var params = LayoutParamsFactory.linearParams(
            LayoutParamsFactory.matchParent(),
            LayoutParamsFactory.wrapContent()
        )
        params.topMargin = 24.dpi
        params.rightMargin = 16.dpi
        params.leftMargin = 16.dpi
        llScrollViewContainer.addView(flDepartureDate, params)

        params = LayoutParamsFactory.linearParams(
            LayoutParamsFactory.matchParent(),
            LayoutParamsFactory.wrapContent()
        ).apply {
            topMargin = 24.dpi
            rightMargin = 16.dpi
            leftMargin = 16.dpi
        }
        llScrollViewContainer.addView(flReturnDate, params)
        params = LayoutParamsFactory.linearParams(
            LayoutParamsFactory.matchParent(),
            LayoutParamsFactory.wrapContent()
        ).apply {
            topMargin = 24.dpi
            rightMargin = 16.dpi
            leftMargin = 16.dpi
        }
        llScrollViewContainer.addView(tvPassengersTitle, params)
        // Only the adult counter gets a top margin, so the three counters form one block under the
        // title.
        val adultLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 16.dpi
            leftMargin = 8.dpi
            rightMargin = 8.dpi
        }
        llScrollViewContainer.addView(passengerCountViewAdult, adultLayoutParams)
        val childLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = 8.dpi
            rightMargin = 8.dpi
        }
        llScrollViewContainer.addView(passengerCountViewChild, childLayoutParams)
        val infantLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = 8.dpi
            rightMargin = 8.dpi
        }
        llScrollViewContainer.addView(passengerCountViewInfant, infantLayoutParams)
        val submitButtonLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 32.dpi
            // Converts 16dp to pixels from the display density and truncates: at density 2.0 it
            // gives 32px, and at 1.5 it gives 24px.
            val horizontalMargin =
                (16 * llScrollViewContainer.context.resources.displayMetrics.density).toInt()
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
        }
        llScrollViewContainer.addView(btnSubmit, submitButtonLayoutParams)


        sv.addView(
            llScrollViewContainer,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        // Zero width and height in a ConstraintLayout mean match constraints, so with all four
        // sides connected to the root below, the ScrollView fills the whole screen.
        flRootLayout.addView(sv, ConstraintLayout.LayoutParams(0, 0))
        // clone copies the current constraints of the root's children before the new connections
        // are added, and applyTo writes them back; both rely on the generated ids set above.
        ConstraintSet().apply {
            clone(flRootLayout)
            connect(
                sv.id,
                ConstraintSet.LEFT,
                flRootLayout.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                sv.id,
                ConstraintSet.TOP,
                flRootLayout.id,
                ConstraintSet.TOP,
                0
            )
            connect(
                sv.id,
                ConstraintSet.RIGHT,
                flRootLayout.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                sv.id,
                ConstraintSet.BOTTOM,
                flRootLayout.id,
                ConstraintSet.BOTTOM,
                0
            )
            applyTo(flRootLayout)
        }

        flRootLayout.requestFocus()
        return flRootLayout
    }

    companion object {
        /**
         * Stores the FlightInfo under the key that onCreate reads, so the value travels in the
         * fragment arguments.
         */
        fun newInstance(info: FlightInfo): FlightSearchFragment {
            val args = Bundle().apply {
                putSerializable("info", info)
            }
            return FlightSearchFragment().apply { arguments = args }
        }
    }
}
