/*
 * Builds and shows a Material bottom-sheet dialog that sums up a flight purchase and lets the user
 * pick how to pay. A caller configures one instance through the chained setters (rows, title,
 * payability, credit, payment response, listener) and then calls show(). show() renders the queued
 * ItemRow entries as FlightInfoCell or PassengersCell views into the inflated layout and opens the
 * sheet expanded. setPaymentUrlResponse fills a horizontal RecyclerView of gateways; taps there
 * flow through PaymentGatewayAdapter into updateButton, which records selectedGateway and restyles
 * the pay button. Every click handler dismisses the sheet before it reports an outcome to the
 * PaymentActionListener, and dismissal drops the dialog reference, so an instance is good for a
 * single showing.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import app.flight.model.LayoutParamsFactory
import app.flight.model.PassengerType
import flight.FlightInfo
import flight.FlightModel
import model.Passenger
import ir.mimelin.android.R
import ir.mimelin.android.widget.FlightCell
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.VerticalLinearLayout
import java.util.Locale
import payment.PaymentUrlResponse
import app.util.applyBackgroundColor
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.hide
import app.util.loadImage
import app.util.resolveColor
import app.util.setPaddingDp
import app.util.toHtmlSpannable

/**
 * Holds all sheet state in one instance. The constructor inflates the layout and creates the
 * dialog through init, so the views exist before any setter touches them. setPaymentUrlResponse
 * writes into those views at once, while the title, rows, payability and credit labels are only
 * applied when show() runs.
 */
class FlightPurchaseDetailBottomSheet(val context: Context) {

    /**
     * One queued row for renderItems. Type 1 renders a FlightInfoCell from flightModel, type 2 a
     * PassengersCell from flightModel plus passenger, and any other value, including the default
     * -1, adds a blank View. The fields a type needs must be non-null, because renderItems unwraps
     * them with !!.
     */
    data class ItemRow(
        var type: Int = -1,
        var flightModel: FlightModel? = null,
        var passenger: Passenger? = null
    )

    /**
     * Rows queued by addItem/addItems and drawn by renderItems in insertion order. Nothing removes
     * entries, and rows added after show() are not drawn unless renderItems runs again.
     */
    private val items = mutableListOf<ItemRow>()

    private var contentView: View? = null
    /**
     * Copied into tv_title only inside renderItems, so setTitle must be called before show(); a
     * null title leaves the TextView empty.
     */
    private var title: String? = ""

    /**
     * Receives every outcome the click handlers report. While it is null, the handlers still
     * dismiss the sheet but report nothing.
     */
    private var buttonClickListener: PurchaseDetailBottomSheet.PaymentActionListener? = null
    private var payButton: MaterialButton? = null
    /**
     * The gateway last passed to updateButton, either from the adapter's tap callback or from the
     * preselected wallet entry in setPaymentUrlResponse. The pay button's handler branches on it.
     */
    private var selectedGateway: PurchaseDetailBottomSheet.PaymentGetWayModel? = null
    /**
     * Created once in initView and set to null by dismissDialog. Nothing recreates it, so after a
     * dismissal the dialog calls in show() do nothing.
     */
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var paymentUrlResponse: PaymentUrlResponse? = null
    /**
     * When false, show() hides btn_details and setPaymentUrlResponse skips styling the pay button
     * for a preselected wallet. It must be set before setPaymentUrlResponse for that method to see
     * it.
     */
    private var isPayable = true
    /**
     * Set only through setCreditInfo. It drives the btn_details label in show() and which callback
     * btn_details fires; the pay button reads the response's own isSufficient flag instead.
     */
    private var isSufficient: Boolean = true
    /**
     * Credit shortfall as a digit string. The button labels parse it with toLong() and divide it
     * by ten, while onIncreaseCredit receives it unchanged. Both setCreditInfo and
     * setPaymentUrlResponse overwrite it, so the later call wins.
     */
    private var creditNeedToIncrease: String = ""

    /**
     * Runs during construction, so contentView, dialog, payButton and all listeners are ready
     * before any builder method is called.
     */
    init {
        initView()
    }

    /**
     * Builder-style setter; it returns this so calls can be chained before show().
     */
    fun setTitle(title: String?): FlightPurchaseDetailBottomSheet {
        this.title = title
        return this
    }

    /**
     * Appends a 1px divider to the container; renderItems uses it before the first row and after
     * each row.
     */
    fun addSpacer() {
        val container = contentView?.findViewById<VerticalLinearLayout>(R.id.container)
        container?.addView(createDivider())
    }

