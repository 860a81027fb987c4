/*
 * Collects passenger details for a flight booking, using a screen built in code: a scrolling list
 * of passenger rows above a bottom panel with the total price and a submit button. The FlightInfo
 * read from the arguments is the shared state. Each row points into its adults, children or
 * infants list by type and index, and every edit is written back into it through replacePassenger.
 * The presenter pushes route form data into showRouteData and saved profiles into showPassengers.
 * A row is completed either in SelectInformationActivity, whose result returns through
 * onActivityResult, or by picking a saved profile. Submitting requires every row to be checked,
 * then builds a FlightRequest from info.
 */
package ir.mimelin.android.ui.vitrin.flight.passengers

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flight.model.LayoutParamsFactory.MATCH_PARENT
import app.flight.model.LayoutParamsFactory.WRAP_CONTENT
import app.flight.model.LayoutParamsFactory.createLayoutParams
import app.flight.model.PassengerType
import app.flight.model.TripType
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.SelectPassengerBottomSheet
import ir.mimelin.android.ui.vitrin.flight.passengers.info.SelectInformationActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerItemView
import app.ui.passenger.PassengerItem
import java.io.Serializable
import flight.FlightInfo
import flight.FlightRequest
import flight.FlightReserveResponse
import model.Passenger
import app.flight.data.PassengerProfile
import preregister.BaseMvpFragment
import app.ui.mvp.TravelPresenter
import app.ui.mvp.TravelView
import app.ui.sheet.PassengerPriceSheetBuilder
import app.util.dp
import app.util.formatColoredPrice
import app.util.formatPrice
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.logDebug
import app.util.setPaddingDp
import app.util.setRippleBackground

/**
 * Serves as the presenter's TravelView. It attaches itself in onViewCreated and detaches in
 * onDestroyView.
 */
class PassengersInformationFragment : BaseMvpFragment(), TravelView {

    /**
     * The lateinit views below are assigned only in createLayout, so setupViews and the click
     * handlers must not run before onCreateView.
     */
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var rvResults: RecyclerView
    private lateinit var llSubmit: LinearLayout
    private lateinit var totalPriceView: TotalPriceView
    private lateinit var btnSubmit: HSButton
    private lateinit var shadow: View

    /**
     * Read from the arguments in onCreate. Most methods dereference it with !!, so the fragment
     * must be created through newInstance.
     */
    private var info: FlightInfo? = null

    /**
     * Set from inside createLayout when the RecyclerView is built. It is null before onCreateView.
     */
    private var adapter: PassengerAdapter? = null
    /**
     * Becomes true on the first submit that passes the checks, and that changes which presenter
     * call later submits make.
     */
    private var submitted = false

    @javax.inject.Inject
    lateinit var presenter: TravelPresenter<TravelView>
    /**
     * Saved passenger profiles offered in the selection bottom sheet. The list is empty until the
     * presenter calls showPassengers, and the adapter hides the edit button while it stays empty.
     */
    private val passengers = ArrayList<PassengerProfile>()

