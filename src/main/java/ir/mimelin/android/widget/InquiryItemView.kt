/*
 * Renders one inquiry result as a list row with a logo, title, subtitle, price, a buy button and a
 * collapsible details area. Assigning inquiryModels first resets the shared views and then fills
 * them for the concrete InquiryItem subtype: key/value rows in rvInfo, a package panel in
 * llInternetInfo, or a flight panel in layoutFlight. A buy click passes the current item to
 * onBuyButtonClick. An arrow click rotates the arrow, fades in the details area for that subtype,
 * and flips the item's isShowingDetails flag. InfoAdapter draws the key/value rows with
 * alternating backgrounds.
 */
package ir.mimelin.android.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bill.request.InquiryInfo.InfoRow
import app.flight.model.BillType
import app.flight.model.InquiryAdapter.InquiryItem
import app.flight.model.InquiryAdapter.InquiryItem.BillItem
import app.flight.model.InquiryAdapter.InquiryItem.ChargeItem
import app.flight.model.InquiryAdapter.InquiryItem.DebtItem
import app.flight.model.InquiryAdapter.InquiryItem.DetailedItem
import app.flight.model.InquiryAdapter.InquiryItem.OperatorItem
import app.flight.model.InquiryAdapter.InquiryItem.GasItem
import app.flight.model.InquiryAdapter.InquiryItem.SimDetailItem
import app.flight.model.InquiryAdapter.InquiryItem.SimItem
import app.flight.model.InquiryAdapter.InquiryItem.ElectricityItem
import app.flight.model.LayoutParamsFactory
import app.flight.model.Operator
import app.flight.model.TripType
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.hide
import app.util.loadImage
import app.util.show
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import flight.FlightModel.FlightType
import flight.FlightInfo2.SeatClass
import ir.mimelin.android.R
import views.TextViewUtils

/**
 * Has only a (Context, RecyclerView) constructor, so it cannot be inflated from XML; the lint
 * suppression covers that. rv is the list whose layout changes are animated when details expand or
 * collapse.
 */