    /**
     * Called from show(). It appends to the existing container without clearing it, so each call
     * adds another full set of rows. For two items the container ends up as divider, divider, row
     * 0, divider, row 1, divider: four dividers around two rows.
     */
    fun renderItems() {
        val titleTextView = contentView?.findViewById<TextView>(R.id.tv_title)
        titleTextView?.text = title

        val container = contentView?.findViewById<VerticalLinearLayout>(R.id.container)
        // Leading divider under the title. It is added even when items is empty, and is then the
        // only child this method adds.
        container?.addView(createDivider())

        // Rows are drawn in queue order. The first row gets an extra divider before it, so the top
        // edge is doubled compared with the gaps between rows.
        items.forEachIndexed { index, viewType ->
            if (index == 0) {
                addSpacer()
            }
            val view: View = when (viewType.type) {
                1 -> {
                    val flightInfoCell = FlightInfoCell(context)
                    // A type-1 row without a flightModel throws a NullPointerException here.
                    flightInfoCell.bind(viewType.flightModel!!)
                    flightInfoCell
                }

                2 -> {
                    val passengersCell = PassengersCell(context)
                    // Both flightModel and passenger are required; flightModel supplies the
                    // per-type passenger count shown next to the name.
                    passengersCell.bind(viewType.flightModel!!, viewType.passenger!!)
                    passengersCell
                }

                else -> View(context)
            }
            // Looked up again for each row. It is the same container the dividers go into, so
            // dividers and cells interleave in one vertical list.
            val container2 =
                contentView?.findViewById<VerticalLinearLayout>(R.id.container)
            container2?.addView(view)
            // Trailing divider after every row, including the last.
            addSpacer()
        }
    }

    /**
     * Queues a single row; nothing is rendered until show().
     */
    fun addItem(model: ItemRow): FlightPurchaseDetailBottomSheet {
        items.add(model)
        return this
    }

    /**
     * Queues the rows in list order, after any rows already added.
     */
    fun addItems(models: List<ItemRow>): FlightPurchaseDetailBottomSheet {
        items.addAll(models)
        return this
    }