    companion object Factory {
        // Stores info as a Serializable under the key "info", the same key onCreate reads back.
        fun newInstance(info: FlightInfo): PassengersInformationFragment {
            val bundle = Bundle()
            bundle.putSerializable("info", info)
            return PassengersInformationFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Copies the contents into the fragment's own list rather than keeping the caller's list.
     */
    override fun showPassengers(passengers: ArrayList<PassengerProfile>) {
        this.passengers.clear()
        this.passengers.addAll(passengers)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Starts both presenter loads, which answer through showRouteData and showPassengers, and
     * wires the two click handlers. The total shown is info.totalPrice, set once here and not
     * recomputed after later edits.
     */
    override fun setupViews(view: View) {
        info!!.let {
            presenter.loadRouteInfo(it)
            presenter.loadPassengers()
            totalPriceView.setValue(it.totalPrice.toString().formatColoredPrice())
            totalPriceView.setOnClickListener {
                onTotalPriceClicked(it)
            }
            btnSubmit.setOnClickListener {
                onSubmitClicked(it)
            }
        }
    }

    /**
     * Appends one row per passenger in this order: adults, then children, then infants. Rows are
     * appended without clearing existing ones. With 2 adults, 1 child and 1 infant, adapter rows 0
     * and 1 are adults with passengerPosition 0 and 1, row 2 is the child with passengerPosition
     * 0, and row 3 is the infant with passengerPosition 0.
     */
    override fun showRouteData(data: FlightReserveResponse.PassengerFormData) {
        // Copies the contact details from the form data into info, so they are part of the state
        // used at submit.
        info?.contactPhone = data.contactPhone
        info?.contactEmail = data.contactEmail
        info?.let {
            // first throws NoSuchElementException if data.fields has no entry of this type. Each
            // row gets its own copy of the field spec, and a passenger that already has values for
            // those fields starts both checked and editable.
            it.adults.forEachIndexed { position, passenger ->
                adapter?.addItem(
                    PassengerRow(
                        type = PassengerType.ADULT.value,
                        dataInputs = data.fields.first { it.type == PassengerType.ADULT.value }.copy(),
                        passengerPosition = position,
                        isChecked = passenger.hasValueFor(data.fields.first { it.type == PassengerType.ADULT.value }),
                        canEdit = passenger.hasValueFor(data.fields.first { it.type == PassengerType.ADULT.value })
                    )
                )
            }
            it.children.forEachIndexed { position, passenger ->
                adapter?.addItem(
                    PassengerRow(
                        type = PassengerType.CHILD.value,
                        dataInputs = data.fields.first { it.type == PassengerType.CHILD.value }.copy(),
                        passengerPosition = position,
                        isChecked = passenger.hasValueFor(data.fields.first { it.type == PassengerType.CHILD.value }),
                        canEdit = passenger.hasValueFor(data.fields.first { it.type == PassengerType.CHILD.value })
                    )
                )

            }
            it.infants.forEachIndexed { position, infant ->
                adapter?.addItem(
                    PassengerRow(
                        type = PassengerType.INFANT.value,
                        dataInputs = data.fields.first { it.type == PassengerType.INFANT.value }.copy(),
                        passengerPosition = position,
                        isChecked = infant.hasValueFor(data.fields.first { it.type == PassengerType.INFANT.value }),
                        canEdit = infant.hasValueFor(data.fields.first { it.type == PassengerType.INFANT.value })
                    )
                )
            }
        }
    }

    /**
     * Receives results from SelectInformationActivity. The code 10001 matches the one used in
     * onItemClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10001) {
            logDebug("PassengersInformationFragment , 1")
            if (resultCode == RESULT_OK) {
                logDebug("PassengersInformationFragment , 2")
                // Both extras are required. The position extra is the adapter row index sent out
                // in onItemClick.
                if (data?.extras?.containsKey("position") == true && data.extras?.containsKey("passenger") == true) {
                    logDebug("PassengersInformationFragment , 3")
                    val passenger = data.getSerializableExtra("passenger") as? Passenger
                    // -1 stands for a missing value and is rejected by the guard below, as are a
                    // passenger that does not cast and a null info or adapter.
                    val position = data.getIntExtra("position", -1)
                    if (info != null && adapter != null && position != -1 && passenger != null) {
                        replacePassenger(position, passenger)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is used here already, so injection must have happened before this point,
        // or the lateinit access throws.
        baseActivity()?.setTransactionFetcher(presenter)
        info = arguments?.getSerializable("info") as? FlightInfo
        logDebug("PassengersInformationFragment, info is $info")
    }

    /**
     * Builds the view tree in code rather than inflating it, and createLayout also creates the
     * adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createLayout(inflater.context)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Attaches the presenter before calling super.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    fun createLayout(context: Context): View {

        // Every child gets a generated id because ConstraintSet.connect refers to views by id.
        rootLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Being clickable keeps touches from reaching views beneath this screen.
            isClickable = true
            setBackgroundColor(context.getColorCompat(R.color.colorScreenBackgroundMain))
        }

        rvResults = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Stores the new adapter in the fragment's field as well as setting it on the
            // RecyclerView.
            adapter = PassengerAdapter(context).apply {
                this@PassengersInformationFragment.adapter = this
            }
            // With 32dp of bottom padding and clipToPadding off, the last row can scroll clear of
            // the panel edge while items still draw through the padded area.
            setPaddingDp(0, 0, 0, 32)
            clipToPadding = false
        }

        llSubmit = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            setPaddingDp(16, 16, 16, 16)
            clipToPadding = false
            setBackgroundColor(Color.WHITE)
        }

        shadow = View(context).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.shape_toolbar_shadow)
        }

        // Its height is forced to 48dp by its own onMeasure, whatever layout params it is added
        // with.
        totalPriceView = TotalPriceView(context)

        btnSubmit = HSButton(context, 2130969108, 2131951957)

        llSubmit.addView(totalPriceView, createLayoutParams(MATCH_PARENT, WRAP_CONTENT))
        llSubmit.addView(btnSubmit, createLayoutParams(MATCH_PARENT, 48).apply {
            topMargin = 16.dp
        })

        // A height of 0 means match-constraint in ConstraintLayout, so the size comes from the
        // constraints set below.
        rootLayout.addView(llSubmit, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        rootLayout.addView(rvResults, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))
        rootLayout.addView(shadow, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3.dp))

        // Each ConstraintSet clones the current constraints first, so the three sets add to each
        // other. The panel is pinned to the bottom, the 3dp shadow sits right on top of it, and
        // the list fills the space from the top down to the panel.
        ConstraintSet().apply {
            clone(rootLayout)
            connect(llSubmit.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, 0)
            connect(llSubmit.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, 0)
            connect(llSubmit.id, ConstraintSet.BOTTOM, rootLayout.id, ConstraintSet.BOTTOM, 0)
            applyTo(rootLayout)
        }

        ConstraintSet().apply {
            clone(rootLayout)
            connect(shadow.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, 0)
            connect(shadow.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, 0)
            connect(shadow.id, ConstraintSet.BOTTOM, llSubmit.id, ConstraintSet.TOP, 0)
            applyTo(rootLayout)
        }

        ConstraintSet().apply {
            clone(rootLayout)
            connect(rvResults.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, 0)
            connect(rvResults.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, 0)
            connect(rvResults.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, 0)
            connect(rvResults.id, ConstraintSet.BOTTOM, llSubmit.id, ConstraintSet.TOP, 0)
            applyTo(rootLayout)
        }

        return rootLayout
    }

    /**
     * Offers only the saved profiles whose passengerType matches this row's type. For example, an
     * infant row lists only infant profiles.
     */
    private fun showPreviousPassengers(position: Int, type: String) {
        val builder = SelectPassengerBottomSheet(baseActivity()!!)
            .setTitle(getString(R.string.choose_previous_passenger))
            .setPassengers(ArrayList(passengers.filter { it.passengerType == type }))
            .setListener(object : SelectPassengerBottomSheet.OnPassengerSelectedListener {
                override fun onPassengerSelected(passenger: PassengerProfile) {
                    // If the row has no form spec, the selection is ignored. Otherwise each of
                    // name, email and phone is blanked when the row's form does not ask for it.
                    adapter?.items?.get(position)?.dataInputs?.let {
                        replacePassenger(
                            position,
                            Passenger(
                                sex = passenger.sex,
                                birthDate = passenger.birthDate,
                                nationalId = passenger.nationalCode,
                                nationality = passenger.nationality,
                                passengerType = passenger.passengerType,
                                title = passenger.title,
                                firstName = if (!it.hasFirstName) "" else passenger.firstName,
                                lastName = if (!it.hasLastName) "" else passenger.lastName,
                                email = if (!it.hasEmail) "" else passenger.email,
                                phone = if (!it.hasPhone) "" else passenger.phone,
                                extra = passenger.extra
                            )
                        )
                    }

                }
            })
        builder.show()
    }

    /**
     * Precondition: info and adapter are non-null and position is a valid row. The row's type and
     * passengerPosition pick which entry in info is replaced.
     */
    private fun replacePassenger(position: Int, passenger: Passenger) {
        info!!.let {
            adapter!!.let { adapter ->
                with(it) {
                    updatePassenger(
                        adapter.items[position].type,
                        adapter.items[position].passengerPosition,
                        passenger
                    )
                }
                // Marking the row checked lets it pass the submit check. canEdit shows its action
                // button, and notifyItemChanged rebinds only this row.
                adapter.items[position].isChecked = true
                adapter.items[position].canEdit = true
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * The view parameter is not read.
     */
    private fun onSubmitClicked(view: View) {
        // forEachIndexed is inline, so the return below leaves onSubmitClicked itself. The first
        // incomplete row stops the submit. If rows 0 and 1 are checked and row 2 is not, the
        // message gets the number 3.
        adapter?.items?.forEachIndexed { index, passengerRow ->
            if (!passengerRow.isChecked) {
                val message = getString(R.string.something_is_missing_for_passenger, index + 1)
                showErrorToast(message)
                return
            }
        }

        // book/reserve the trip
        FlightRequest().let { request ->
            info!!.let {
                request.flightId = it.flightId
                // A return flight id is sent only for round trips.
                if (it.tripType == TripType.ROUND_TRIP) {
                    request.returnFlightId = it.returnFlightId
                }
                // Passengers are added as all adults, then all children, then all infants, the
                // same order in which showRouteData creates rows.
                it.adults.forEach { passenger -> request.passengers.add(passenger) }
                it.children.forEach { passenger -> request.passengers.add(passenger) }
                it.infants.forEach { passenger -> request.passengers.add(passenger) }

                // The first passing submit hands the request to the activity and asks the
                // presenter to show the booking. Every later submit calls bookTrip directly with a
                // request rebuilt from the current info.
                if (submitted) {
                    presenter.bookTrip(request, it)
                } else {
                    submitted = true
                    baseActivity()?.setTopUpRequest(request)
                    presenter.showFlightBooking(request, it)
                }
            }
        }

    }

    /**
     * Builds the price breakdown for the bottom sheet. Each leg gets a route topic item, an adult
     * line that is always present, and child and infant lines only when those lists are non-empty.
     * A one-way trip with 2 adults, no children and 1 infant gives 3 items. The same trip as a
     * round trip gives 6.
     */
    private fun onTotalPriceClicked(view: View) {
        val models = ArrayList<PassengerItem>()

        info!!.let {
            models.add(
                PassengerItem(
                    type = 3,
                    topic = getString(
                        R.string.from_to_empty,
                        it.outbound?.departure?.region ?: "-",
                        it.outbound?.arrival?.region ?: "-"
                    )
                )
            )
            // The title counts passengers in info, while the subtitle counts come from the
            // outbound leg's passengerCounts and fall back to 0 when that leg is null.
            models.add(
                PassengerItem(
                    title = getString(R.string.x_adult, it.adults.size),
                    subtitle = getString(R.string.x_number, it.outbound?.passengerCounts?.adults ?: 0),
                    value = it.adultPrice.toString().formatPrice() ?: ""
                )
            )

            if (it.children.isNotEmpty()) {
                models.add(
                    PassengerItem(
                        title = getString(R.string.x_child, it.children.size),
                        subtitle = getString(R.string.x_number, it.outbound?.passengerCounts?.children ?: 0),
                        value = it.childPrice.toString().formatPrice() ?: ""
                    )
                )
            }

            if (it.infants.isNotEmpty()) {
                models.add(
                    PassengerItem(
                        title = getString(R.string.x_infant, it.infants.size),
                        subtitle = getString(R.string.x_number, it.outbound?.passengerCounts?.infants ?: 0),
                        value = it.infantPrice.toString().formatPrice() ?: ""
                    )
                )
            }

            // The return leg repeats the outbound structure with the inbound regions, the inbound
            // counts and the return prices.
            if (it.tripType == TripType.ROUND_TRIP) {
                models.add(
                    PassengerItem(
                        type = 3,
                        topic = getString(
                            R.string.from_to_empty,
                            it.inbound?.departure?.region ?: "-",
                            it.inbound?.arrival?.region ?: "-"
                        )
                    )
                )
                models.add(
                    PassengerItem(
                        title = getString(R.string.x_adult, it.adults.size),
                        subtitle = getString(R.string.x_number, it.inbound?.passengerCounts?.adults ?: 0),
                        value = it.returnAdultPrice.toString().formatPrice() ?: ""
                    )
                )

                if (it.children.isNotEmpty()) {
                    models.add(
                        PassengerItem(
                            title = getString(R.string.x_child, it.children.size),
                            subtitle = getString(R.string.x_number, it.inbound?.passengerCounts?.children ?: 0),
                            value = it.returnChildPrice.toString().formatPrice() ?: ""
                        )
                    )
                }

                if (it.infants.isNotEmpty()) {
                    models.add(
                        PassengerItem(
                            title = getString(R.string.x_infant, it.infants.size),
                            subtitle = getString(R.string.x_number, it.inbound?.passengerCounts?.infants ?: 0),
                            value = it.returnInfantPrice.toString().formatPrice() ?: ""
                        )
                    )
                }
            }
        }

        // The sheet is created from the clicked view's context.
        PassengerPriceSheetBuilder(view.context)
            .addModels(models)
            .show()
    }

    /**
     * The adapter is an inner class because binding and clicks read the fragment's info,
     * passengers and adapter fields and call its methods.
     */
    inner class PassengerAdapter(private val context: Context) : RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {

        private val tag = "PassengerInformationAdapter"
        /**
         * Rows are kept in adapter order. Both onActivityResult and replacePassenger address a row
         * by its index in this list.
         */
        val items = ArrayList<PassengerRow>()

        inner class PassengerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PassengerItemView.Listener {

            // Only a PassengerItemView gets the listener, and onCreateViewHolder always creates
            // one.
            init {
                (itemView as? PassengerItemView)?.setListener(this)
            }

            // Sends the whole row, its adapter index and the passenger currently held in info for
            // that row, all under request code 10001. The index comes back in the result, and
            // onActivityResult uses it to find the row again.
            override fun onItemClick() {
                startActivityForResult(
                    Intent(requireActivity(), SelectInformationActivity::class.java)
                        .putExtra("info", adapter!!.items[adapterPosition])
                        .putExtra("position", adapterPosition)
                        .putExtra(
                            "passenger",
                            info!!.passengerAt(
                                type = adapter!!.items[adapterPosition].type,
                                position = adapter!!.items[adapterPosition].passengerPosition
                            )
                        ), 10001
                )
            }

            // Opens the saved-profile picker for this row's type. The picker's choice replaces the
            // passenger at this same adapter index.
            override fun onEditClick() {
                showPreviousPassengers(adapterPosition, adapter!!.items[adapterPosition].type)
            }

        }

        /**
         * The title is read from info's list for the row's type at passengerPosition, so a write
         * through replacePassenger followed by a rebind shows the new name. The subtitle is
         * 1-based, so passengerPosition 0 is shown as 1.
         */
        override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
            logDebug("$tag onBindViewHolder $position ${items[position]}")
            var title = ""
            var subTitle = ""
            var icon = 0


            // A type that matches none of the three branches leaves an empty title, an empty
            // subtitle and icon 0.
            when (items[position].type) {
                PassengerType.ADULT.value -> {
                    subTitle = context.getString(R.string.x_passenger, items[position].passengerPosition + 1)
                    title = info!!.adults[items[position].passengerPosition].fullName
                    icon = R.drawable.ic_sort_asc_grey
                }
                PassengerType.CHILD.value -> {
                    subTitle = context.getString(R.string.x_passenger_child, items[position].passengerPosition + 1)
                    title = info!!.children[items[position].passengerPosition].fullName
                    icon = R.drawable.ic_child
                }
                PassengerType.INFANT.value -> {
                    subTitle = context.getString(R.string.x_passenger_baby, items[position].passengerPosition + 1)
                    title = info!!.infants[items[position].passengerPosition].fullName
                    icon = R.drawable.ic_baby
                }
            }

            (holder.itemView as? PassengerItemView)?.let {
                it.setData(title, subTitle)
                it.setIconDrawableRes(icon)
                it.setIconChecked(items[position].isChecked)
                it.setActionVisible(items[position].canEdit)
                // The edit button depends on the saved-passenger list. showPassengers notifies
                // the adapter, so rows already bound are bound again when that list changes.
                it.setEditButtonShown(passengers.isNotEmpty())
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
            return PassengerViewHolder(PassengerItemView(context))
        }

        override fun getItemCount(): Int = items.size

        /**
         * Each added row triggers a full notifyDataSetChanged, so showRouteData notifies once per
         * passenger.
         */
        fun addItem(item: PassengerRow) {
            items.add(item)
            notifyDataSetChanged()
        }

    }

    /**
     * Serializable because onItemClick puts a whole row into an Intent extra. isChecked is the
     * completeness flag checked at submit, and canEdit controls the row's action button.
     */
    data class PassengerRow(
        var type: String = "",
        var dataInputs: FlightReserveResponse.PassengerFormField? = null,
        var passengerPosition: Int = 1,
        var isChecked: Boolean = false,
        var canEdit: Boolean = false
    ) : Serializable

    /**
     * A horizontal bar made of a receipt icon, the price text and a trailing total-price label.
     */
    class TotalPriceView(context: Context) : LinearLayout(context) {

        private val priceText: HSTextView

        init {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            setRippleBackground()

            priceText = HSTextView(context, R.style.Text_Regular, 14f, R.color.colorTextMainDark).apply {
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }

            addView(ImageView(context).apply {
                setImageDrawable(context.getDrawableCompat(R.drawable.ic_receipt_grey))
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(context.getColorCompat(R.color.colorGraySoft))
            }, createLayoutParams(24, 24).apply {
                leftMargin = 8.dp
                gravity = Gravity.CENTER_VERTICAL
            })

            // With width 0 and weight 1, the price text takes all the width the icon and label
            // leave.
            addView(priceText, createLayoutParams(0, MATCH_PARENT).apply {
                weight = 1f
            })

            addView(HSTextView(context, R.style.Text_Light, 13f, R.color.colorTextMainGrey).apply {
                setText(R.string.total_price)
                gravity = Gravity.CENTER_VERTICAL
            }, createLayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                rightMargin = 16.dp
            })
        }

        // Height is always fixed at 48dp
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(48.dp, View.MeasureSpec.EXACTLY))
        }

        /**
         * Receives already formatted text, such as the colored price built in setupViews.
         */
        fun setValue(price: CharSequence) {
            priceText.text = price
        }

    }

}