@SuppressLint("ViewConstructor")
class InquiryItemView(
    context: Context,
    private val rv: RecyclerView,
) : FrameLayout(context) {

    /**
     * The property's default JVM setter would be setOnBuyButtonClick(Function1), which clashes
     * with the explicit setOnBuyButtonClick function below. Renaming the generated setter keeps
     * both on the JVM.
     */
    @set:JvmName("assignOnBuyButtonClick")
    var onBuyButtonClick: ((InquiryItem) -> Unit)? = null

    /**
     * Binding entry point that may run many times on the same view. Every call first returns the
     * shared views to a collapsed baseline and then fills them for the new subtype. The backing
     * field is written last, so inside the when block the property still holds the previous item.
     * The click handlers read the new item only after the setter returns.
     */
    var inquiryModels: InquiryItem? = null
        set(value) {
            // Baseline for every bind: arrow visible, buy enabled, and all flight and info
            // sections hidden. Without this, sections shown for an earlier item of another type
            // would stay visible.
            findViewById<ImageView>(R.id.ivArrow).show()
            findViewById<MaterialButton>(R.id.btnBuy).isEnabled = true
            findViewById<MaterialCardView>(R.id.cardFlightClass).hide()
            findViewById<MaterialCardView>(R.id.cardFlightType).hide()
            findViewById<LinearLayout>(R.id.llFlightInfo).hide()
            findViewById<RecyclerView>(R.id.rvInfo).hide()
            findViewById<ConstraintLayout>(R.id.layoutFlight).hide()
            // Each newly bound item starts collapsed, which matches the arrow rotation reset to 0
            // at the end of the setter.
            value?.isShowingDetails = false
            // An exception in any branch skips the rest of that branch only. The reset of
            // llInternetInfo, the arrow rotation and the field assignment after the catch still
            // run.
            try {
                when (value) {
                    is OperatorItem -> {
                        val offer = value.data
                        // A missing operator is passed as an empty string. The logo is replaced
                        // only when the conversion finds a known operator.
                        val simOperator = Operator.convertToOperator(value.operator ?: "")
                        if (simOperator != null) {
                            findViewById<ImageView>(R.id.ivLogo).setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    Operator.logo(simOperator)
                                )
                            )
                        }
                        // The package title is written both to the row title and to tvPackageInfo,
                        // which lives in the llInternetInfo panel shown on expand.
                        findViewById<SpannableTextView>(R.id.tvTitle).setText(offer.title)
                        (findViewById<TextView>(R.id.tvSubTitle)).setText(
                            "بسته اینترنت - ${offer.period}"
                        )
                        findViewById<TextView>(R.id.tvPackageInfo).setText(
                            offer.title
                        )
                        // The price is written only when getPriceToman returns non-null; otherwise
                        // tvPrice is not touched in this branch.
                        offer.getPriceToman()?.let {
                            val price = PriceFormatter.format(it.toLong())
                            (findViewById<TextView>(R.id.tvPrice)).setText(price)
                        }
                    }
                    is BillItem -> {
                        val bill = value.data
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setText(context.getString(R.string.bill_payment))
                        (findViewById<TextView>(R.id.tvSubTitle)).setText("شناسه: ${bill.id}")
                        // The layout manager is set again on every bind, so rvInfo always lays out
                        // its rows vertically, whichever branch ran before.
                        findViewById<RecyclerView>(R.id.rvInfo).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        // Rows are built in a fixed order: owner name, current reading date,
                        // previous reading date, address, then the server-provided rows. Null or
                        // empty fields are skipped. For example, a bill with only an address and
                        // two rows gives three rows, with the address first.
                        val infoRows = mutableListOf<InfoRow>()
                        if (!bill.ownerName.isNullOrEmpty()) {
                            infoRows.add(InfoRow("نام صاحب قبض", bill.ownerName))
                        }
                        if (!bill.currentDate.isNullOrEmpty()) {
                            infoRows.add(InfoRow("تاریخ قرائت فعلی", bill.currentDate))
                        }
                        if (!bill.previousDate.isNullOrEmpty()) {
                            infoRows.add(InfoRow("تاریخ قرائت پیشین", bill.previousDate))
                        }
                        if (!bill.address.isNullOrEmpty()) {
                            infoRows.add(InfoRow("آدرس", bill.address))
                        }
                        infoRows += bill.rows
                        // With no rows there is nothing to expand, so the arrow is hidden and
                        // cannot be clicked for this item.
                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        // The price is converted to Long before formatting, so any fractional part
                        // is dropped by toLong.
                        val price = PriceFormatter.format(bill.price.toLong())
                        (findViewById<TextView>(R.id.tvPrice)).setText(price)
                        (findViewById<ImageView>(R.id.ivLogo)).setImageDrawable(
                            ContextCompat.getDrawable(
                                context, R.drawable.bg_bill
                            )
                        )
                        // Non-flight branches label the buy button with the pay string. The flight
                        // branch picks its own label below.
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is ElectricityItem -> {
                        // Follows the same pattern as the bill branch, with the same optional
                        // fields and order, the same rows and the same arrow rule. Only the title
                        // string and logo drawable differ.
                        val topUp = value.data
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setText(context.getString(R.string.topUp))
                        (findViewById<TextView>(R.id.tvSubTitle)).setText("شناسه: ${topUp.id}")
                        findViewById<RecyclerView>(R.id.rvInfo).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        val infoRows = mutableListOf<InfoRow>()
                        if (!topUp.ownerName.isNullOrEmpty()) {
                            infoRows.add(InfoRow("نام صاحب قبض", topUp.ownerName))
                        }
                        if (!topUp.currentDate.isNullOrEmpty()) {
                            infoRows.add(InfoRow("تاریخ قرائت فعلی", topUp.currentDate))
                        }
                        if (!topUp.previousDate.isNullOrEmpty()) {
                            infoRows.add(InfoRow("تاریخ قرائت پیشین", topUp.previousDate))
                        }
                        if (!topUp.address.isNullOrEmpty()) {
                            infoRows.add(InfoRow("آدرس", topUp.address))
                        }
                        // The server rows are appended after the optional fields, so they always
                        // come last in the list.
                        infoRows += topUp.rows

                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        val price = PriceFormatter.format(topUp.price.toLong())
                        (findViewById<TextView>(R.id.tvPrice)).setText(price)
                        (findViewById<ImageView>(R.id.ivLogo)).setImageDrawable(
                            ContextCompat.getDrawable(
                                context, R.drawable.bg_topup
                            )
                        )
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is GasItem -> {
                        // Same row-building pattern as the bill branch, with the rebuy-package
                        // title and its own logo.
                        val offer = value.data
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setText(context.getString(R.string.rebuy_package))
                        (findViewById<TextView>(R.id.tvSubTitle)).setText("شناسه: ${offer.id}")
                        findViewById<RecyclerView>(R.id.rvInfo).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        val infoRows = mutableListOf<InfoRow>()
                        if (!offer.ownerName.isNullOrEmpty()) {
                            infoRows.add(InfoRow("نام صاحب قبض", offer.ownerName))
                        }
                        if (!offer.currentDate.isNullOrEmpty()) {
                            infoRows.add(InfoRow("تاریخ قرائت فعلی", offer.currentDate))
                        }
                        if (!offer.previousDate.isNullOrEmpty()) {
                            infoRows.add(InfoRow("تاریخ قرائت پیشین", offer.previousDate))
                        }
                        if (!offer.address.isNullOrEmpty()) {
                            infoRows.add(InfoRow("آدرس", offer.address))
                        }
                        infoRows += offer.rows
                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        val price = PriceFormatter.format(offer.price.toLong())
                        (findViewById<TextView>(R.id.tvPrice)).setText(price)
                        (findViewById<ImageView>(R.id.ivLogo)).setImageDrawable(
                            ContextCompat.getDrawable(
                                context, R.drawable.bg_repackage
                            )
                        )
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is SimItem -> {
                        // Only the server-provided rows are listed here. The title joins the fixed
                        // label and sim.title with " - ", e.g. label plus title "X" gives "label -
                        // X".
                        val sim = value.data
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setText(context.getString(R.string.sim_package) + " - " + sim.title)
                        (findViewById<TextView>(R.id.tvSubTitle)).setText("شناسه: ${sim.id}")
                        findViewById<RecyclerView>(R.id.rvInfo).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        val infoRows = mutableListOf<InfoRow>()
                        infoRows += sim.rows
                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        (findViewById<TextView>(R.id.tvPrice)).setText(
                            PriceFormatter.format(
                                sim.price.toLong()
                            )
                        )
                        (findViewById<ImageView>(R.id.ivLogo)).setImageDrawable(
                            ContextCompat.getDrawable(
                                context, R.drawable.bg_sim
                            )
                        )
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is SimDetailItem -> {
                        // Like SimItem, but with the inquiry label in the title and the operator's
                        // logo instead of a fixed drawable.
                        val sim = value.data
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setText(context.getString(R.string.inquiry_sim) + " - " + sim.title)
                        (findViewById<TextView>(R.id.tvSubTitle)).setText("شناسه: ${sim.id}")
                        findViewById<RecyclerView>(R.id.rvInfo).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        val infoRows = mutableListOf<InfoRow>()
                        infoRows += sim.rows
                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        (findViewById<TextView>(R.id.tvPrice)).setText(
                            PriceFormatter.format(sim.price.toLong())
                        )
                        // The logo changes only when the item carries an operator.
                        sim.operator?.let {
                            (findViewById<ImageView>(R.id.ivLogo)).setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    Operator.logo(
                                        it
                                    )
                                )
                            )
                        }
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is ChargeItem -> {
                        // Only the title, logo, price and button text are set for this type.
                        val charge = value.data
                        findViewById<SpannableTextView>(R.id.tvTitle).setText(
                            charge.title
                        )
                        findViewById<RecyclerView>(R.id.rvInfo).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        val infoRows = mutableListOf<InfoRow>()
                        // The list is never filled in this branch, so the condition always holds
                        // and the arrow is always hidden for charge items.
                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        // getIcon's result is used only when it is non-zero. A 0 resource id would
                        // make ContextCompat.getDrawable throw.
                        BillType.getIcon(charge.type ?: "").takeIf { it != 0 }?.let {
                            findViewById<ImageView>(R.id.ivLogo).setImageDrawable(
                                ContextCompat.getDrawable(
                                    context,
                                    it
                                )
                            )
                        }
                        findViewById<TextView>(R.id.tvPrice).setText(
                            PriceFormatter.format(
                                charge.priceToman?.toLong()
                            )
                        )
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is DebtItem -> {
                        // The subtitle shows debt.date after a fixed label, and the price is
                        // formatted as a whole number.
                        val debt = value.data
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setText(debt.title)
                        (findViewById<TextView>(R.id.tvSubTitle)).setText("تاریخ: ${debt.date}")
                        (findViewById<TextView>(R.id.tvPrice)).setText(
                            PriceFormatter.format(
                                debt.price.toLong()
                            )
                        )

                        // If getIcon returns 0, getDrawable throws Resources.NotFoundException.
                        // Catching it here keeps the exception from reaching the outer catch, so
                        // the info rows below are still built.
                        try {
                            val logo = BillType.getIcon(debt.typeCode ?: "")
                            (findViewById<ImageView>(R.id.ivLogo)).setImageDrawable(
                                ContextCompat.getDrawable(context, logo)
                            )
                        } catch (e: Exception) {
                        }

                        // Rows appear in the order bill id, payment id, city, place, each only
                        // when non-null and non-empty.
                        val infoRows = mutableListOf<InfoRow>()
                        if (!debt.billId.isNullOrEmpty()) {
                            infoRows.add(InfoRow("شناسه قبض", debt.billId))
                        }
                        if (!debt.paymentId.isNullOrEmpty()) {
                            infoRows.add(InfoRow("شناسه پرداخت", debt.paymentId))
                        }
                        if (!debt.city.isNullOrEmpty()) {
                            infoRows.add(InfoRow("شهر", debt.city))
                        }
                        if (!debt.place.isNullOrEmpty()) {
                            infoRows.add(InfoRow("مکان", debt.place))
                        }
                        if (infoRows.isEmpty()) {
                            findViewById<ImageView>(R.id.ivArrow).hide()
                        }
                        (findViewById<RecyclerView>(R.id.rvInfo)).layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        (findViewById<RecyclerView>(R.id.rvInfo)).adapter =
                            InfoAdapter(infoRows)
                        findViewById<MaterialButton>(R.id.btnBuy).setText(R.string.pay)
                    }

                    is DetailedItem -> {
                        // The flight cards and the summary strip are shown in the collapsed state.
                        // The full layoutFlight panel stays hidden until the arrow is clicked.
                        findViewById<MaterialCardView>(R.id.cardFlightClass).show()
                        findViewById<MaterialCardView>(R.id.cardFlightType).show()
                        findViewById<LinearLayout>(R.id.llFlightInfo).show()
                        val flight = value.data
                        // Missing airline, details or logo URL fall back to empty strings, so
                        // loadImage is always given a non-null string.
                        val airlineName = flight.airline?.name ?: ""
                        val imageUrl = flight.details?.logoUrl ?: ""
                        // The title is built as name + "*" + airline + "*". For example, name "N"
                        // and airline "A" give "N*A*", and a missing airline gives "N**".
                        findViewById<ImageView>(R.id.ivLogo).loadImage(imageUrl)
                        (findViewById<SpannableTextView>(R.id.tvTitle)).setMainText(
                            (flight.details?.name
                                ?: "") + "*" + "${
                                if (airlineName == "") "" else airlineName
                            }*"
                        )
                        (findViewById<TextView>(R.id.tvFlightClassMark)).setText(
                            context.getString(
                                SeatClass.labelRes(
                                    flight.spec?.classCode ?: ""
                                )
                            ) ?: ""
                        )
                        (findViewById<TextView>(R.id.tvSubTitle)).text =
                            Html.fromHtml(
                                context.getString(
                                    R.string.flight_remaining_seat,
                                    (flight.remainingSeats ?: 0)
                                )
                            )
                        (findViewById<TextView>(R.id.tvFlightType)).text =
                            context.getString(FlightType.labelRes(flight.spec?.typeCode ?: ""))
                        (findViewById<TextView>(R.id.tvFlightTypeMark)).text =
                            context.getString(FlightType.labelRes(flight.spec?.typeCode ?: ""))
                        // Each city and time is written twice, once to the collapsed summary and
                        // once to the expanded panel. A missing departure city shows "-" and a
                        // missing destination shows "_".
                        findViewById<TextView>(R.id.tvDepartureCityName).text =
                            flight.departure?.cityName ?: "-"
                        findViewById<TextView>(R.id.tvDestinationCityName).text =
                            flight.destination?.cityName ?: "_"
                        findViewById<AppCompatTextView>(R.id.tvDestination).text =
                            flight.destination?.cityName ?: "_"
                        findViewById<AppCompatTextView>(R.id.tvDeparture).text =
                            flight.departure?.cityName ?: "-"
                        findViewById<TextView>(R.id.tvDepartureTime).text =
                            flight.departureTime
                        findViewById<TextView>(R.id.tvLandingTime).text =
                            flight.arrivalTime
                        findViewById<TextView>(R.id.tvDestinationTime).text =
                            flight.arrivalTime
                        findViewById<TextView>(R.id.tvDepartureInfoTime).text =
                            flight.departureTime
                        (flight.passengerCounts).run {
                            // Inside run, this is the nullable passengerCounts. When it is null,
                            // tvPrice gets null text and the three per-passenger fields below get
                            // only the currency label.
                            findViewById<TextView>(R.id.tvPrice).text =
                                this?.let {
                                    PriceFormatter.format(
                                        it.adultPrice
                                    )
                                }
                            findViewById<TextView>(R.id.tvAirPlane).text =
                                if (airlineName.isNotEmpty()) airlineName else "-"
                            findViewById<TextView>(R.id.tvFlightNumber).text =
                                flight.flightNumber
                            // The number and currency label are joined with one space. For
                            // example, format(1500000) followed by the toman string; with no
                            // counts, the text is " " plus the label.
                            findViewById<TextView>(R.id.tvAdultPrice).text =
                                "${
                                    this?.let {
                                        PriceFormatter.format(
                                            it.adultPrice
                                        )
                                    } ?: ""
                                } ${context.getString(R.string.toman)}"
                            findViewById<TextView>(R.id.tvInfantPrice).text =
                                "${
                                    this?.let {
                                        PriceFormatter.format(
                                            it.infantPrice
                                        )
                                    } ?: ""
                                } ${context.getString(R.string.toman)}"
                            findViewById<TextView>(R.id.tvChildPrice).text =
                                "${
                                    this?.let {
                                        PriceFormatter.format(
                                            it.childPrice
                                        )
                                    } ?: ""
                                } ${context.getString(R.string.toman)}"
                            findViewById<TextView>(R.id.tvDestinationTerminal).text =
                                flight.destination?.terminal ?: ""
                            findViewById<TextView>(R.id.tvDepartureTerminal).text =
                                flight.departure?.terminal ?: ""
                            // Only an exact 0 disables buying. A null count shows as 0 in the
                            // subtitle, because of the ?: 0 above, but leaves the button enabled.
                            if (flight.remainingSeats == 0) {
                                findViewById<MaterialButton>(R.id.btnBuy).isEnabled = false
                            }
                            // For round trips the label prefers exchange, then refund. When
                            // neither flag is true, no label is set here. Every other trip type
                            // gets the reserve label.
                            if (value.info.tripType == TripType.ROUND_TRIP) {
                                if (flight.isExchangeable == true) {
                                    findViewById<MaterialButton>(R.id.btnBuy).text =
                                        context.getString(R.string.exchangeTicket)
                                } else if (flight.isRefundable == true) {
                                    findViewById<MaterialButton>(R.id.btnBuy).text =
                                        context.getString(R.string.returnTicket)
                                }
                            } else {
                                findViewById<MaterialButton>(R.id.btnBuy).text =
                                    context.getString(R.string.reserveTicket)
                            }
                        }
                    }

                    else -> {}
                }
            } catch (e: Exception) {
            }
            // Runs after every bind, whether or not the branch finished. The package panel starts
            // hidden and the arrow points back to 0°, which matches isShowingDetails = false.
            findViewById<LinearLayout>(R.id.llInternetInfo).hide()
            findViewById<ImageView>(R.id.ivArrow).rotation = 0f
            // The field is stored only after the views are filled, so the handlers see the new
            // item from here on.
            field = value
        }

    /**
     * The layout is inflated into this FrameLayout itself, so every findViewById in this class
     * searches that inflated tree.
     */
    init {
        inflate(context, R.layout.item_inquiry_models, this)
        // Click listeners are attached on a later message-loop pass, not during construction.
        // Clicks delivered before then do nothing.
        post {
            initClickListeners()
        }
    }

    /**
     * Kotlin-style setter for the callback. It stores the same property that
     * assignOnBuyButtonClick writes.
     */
    fun setOnBuyButtonClick(onBuyButtonClick: (InquiryItem) -> Unit) {
        this.onBuyButtonClick = onBuyButtonClick
    }

    private fun initClickListeners() {
        findViewById<MaterialButton>(R.id.btnBuy).setOnClickListener {
            onBuyClick(it)
        }
        findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
            onArrowClick(it)
        }
    }

    /**
     * Does nothing when no item is bound or no callback is set. Otherwise the callback receives
     * the item currently held in the field.
     */
    private fun onBuyClick(view: View) {
        inquiryModels?.let { onBuyButtonClick?.invoke(it) }
    }

    /**
     * Builds a 150 ms rotation of the arrow by +180° from its current angle (0→180, then 180→360,
     * and so on), followed by a 150 ms fade from 0 to 1 of the details view for the current
     * subtype. The visibility toggle runs when the rotation ends, and the fade then plays.
     */
    private fun onArrowClick(view: View) {
        ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivArrow),
            "rotation",
            findViewById<ImageView>(R.id.ivArrow).rotation,
            findViewById<ImageView>(R.id.ivArrow).rotation + 180
        ).run {
            // Each animator lasts 150 ms, so one click takes about 300 ms in total.
            duration = 150

            val animatorSet = AnimatorSet()
            val internetInfoFadeIn = ObjectAnimator.ofFloat(
                findViewById<LinearLayout>(R.id.llInternetInfo), "alpha", 0f, 1f
            ).apply {
                duration = 150
            }
            val infoListFadeIn = ObjectAnimator.ofFloat(
                findViewById<RecyclerView>(R.id.rvInfo), "alpha", 0f, 1f
            ).apply {
                duration = 150
            }

            val flightFadeIn = ObjectAnimator.ofFloat(
                findViewById<ConstraintLayout>(R.id.layoutFlight), "alpha", 0f, 1f
            ).apply {
                duration = 150
            }

            // The details view is chosen by subtype: package panel for OperatorItem, flight panel
            // for DetailedItem, and the rows list for every other type. It must match the view
            // toggled in onAnimationEnd.
            if (inquiryModels is OperatorItem) {
                animatorSet.playSequentially(
                    this, internetInfoFadeIn
                )
            } else if (inquiryModels is DetailedItem) {
                animatorSet.playSequentially(
                    this, flightFadeIn
                )
            } else {
                animatorSet.playSequentially(
                    this, infoListFadeIn
                )
            }
            // Once the arrow has turned, collapse or expand the details of the current item type.
            addListener(object : Animator.AnimatorListener {
                // Attached to the rotation animator, not to the set, so this runs between the
                // rotation and the fade. When collapsing, the view is hidden and its alpha set to
                // 0. When expanding, it is shown, and the fade then takes it from 0 to 1.
                override fun onAnimationEnd(animation: Animator) {
                    if (inquiryModels is OperatorItem) {
                        if (
                            inquiryModels?.isShowingDetails == true
                        ) {
                            findViewById<LinearLayout>(R.id.llInternetInfo).hide()
                            findViewById<LinearLayout>(R.id.llInternetInfo).alpha = 0f
                        } else {
                            findViewById<LinearLayout>(R.id.llInternetInfo).show()
                        }
                    } else if (inquiryModels is DetailedItem) {
                        if (
                            inquiryModels?.isShowingDetails == true
                        ) {
                            findViewById<ConstraintLayout>(R.id.layoutFlight).hide()
                            findViewById<ConstraintLayout>(R.id.layoutFlight).alpha = 0f
                        } else {
                            findViewById<ConstraintLayout>(R.id.layoutFlight).show()
                        }
                    } else if (inquiryModels != null) {
                        if (
                            inquiryModels?.isShowingDetails == true
                        ) {
                            findViewById<RecyclerView>(R.id.rvInfo).hide()
                            findViewById<RecyclerView>(R.id.rvInfo).alpha = 0f
                        } else {
                            findViewById<RecyclerView>(R.id.rvInfo).show()
                        }
                    }
                    // Asks the list to animate the layout change caused by the visibility switch
                    // above, so the row's height change is animated rather than instant.
                    TransitionManager.beginDelayedTransition(rv)
                    // Flips the flag after the views have been switched: true becomes false, and
                    // false or null becomes true. The setter resets it to false on rebind.
                    inquiryModels?.isShowingDetails = inquiryModels?.isShowingDetails != true
                }

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            // Starting the set runs the rotation and then the fade. The listener above fires from
            // the rotation's own end event.
            animatorSet.start()
        }
    }

    /**
     * Adapter for rvInfo that shows each InfoRow as one horizontal line with the value on the left
     * and the title on the right. The list is fixed at construction, so a new bind creates a new
     * adapter.
     */
    class InfoAdapter(
        private val items: List<InfoRow>,
    ) : RecyclerView.Adapter<InfoAdapter.InfoViewHolder>() {

        /**
         * Holds a bare LinearLayout whose children are rebuilt by every bind.
         */
        class InfoViewHolder(val row: LinearLayout) :
            RecyclerView.ViewHolder(row) {

            /**
             * Creates two fresh TextViews on every call and replaces the row's children with them.
             * isColoredBackground selects the striped background.
             */
            fun bind(extraInfo: InfoRow, isColoredBackground: Boolean) {

                // The title is one line, right-aligned, ellipsized at the end, in the lighter
                // grey.
                val rightTv = TextView(row.context).apply {
                    typeface = FontUtils.getTypeface(context)
                    textSize = 12f
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    text = extraInfo.title
                    setTextColor(
                        ContextCompat.getColor(
                            this.context,
                            R.color.blue_grey_300
                        )
                    )
                    TextViewUtils.setMaxLines(
                        this, 1
                    )
                    ellipsize = TextUtils.TruncateAt.END
                }

                // The value is one line, left-aligned, ellipsized at the end, in the darker grey.
                val leftTv = TextView(row.context).apply {
                    typeface = FontUtils.getTypeface(context)
                    textSize = 12f
                    gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                    setTextColor(ContextCompat.getColor(this.context, R.color.blue_grey_400))
                    text = extraInfo.value
                    TextViewUtils.setMaxLines(this, 1)
                    ellipsize = TextUtils.TruncateAt.END
                }

                // Only vertical padding is set, 4dp top and bottom. Horizontal spacing comes from
                // the layout params passed to addView.
                row.setPadding(
                    0,
                    ResourceUtils.dp(4),
                    0,
                    ResourceUtils.dp(4),
                )
                // Both cases set a color explicitly, so a recycled row never keeps the stripe from
                // an earlier position.
                if (isColoredBackground) {
                    row.setBackgroundColor(ContextCompat.getColor(row.context, R.color.blue_grey_50))
                } else {
                    row.setBackgroundColor(Color.TRANSPARENT)
                }

                // Clears the previous bind's views. Without this, each rebind would add two more
                // TextViews to a recycled row.
                row.removeAllViews()
                // The value view is added first with weight 1 and the title view second with
                // wrap-content width. In the LinearLayout's default horizontal orientation, the
                // value sits at the left and the title at the right.
                row.addView(
                    leftTv,
                    LayoutParamsFactory.weightedLayoutParams(
                        0,
                        LayoutParamsFactory.wrapContent(),
                        1f,
                        Gravity.LEFT or Gravity.CENTER_VERTICAL,
                        16
                    )
                )
                row.addView(
                    rightTv,
                    LayoutParamsFactory.gravityLayoutParams(
                        LayoutParamsFactory.wrapContent(),
                        LayoutParamsFactory.wrapContent(),
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                        0,
                        0,
                        16
                    )
                )
                // The row's layout params are replaced on every bind with match-parent width and
                // wrap-content height.
                row.layoutParams = LayoutParamsFactory.frameLayoutParams(
                    LayoutParamsFactory.matchParent(),
                    LayoutParamsFactory.wrapContent(),
                    Gravity.CENTER
                )
            }
        }

        override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
            // Even positions are striped. For example, positions 0 and 2 get the coloured
            // background, and positions 1 and 3 are transparent.
            holder.bind(items[position], position % 2 == 0)
        }

        /**
         * Every holder starts as an empty LinearLayout created in code, with no inflated layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            InfoViewHolder(LinearLayout(parent.context))

        /**
         * With an empty list the count is 0, and rvInfo shows nothing even when expanded.
         */
        override fun getItemCount(): Int = items.size
    }
}