    /**
     * Builds a full-width separator whose height is the default_size_1px dimension, painted
     * grayscale_g_100. Each call returns a new view because a view can have only one parent.
     */
    private fun createDivider(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.default_size_1px)
            )
            setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    R.color.grayscale_g_100
                )
            )
        }
    }

    /**
     * Called by the click handlers before they notify the listener.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        // Dropping the reference turns later dismiss or show calls on this instance into no-ops.
        dialog = null
    }

    /**
     * Passenger summary row built in code. An 18dp type icon sits at the top end edge with the
     * name beside it, and the passenger-type count sits at the start edge. Below them are three
     * label/value columns for the ticket number, the national id or passport, and the birth date.
     */
    class PassengersCell(context: Context) : ConstraintLayout(context) {
        private val tag = "PassengersCell"
        /**
         * Tinted grayscale_g_500 so the passenger figure drawables chosen in bind all render in
         * one color.
         */
        private val typeIcon = ImageView(context).apply {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setColorFilter(ResourceUtils.getColor(context, R.color.grayscale_g_500))
        }

        private val nameText = HSTextView(context, R.font.hillsans_medium, 16f, R.color.grayscale_g_900)
        private val countText = HSTextView(context, R.font.hillsans_bold, 16f, R.color.brand_primary_light)
        private val ticketLabel = HSTextView(context, R.font.hillsans_regular, 12f, R.color.grayscale_g_700)
            .apply { setText(R.string.flightTicketNumber) }
        private val ticketNumber = HSTextView(context, R.font.hillsans_bold, 13f, R.color.grayscale_g_800)
        private val nationalIdLabel = HSTextView(context, R.font.hillsans_regular, 12f, R.color.grayscale_g_700)
            .apply { setText(R.string.nationalIdentificationNumberForeign) }
        private val passportNumber = HSTextView(context, R.font.hillsans_bold, 13f, R.color.grayscale_g_800)
        private val birthLabel = HSTextView(context, R.font.hillsans_regular, 12f, R.color.grayscale_g_700)
            .apply { setText(R.string.passengerBirthday) }

        private val birthDate =
            HSTextView(context, R.font.hillsans_bold, 13f, R.color.grayscale_g_800)
        /**
         * Children are added first and constraints applied afterwards, because ConstraintSet.clone
         * copies the constraints of the existing children and connect refers to them by id.
         */
        init {
            id = generateViewId()
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPaddingDp(0, 0, 0, 8)
            setBackgroundColor(resolveColor(R.color.white))

            addView(typeIcon, LayoutParams(ResourceUtils.dp(18), ResourceUtils.dp(18)))
            addView(nameText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(countText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(ticketLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(ticketNumber, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(nationalIdLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(passportNumber, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(birthLabel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(birthDate, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            // Each block clones the current state, adds the constraints for one view and applies
            // them, so earlier constraints survive into later sets. This one pins the icon 12dp
            // below the top and 16dp from the end edge.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(typeIcon.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dp(12))
                connect(typeIcon.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dp(12))
                connect(typeIcon.id, ConstraintSet.END, id, ConstraintSet.END, ResourceUtils.dp(16))
                connect(typeIcon.id, ConstraintSet.END, id, ConstraintSet.END, ResourceUtils.dp(16))
                applyTo(this@PassengersCell)
            }

            // Tying the name's top and bottom to the icon's centers it vertically on the icon,
            // 12dp on the icon's start side.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(nameText.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.TOP, 0)
                connect(nameText.id, ConstraintSet.BOTTOM, typeIcon.id, ConstraintSet.BOTTOM, 0)
                connect(nameText.id, ConstraintSet.END, typeIcon.id, ConstraintSet.START, ResourceUtils.dp(12))
                applyTo(this@PassengersCell)
            }

            // The count shares the icon's vertical center but is anchored to the opposite, start
            // edge of the cell.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(countText.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.TOP, 0)
                connect(countText.id, ConstraintSet.BOTTOM, typeIcon.id, ConstraintSet.BOTTOM, 0)
                connect(countText.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.dp(12))
                applyTo(this@PassengersCell)
            }

            // The ticket column starts 12dp below the icon and lines up its end with the name's
            // end.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(ticketLabel.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.BOTTOM, ResourceUtils.dp(12))
                connect(ticketLabel.id, ConstraintSet.END, nameText.id, ConstraintSet.END, 0)
                applyTo(this@PassengersCell)
            }

            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(ticketNumber.id, ConstraintSet.TOP, ticketLabel.id, ConstraintSet.BOTTOM, ResourceUtils.dp(4))
                connect(ticketNumber.id, ConstraintSet.END, ticketLabel.id, ConstraintSet.END, 0)
                applyTo(this@PassengersCell)
            }

            // The birth column mirrors the ticket column at the start edge, 12dp below the icon.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(birthLabel.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.BOTTOM, ResourceUtils.dp(12))
                connect(birthLabel.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.dp(12))
                applyTo(this@PassengersCell)
            }

            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(birthDate.id, ConstraintSet.TOP, birthLabel.id, ConstraintSet.BOTTOM, ResourceUtils.dp(4))
                connect(birthDate.id, ConstraintSet.START, birthLabel.id, ConstraintSet.START, 0)
                applyTo(this@PassengersCell)
            }

            // With both start and end anchors, the id label is centered between the birth column
            // and the ticket column, keeping 8dp from each.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(nationalIdLabel.id, ConstraintSet.TOP, typeIcon.id, ConstraintSet.BOTTOM, ResourceUtils.dp(12))
                connect(nationalIdLabel.id, ConstraintSet.END, ticketLabel.id, ConstraintSet.START, ResourceUtils.dp(8))
                connect(nationalIdLabel.id, ConstraintSet.START, birthLabel.id, ConstraintSet.END, ResourceUtils.dp(8))
                applyTo(this@PassengersCell)
            }

            // The value sits 4dp under its label and is end-aligned with it.
            ConstraintSet().apply {
                clone(this@PassengersCell)
                connect(
                    passportNumber.id,
                    ConstraintSet.TOP,
                    nationalIdLabel.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(4)
                )
                connect(
                    passportNumber.id,
                    ConstraintSet.END,
                    nationalIdLabel.id,
                    ConstraintSet.END,
                    0
                )
                applyTo(this@PassengersCell)
            }
        }

        /**
         * Fills the row from one passenger. The count comes from flightModel's passengerCounts for
         * the matching type, so the same number repeats on every passenger of that type. Example:
         * a CHILD passenger with passengerCounts.children = 2 shows the child figure and 2.
         */
        fun bind(flightModel: FlightModel, passenger: Passenger) {
            // Unknown type values fall back to the adult figure.
            typeIcon.setImageResource(
                when (passenger.type) {
                    PassengerType.ADULT.value -> R.drawable.flight_figure_adult_48
                    PassengerType.CHILD.value -> R.drawable.flight_figure_child_48
                    PassengerType.INFANT.value -> R.drawable.flight_figure_infant_48
                    else -> R.drawable.flight_figure_adult_48
                }
            )

            // The name is upper-cased with the device's default locale. The birthDate line below
            // calls uppercase() without arguments, which Kotlin applies with the invariant locale.
            nameText.text = passenger.name?.uppercase(Locale.getDefault())
            // A missing passengerCounts or a null count gives null text, which shows as empty; an
            // unrecognised type gives an empty string.
            countText.text = when (passenger.type) {
                PassengerType.ADULT.value -> flightModel.passengerCounts?.adults?.toString()?.toHtmlSpannable()
                PassengerType.CHILD.value -> flightModel.passengerCounts?.children?.toString()?.toHtmlSpannable()
                PassengerType.INFANT.value -> flightModel.passengerCounts?.infants?.toString()?.toHtmlSpannable()
                else -> ""
            }
            ticketNumber.text = passenger.ticketNumber
            // A null or empty passport number is shown as a dash.
            passportNumber.text = if (passenger.passportNumber.isNullOrEmpty()) "-" else passenger.passportNumber
            birthDate.text = (passenger.birthDate ?: "").uppercase()
        }
    }

    /**
     * Flight summary row built in code. The airline logo sits at the top end edge with the origin
     * city and airport beside it, an arrow leads to the destination at the start edge, and a lower
     * block holds departure and arrival times, cabin class with flight number, and airline name
     * with flight type.
     */
    class FlightInfoCell(context: Context) : ConstraintLayout(context) {
        private val tag = "FlightInfoCell"
        private val logoView = ImageView(context).apply {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        private val arrowView = ImageView(context).apply {
            id = generateViewId()
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.arrow_left))
            setColorFilter(ResourceUtils.getColor(context, R.color.brand_primary_color))
        }
        private val originCity = HSTextView(context, R.font.hillsans_bold, 14f, R.color.grayscale_g_900)
        private val originAirport = HSTextView(context, R.font.hillsans_regular, 12f, R.color.grayscale_g_400)
        private val destinationCity = HSTextView(context, R.font.hillsans_bold, 14f, R.color.grayscale_g_900)
        private val destinationAirport = HSTextView(context, R.font.hillsans_regular, 12f, R.color.grayscale_g_400)

        private val airlineName = HSTextView(context, R.font.hillsans_regular, 15f, R.color.grayscale_g_900).apply {
            gravity = Gravity.CENTER
        }
        private val flightTypeText = FlightCell.FlightTypeTextView(context, R.font.hillsans_regular, 13f, R.color.grayscale_g_400).apply {
            gravity = Gravity.CENTER
        }
        private val cabinClass = HSTextView(context, R.font.hillsans_regular, 15f, R.color.grayscale_g_900).apply {
            gravity = Gravity.CENTER
        }
        private val flightNumber = HSTextView(context, R.font.hillsans_regular, 13f, R.color.grayscale_g_400).apply {
            gravity = Gravity.CENTER
        }
        private val departureTime = HSTextView(context, R.font.hillsans_regular, 15f, R.color.grayscale_g_900).apply {
            gravity = Gravity.CENTER
        }
        private val arrivalTime = HSTextView(context, R.font.hillsans_regular, 13f, R.color.grayscale_g_400).apply {
            gravity = Gravity.CENTER
        }

        init {
            id = generateViewId()
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPaddingDp(0, 0, 0, 8)
            setBackgroundColor(ResourceUtils.getColor(context, R.color.white))

            addView(logoView, LayoutParams(ResourceUtils.dp(32), ResourceUtils.dp(32)))
            addView(arrowView, LayoutParams(ResourceUtils.dp(32), ResourceUtils.dp(32)))
            addView(originCity, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(originAirport, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(
                destinationCity,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
            addView(
                destinationAirport,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )

            addView(airlineName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(flightTypeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(cabinClass, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(flightNumber, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(departureTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(arrivalTime, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            // Places the logo 12dp from the top and 16dp from the end edge; setMargin repeats the
            // same margins the connect calls already carry.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(logoView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dp(12))
                connect(logoView.id, ConstraintSet.END, id, ConstraintSet.END, ResourceUtils.dp(16))
                setMargin(logoView.id, ConstraintSet.END, ResourceUtils.dp(16))
                setMargin(logoView.id, ConstraintSet.TOP, ResourceUtils.dp(12))
                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(originCity.id, ConstraintSet.TOP, logoView.id, ConstraintSet.TOP, 0)
                setMargin(originCity.id, ConstraintSet.TOP, 0)
                connect(originCity.id, ConstraintSet.END, logoView.id, ConstraintSet.START, ResourceUtils.dp(16))
                setMargin(originCity.id, ConstraintSet.END, ResourceUtils.dp(16))
                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(originAirport.id, ConstraintSet.TOP, originCity.id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))
                connect(originAirport.id, ConstraintSet.END, originCity.id, ConstraintSet.END, 0)
                applyTo(this@FlightInfoCell)
            }

            // The destination city shares the origin's top line but is anchored 12dp in from the
            // start edge, so the two cities sit at opposite sides.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(destinationCity.id, ConstraintSet.TOP, originCity.id, ConstraintSet.TOP, 0)
                connect(destinationCity.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.dp(12))
                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(destinationAirport.id, ConstraintSet.TOP, destinationCity.id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))
                connect(destinationAirport.id, ConstraintSet.START, id, ConstraintSet.START, ResourceUtils.dp(12))
                applyTo(this@FlightInfoCell)
            }

            // Constrain arrow next to cities
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                // Tying top and bottom to originCity centers the arrow on it vertically. The start
                // and end anchors center it horizontally in the gap between destinationCity's end
                // and originCity's start.
                connect(
                    arrowView.id,
                    ConstraintSet.TOP,
                    originCity.id,
                    ConstraintSet.TOP,
                    0
                )
                connect(
                    arrowView.id,
                    ConstraintSet.BOTTOM,
                    originCity.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                connect(
                    arrowView.id,
                    ConstraintSet.START,
                    destinationCity.id,
                    ConstraintSet.END,
                    0
                )
                connect(
                    arrowView.id,
                    ConstraintSet.END,
                    originCity.id,
                    ConstraintSet.START,
                    0
                )
                applyTo(this@FlightInfoCell)
            }

            // The airline name starts the lower block, 16dp under the origin airport line and 16dp
            // from the end edge.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    airlineName.id,
                    ConstraintSet.TOP,
                    originAirport.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(16)
                )
                connect(
                    airlineName.id,
                    ConstraintSet.END,
                    id,
                    ConstraintSet.END,
                    ResourceUtils.dp(16)
                )
                setMargin(airlineName.id, ConstraintSet.END, ResourceUtils.dp(16))
                applyTo(this@FlightInfoCell)
            }

            // The flight type sits 8dp under the airline name and is end-aligned with it.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    flightTypeText.id,
                    ConstraintSet.TOP,
                    airlineName.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(8)
                )
                setMargin(flightTypeText.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                connect(
                    flightTypeText.id,
                    ConstraintSet.END,
                    airlineName.id,
                    ConstraintSet.END,
                    0
                )
                applyTo(this@FlightInfoCell)
            }

            // Cabin class shares the airline name's top and is placed on its start side.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(cabinClass.id, ConstraintSet.TOP, airlineName.id, ConstraintSet.TOP, 0)
                connect(cabinClass.id, ConstraintSet.END, airlineName.id, ConstraintSet.START, 0)
                applyTo(this@FlightInfoCell)
            }

            // The flight number is centered vertically on the flight type text, 6dp to its start
            // side.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    flightNumber.id,
                    ConstraintSet.END,
                    flightTypeText.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(6)
                )
                connect(flightNumber.id, ConstraintSet.TOP, flightTypeText.id, ConstraintSet.TOP)
                connect(
                    flightNumber.id,
                    ConstraintSet.BOTTOM,
                    flightTypeText.id,
                    ConstraintSet.BOTTOM
                )
                applyTo(this@FlightInfoCell)
            }

            // Departure time shares the cabin class's top line at the start edge; arrival time is
            // stacked below it.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    departureTime.id,
                    ConstraintSet.TOP,
                    cabinClass.id,
                    ConstraintSet.TOP,
                    0
                )
                connect(
                    departureTime.id,
                    ConstraintSet.START,
                    id,
                    ConstraintSet.START,
                    ResourceUtils.dp(12)
                )
                applyTo(this@FlightInfoCell)
            }

            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                connect(
                    arrivalTime.id,
                    ConstraintSet.START,
                    departureTime.id,
                    ConstraintSet.START,
                    0
                )
                connect(
                    arrivalTime.id,
                    ConstraintSet.TOP,
                    departureTime.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(4)
                )
                // This replaces the 4dp margin passed to connect above, so arrival time ends up
                // 8dp below departure time.
                setMargin(arrivalTime.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                applyTo(this@FlightInfoCell)
            }

            // Applied last. It chains departureTime, cabinClass and airlineName between the
            // parent's left and right edges with CHAIN_SPREAD, spacing the three columns across
            // the row. The chain uses left/right anchors, while the earlier sets used start/end.
            ConstraintSet().apply {
                clone(this@FlightInfoCell)
                createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.RIGHT,
                    intArrayOf(departureTime.id, cabinClass.id, airlineName.id),
                    null,
                    ConstraintSet.CHAIN_SPREAD
                )
                applyTo(this@FlightInfoCell)
            }
        }

        /**
         * Fills the fields from one FlightModel; missing origin, destination or airline values
         * leave those fields empty.
         */
        fun bind(model: FlightModel) {
            logoView.loadImage(model.airline?.logoUrl.orEmpty())
            originCity.text = model.origin?.city
            // Removes the localized airport word from the name without trimming. For example, with
            // the string "Airport", "Central Airport" becomes "Central " with its trailing space.
            originAirport.text = model.origin?.name?.replace(context.getString(R.string.airport), "")
            destinationCity.text = model.destination?.city
            destinationAirport.text =
                model.destination?.name?.replace(context.getString(R.string.airport), "")
            airlineName.text = model.airline?.name.orEmpty()
            // The label resource is looked up from the class type, with an empty string when
            // classInfo or its type is missing.
            flightTypeText.text =
                context.getString(
                    FlightModel.FlightType.labelRes(
                        model.classInfo?.type ?: ""
                    )
                )
            // Marks the text active only when the type equals the CHARTER value; a missing type
            // counts as not charter.
            flightTypeText.setActive(model.classInfo?.type == FlightModel.FlightType.CHARTER.value)
            cabinClass.text = context.getString(
                FlightModel.CabinClass.labelRes(
                    model.classInfo?.cabinCode.orEmpty()
                )
            )
            flightNumber.text = model.flightNumberInfo?.number
            departureTime.text = model.departureTime
            arrivalTime.text = model.arrivalTime
        }
    }

    private var flightInfo: FlightInfo? = null
    /**
     * Runs once, from init. The layout is inflated with no parent and only gets one when show()
     * hands it to the dialog.
     */
    private fun initView() {
        contentView = View.inflate(context, R.layout.flight_purchase_bottom_sheet_layout, null)?.apply {
            applyBackgroundColor(
                ResourceUtils.getColor(this@FlightPurchaseDetailBottomSheet.context, R.color.grayscale_g_000)
            )
        }
        // The dialog exists from construction, but its content is set only in show().
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        // Kept as a field because updateButton restyles it and setClickListeners attaches the pay
        // handler to it.
        payButton = contentView?.findViewById(R.id.ib_action_primary)
        setClickListeners()
    }

    /**
     * Stores the callback. It can be set before or after show(), because the handlers read the
     * field at click time.
     */
    fun setButtonClickListener(onButtonClick: PurchaseDetailBottomSheet.PaymentActionListener): FlightPurchaseDetailBottomSheet {
        this.buttonClickListener = onButtonClick
        return this
    }

    fun setFlightInfo(flightInfo: FlightInfo): FlightPurchaseDetailBottomSheet {
        this.flightInfo = flightInfo
        return this
    }

    /**
     * Must come before setPaymentUrlResponse to affect the wallet preselection there; show() reads
     * it again to hide btn_details.
     */
    fun setPayable(isPayable: Boolean): FlightPurchaseDetailBottomSheet {
        this.isPayable = isPayable
        return this
    }

    /**
     * Sets both credit values used by show() and the btn_details handler. A later
     * setPaymentUrlResponse replaces creditNeedToIncrease with the response's credit value.
     */
    fun setCreditInfo(isSufficient: Boolean, creditNeedToIncrease: String): FlightPurchaseDetailBottomSheet {
        this.creditNeedToIncrease = creditNeedToIncrease
        this.isSufficient = isSufficient
        return this
    }

    /**
     * Records the chosen gateway and restyles the pay button. Worked case: a wallet gateway, with
     * the response's isSufficient false and creditNeedToIncrease "250000", gives an outlined
     * danger button whose increase_credit text carries PriceFormatter.formatAmount(25000).
     */
    private fun updateButton(value: PurchaseDetailBottomSheet.PaymentGetWayModel?) {
        // A null selection disables the button; any selection enables it.
        payButton?.isEnabled = value != null
        val paymentGateway = value?.paymentGateway
        // A wallet gateway whose isSufficient is true or missing leaves the button's previous
        // style and text untouched; only an explicit false switches to the increase-credit look.
        if (paymentGateway?.wallet == true) {
            if (paymentUrlResponse?.data?.isSufficient == false) {
                payButton?.apply {
                    val sheetContext = this@FlightPurchaseDetailBottomSheet.context
                    // toLong() throws NumberFormatException for a blank or non-numeric shortfall,
                    // and the catch then falls back to the insufficient and credit strings joined
                    // with a space.
                    val string = try {
                        sheetContext.getString(
                            R.string.increase_credit,
                            PriceFormatter.formatAmount(creditNeedToIncrease.toLong() / 10)
                        )
                    } catch (e: Exception) {
                        String.format("%s %s", sheetContext.getString(R.string.insufficient), sheetContext.getString(R.string.credit)
                        )
                    }
                    // A white fill with a 1dp brand_danger_dark outline and matching text marks
                    // the shortfall state.
                    backgroundTintList =
                        ColorStateList.valueOf(ResourceUtils.getColor(sheetContext, R.color.white))
                    setTextColor(ResourceUtils.getColor(sheetContext, R.color.brand_danger_dark))
                    setStrokeColorResource(R.color.brand_danger_dark)
                    strokeWidth = ResourceUtils.dp(1)
                    text = string
                }
            }
        } else {
            // Any non-wallet gateway, or a null selection, resets the button to the filled
            // brand_primary_dark style with the plain payment label and no stroke, undoing the
            // wallet shortfall look.
            payButton?.apply {
                val sheetContext = this@FlightPurchaseDetailBottomSheet.context
                backgroundTintList =
                    ColorStateList.valueOf(ResourceUtils.getColor(sheetContext, R.color.brand_primary_dark))
                setTextColor(ResourceUtils.getColor(sheetContext, R.color.white))
                setStrokeColorResource(R.color.brand_primary_dark)
                strokeWidth = 0
                text = sheetContext.getString(R.string.payment)
            }
        }
        // Stored after restyling; the pay button's handler reads it at click time.
        selectedGateway = value
    }

    /**
     * Wires the four buttons once, from initView. The handlers read fields at click time, so later
     * setter calls still take effect.
     */
    private fun setClickListeners() {
        // Cancel closes the sheet and reports a cancellation.
        contentView?.findViewById<View>(R.id.ib_cancel_primary)?.setOnClickListener {
            dismissDialog()
            buttonClickListener?.onPaymentCancelled()
        }
        // The secondary action closes the sheet and reports an empty payment URL.
        contentView?.findViewById<View>(R.id.ib_action_secondary)?.setOnClickListener {
            dismissDialog()
            buttonClickListener?.onPaymentUrlReady("")
        }
        // Uses the isSufficient value set through setCreditInfo, not the response flag.
        // Insufficient credit asks for a top-up of creditNeedToIncrease; otherwise the wallet
        // payment callback fires.
        contentView?.findViewById<View>(R.id.btn_details)?.setOnClickListener {
            dismissDialog()
            if (!isSufficient) buttonClickListener?.onIncreaseCredit(creditNeedToIncrease)
            else buttonClickListener?.onPayWithWallet()
        }
        // Branches on the stored selection. A wallet entry leads to a top-up or a wallet payment,
        // an unavailable gateway cancels, and an available one reports its URL, or an empty string
        // when it has none. When none of those flags apply, the click does nothing and the sheet
        // stays open.
        payButton?.setOnClickListener {
            val paymentGateway = selectedGateway?.paymentGateway
            if (paymentGateway?.wallet == true) {
                dismissDialog()
                // Unlike updateButton, a missing isSufficient counts as insufficient here, so the
                // top-up callback fires.
                if (paymentUrlResponse?.data?.isSufficient != true) {
                    buttonClickListener?.onIncreaseCredit(creditNeedToIncrease)
                } else {
                    buttonClickListener?.onPayWithWallet()
                }
            } else if (paymentGateway?.available == false) {
                dismissDialog()
                buttonClickListener?.onPaymentCancelled()
            } else if (paymentGateway?.available == true) {
                dismissDialog()
                val paymentGetWayUrl = paymentGateway?.url ?: ""
                buttonClickListener?.onPaymentUrlReady(paymentGetWayUrl)
            }
        }
    }


    /**
     * Stores the response and fills the gateway list and the available-credit row immediately,
     * since contentView already exists. It must follow setPayable to see the right isPayable.
     */
    fun setPaymentUrlResponse(paymentUrlResponse: PaymentUrlResponse?):
            FlightPurchaseDetailBottomSheet {
        this.paymentUrlResponse = paymentUrlResponse
        // Assigned before updateButton may run below, because the wallet button label reads this
        // value.
        this.creditNeedToIncrease = paymentUrlResponse?.data?.credit ?: ""
        // The response's gateways are appended after the wallet, card and cash entries built here.
        // The list order is therefore wallet, card, cash, then server gateways, each of the first
        // three only when its show flag is true.
        val gateways = paymentUrlResponse?.data?.gatewayGroup?.gateways ?: emptyList()
        val recyclerView = this.contentView?.findViewById<RecyclerView>(R.id.rv_payment_gateways)
        val gatewayList = mutableListOf<PurchaseDetailBottomSheet.PaymentGetWayModel>()
        if (paymentUrlResponse?.data?.showWallet == true) {
            // Wallet entry built here; wallet = true routes it to the wallet branches of
            // updateButton and the pay handler.
            val pay = PaymentUrlResponse.PaymentGateway().apply {
                icon = R.drawable.wallet_payment_method
                selectable = false
                wallet = true
            }
            val model = PurchaseDetailBottomSheet.PaymentGetWayModel(pay)
            // If the model starts out selected and the order is payable, the button is styled for
            // the wallet before the user taps anything. paymentUrlResponse was assigned above, so
            // the sufficiency check sees this response.
            if (model.isSelected && this.isPayable)
                updateButton(model)
            gatewayList.add(model)
        }
        // The card entry has wallet false, so choosing it gives the plain payment button, and its
        // pay click depends on the gateway's available flag.
        if (paymentUrlResponse?.data?.showCard == true) {
            val pay = PaymentUrlResponse.PaymentGateway().apply {
                icon = R.drawable.return_to_source
                selectable = false
                wallet = false
                card = true
            }
            gatewayList.add(PurchaseDetailBottomSheet.PaymentGetWayModel(pay))
        }
        if (paymentUrlResponse?.data?.showCash == true) {
            val pay = PaymentUrlResponse.PaymentGateway().apply {
                icon = R.drawable.cach_payment_method
                selectable = false
                wallet = false
            }
            gatewayList.add(PurchaseDetailBottomSheet.PaymentGetWayModel(pay))
        }
        gatewayList.addAll(gateways.map { PurchaseDetailBottomSheet.PaymentGetWayModel(it) })
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Each call installs a new adapter in place of any earlier one. The adapter is an inner
        // class so its tap callback can reach updateButton.
        val purchaseDetailBottomSheet = PaymentGatewayAdapter(gatewayList)
        recyclerView?.adapter = purchaseDetailBottomSheet
        recyclerView?.setBackgroundColor(ResourceUtils.getColor(context, R.color.white))

        val textView = contentView?.findViewById<TextView>(R.id.tv_available_credit)
        // Nothing changes when the view or the response is missing, or when balance is null; a
        // zero balance hides the whole ll_wallet row.
        if (textView != null && paymentUrlResponse != null) {
            val amount =
                paymentUrlResponse.data?.balance?.toInt()
            if (amount != null) {
                if (amount == 0) {
                    contentView?.findViewById<LinearLayout>(R.id.ll_wallet)?.apply {
                        hide()
                    }
                } else {
                    // A nonzero balance, such as 150000, is formatted by PriceFormatter and
                    // combined with the toman unit. The amount is drawn at 16 and the unit at 12,
                    // both in brand_primary_dark, with the regular font for separators and the
                    // bold font for the unit.
                    val amountFormat = PriceFormatter.formatAmount(amount.toLong())
                    val thousandSeparatorTypeface = FontUtils.regularFont(textView.context)
                    val amountColor = ContextCompat.getColor(context, R.color.brand_primary_dark)
                    val unitText = context.getString(R.string.toman)
                    val unitTypeface = FontUtils.boldFont(context)
                    val unitColor = ContextCompat.getColor(context, R.color.brand_primary_dark)
                    textView.text =
                        PriceFormatter.formatWithUnit(
                            amountText = amountFormat,
                            unitText = unitText,
                            amountColor = amountColor,
                            unitColor = unitColor,
                            thousandSeparatorTypeface = thousandSeparatorTypeface,
                            unitTypeface = unitTypeface,
                            amountSizeDp = 16f,
                            unitSizeDp = 12f
                        )
                }
            }
        }
        return this
    }

    /**
     * Final step of the builder chain: renders the queued rows, applies the payability and credit
     * state to btn_details, attaches the content to the dialog and opens it expanded.
     */
    fun show() {
        renderItems()
        // A non-payable order hides btn_details; the label changes below still run, but the button
        // stays invisible.
        if (!isPayable)
            contentView?.findViewById<View>(R.id.btn_details)?.visibility = View.GONE
        // Insufficient credit relabels btn_details the same way updateButton labels the pay
        // button, with the same fallback text when creditNeedToIncrease does not parse, and dims
        // the button to 60% opacity.
        if (!isSufficient) {
            contentView?.findViewById<Button>(R.id.btn_details)?.apply {
                val sheetContext = this@FlightPurchaseDetailBottomSheet.context
                val string = try {
                    sheetContext.getString(
                        R.string.increase_credit,
                        PriceFormatter.formatAmount(creditNeedToIncrease.toLong() / 10)
                    )
                } catch (e: Exception) {
                    String.format("%s %s", sheetContext.getString(R.string.insufficient), sheetContext.getString(R.string.credit)
                    )
                }
                text = string
            }
            contentView?.findViewById<MaterialButton>(R.id.btn_details)?.apply {
                alpha = 0.6f
            }
        }
        // setContentView must come first, because it gives contentView the parent that
        // BottomSheetBehavior.from needs.
        dialog?.setContentView(contentView!!)
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of at its peek
        // height.
        behavior?.setState(3)
        dialog?.show()
    }

    /**
     * Horizontal list of PayWayView items over one fixed list. Selection state lives on the
     * models, and a tap clears it everywhere before marking the tapped one.
     */
    inner class PaymentGatewayAdapter(
        private val paymentGatewayList: List<PurchaseDetailBottomSheet.PaymentGetWayModel>
    ) :
        RecyclerView.Adapter<PaymentGatewayAdapter.PaymentViewHolder>() {

        /**
         * The first and last flags widen the outer margins to 8, while inner edges get 4. For
         * three items the start/end margins are 8/4, 4/4 and 4/8, and a single item gets 8/8.
         */
        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            holder.bind(
                paymentGetWayModel = paymentGatewayList[position],
                isFirstItem = position == 0,
                isLastItem = position == paymentGatewayList.lastIndex
            )
        }

        /**
         * Every row uses the same view type, so each holder gets one new PayWayView that bind
         * fills in.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PaymentViewHolder {
            val context = parent.context
            val payWayView = PurchaseDetailBottomSheet.PayWayView(context)
            return PaymentViewHolder(payWayView)
        }

        override fun getItemCount(): Int {
            return paymentGatewayList.size
        }

        /**
         * Re-applies the layout params and the listener on every bind, since holders are recycled
         * across positions.
         */
        inner class PaymentViewHolder(val payWayView: PurchaseDetailBottomSheet.PayWayView) :
            RecyclerView.ViewHolder(payWayView) {
            fun bind(
                paymentGetWayModel: PurchaseDetailBottomSheet.PaymentGetWayModel,
                isFirstItem: Boolean,
                isLastItem: Boolean
            ) {
                payWayView.apply {
                    layoutParams = LayoutParamsFactory.frameParams(
                        width = 96,
                        height = 96f,
                        gravity = Gravity.CENTER,
                        marginStart = if (isFirstItem) 8f else 4f,
                        marginTop = 4f,
                        marginEnd = if (isLastItem) 8f else 4f,
                        marginBottom = 4f
                    )
                    this.paymentGetWayModel = paymentGetWayModel
                    // Clears every model's isSelected, marks the tapped one and updates the pay
                    // button. notifyDataSetChanged then rebinds all rows, so each PayWayView
                    // receives its model with the new flag.
                    onItemClickListener =
                        { item ->
                            paymentGatewayList.forEach { model -> model.isSelected = false }
                            item?.isSelected = true
                            updateButton(item)
                            notifyDataSetChanged()
                        }
                    // Zero height with weights 3 and 4: in a weighted parent the label takes 3/7
                    // of the height, above the icon's 4/7.
                    textView.apply {
                        layoutParams = LayoutParamsFactory.marginParams(
                            width = LayoutParamsFactory.wrapContent(),
                            height = 0,
                            weight = 3f,
                            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                            marginStart = 4,
                            marginEnd = 4
                        )
                    }
                    imageView.apply {
                        layoutParams = LayoutParamsFactory.marginParams(
                            width = LayoutParamsFactory.wrapContent(),
                            height = 0,
                            weight = 4f,
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                            marginStart = 4,
                            marginTop = 8,
                            marginEnd = 4
                        )

                        // adjustViewBounds keeps the icon's aspect ratio while the weight sets its
                        // height.
                        adjustViewBounds = true
                    }
                }
            }
        }
    }
}
