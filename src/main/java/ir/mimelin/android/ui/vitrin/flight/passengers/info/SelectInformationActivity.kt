/*
 * Shows a screen where one passenger's details are edited, then returns them to the caller as an
 * activity result. The passenger and a row saying which inputs to show arrive as serializable
 * intent extras. A position extra is sent back unchanged so the caller knows which entry changed.
 * buildLayout builds the views in code, then setupViews binds the extras into
 * PassengerInformationView. Edits come back through onPassengerChanged into the same passenger
 * object, and date requests open a picker whose id routes the chosen date in onDatePicked.
 */
package ir.mimelin.android.ui.vitrin.flight.passengers.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import datelistener.DatePickerListener
import pickerdate.DateModel
import pickerdialog.DatePickerDialog
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.PassengerInformationView
import model.Passenger
import app.ui.layout.ToolbarBuilder.createToolbar
import app.util.Logger
import app.util.dpToPx
import app.util.getActionBarHeight
import app.flight.model.LayoutParamsFactory
import app.util.generateViewId
import java.util.Calendar
import java.util.Locale

class SelectInformationActivity : Hilt_SelectInformationActivity(), PassengerInformationView.PassengerInformationListener, DatePickerListener {

    /**
     * Index sent by the caller; it stays -1 when the extra is absent and is put in the result as
     * it is.
     */
    private var position: Int = -1
    /**
     * Read from the intent on first access; a missing extra, or one of another type, gives null,
     * and setupViews then closes the screen.
     */
    private val passengerLazy = lazy { intent?.getSerializableExtra("passenger") as? Passenger }
    val passenger by passengerLazy

    private val infoLazy = lazy { intent?.getSerializableExtra("info") as? PassengersInformationFragment.PassengerRow }
    val info by infoLazy

    lateinit var mRootLayout: ConstraintLayout
    lateinit var flToolbar: View
    lateinit var sv: ScrollView
    lateinit var contentLayout: LinearLayout
    lateinit var passengerInfoView: PassengerInformationView
    lateinit var btnSubmit: HSButton

    /**
     * applyLocale runs before the layout is built, and setupViews must come after setContentView
     * because it uses the lateinit views that buildLayout assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyLocale("fa")
        setContentView(buildLayout())
        setupViews()
    }

    fun buildLayout(): View {
        // The button is made before the root because the content LinearLayout below adds it while
        // the root is being built.
        btnSubmit = HSButton(
            this,
            R.attr.primaryButtonStyle,
            R.string.confirm,
        ).apply {
            id = generateViewId()
            setTextColor(Color.WHITE)
        }

        mRootLayout = ConstraintLayout(this).apply {
            id = View.generateViewId()

            flToolbar = createToolbar(this@SelectInformationActivity, R.string.select_information).root.apply {
                id = generateViewId()
            }
            addView(flToolbar, ConstraintLayout.LayoutParams(MATCH_PARENT, getActionBarHeight(context)))

            sv = ScrollView(context).apply {
                isVerticalScrollBarEnabled = false
                id = View.generateViewId()

                contentLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL

                    passengerInfoView = PassengerInformationView(context)
                    val infoViewParams = LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.wrapContent).apply {
                        topMargin = dpToPx(16)
                    }
                    addView(passengerInfoView, infoViewParams)

                    val submitParams = LayoutParamsFactory.linearParams(LayoutParamsFactory.matchParent, 48).apply {
                        topMargin = dpToPx(32)
                        leftMargin = dpToPx(16)
                        rightMargin = dpToPx(16)
                        bottomMargin = dpToPx(24)
                    }
                    addView(btnSubmit, submitParams)
                }

                addView(contentLayout, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }

            // Height 0 lets the constraints set below stretch the scroll view from the toolbar's
            // bottom to the parent's bottom, so it takes whatever space the toolbar leaves.
            addView(sv, ConstraintLayout.LayoutParams(MATCH_PARENT, 0))
        }

        val constraint1 = ConstraintSet()
        constraint1.clone(mRootLayout)
        constraint1.connect(flToolbar.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
        constraint1.connect(flToolbar.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
        constraint1.connect(flToolbar.id, ConstraintSet.TOP, mRootLayout.id, ConstraintSet.TOP, 0)
        constraint1.applyTo(mRootLayout)

        // This set is cloned after the first one was applied, so it keeps the toolbar's
        // constraints while adding the scroll view's; cloning the layout before that apply would
        // reset them.
        val constraint2 = ConstraintSet()
        constraint2.clone(mRootLayout)
        constraint2.connect(sv.id, ConstraintSet.LEFT, mRootLayout.id, ConstraintSet.LEFT, 0)
        constraint2.connect(sv.id, ConstraintSet.TOP, flToolbar.id, ConstraintSet.BOTTOM, 0)
        constraint2.connect(sv.id, ConstraintSet.RIGHT, mRootLayout.id, ConstraintSet.RIGHT, 0)
        constraint2.connect(sv.id, ConstraintSet.BOTTOM, mRootLayout.id, ConstraintSet.BOTTOM, 0)
        constraint2.applyTo(mRootLayout)

        return mRootLayout
    }

    fun setupViews() {
        position = intent.getIntExtra("position", -1)
        // If either extra is missing, the screen ends without a result before any view is bound.
        if (info == null || passenger == null) {
            finish()
            return
        }
        passengerInfoView.onPassengerInformationChangeListener = this
        // Both !! assertions throw if the row or its dataInputs is null, so the caller must send a
        // row that carries its inputs.
        passengerInfoView.bind(
            dataInputs = info!!.dataInputs!!,
            passengerPosition = info!!.passengerPosition
        )
        passengerInfoView.setPassengerData(passenger!!)

        btnSubmit.setOnClickListener { onSubmitClicked(it) }
    }

    /* region ClickListeners */
    private fun onSubmitClicked(it: View) {
        // When validation fails nothing is returned and the screen stays open.
        if (passengerInfoView.validate()) {
            // The type comes from the row and becomes an empty string when the row or its type is
            // null.
            passenger?.type = (info?.type.orEmpty())
            val result = Bundle()
            // This object already holds every edit made through onPassengerChanged, so it is what
            // the caller receives.
            result.putSerializable("passenger", passenger!!)
            result.putInt("position", position)
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , passenger = $passenger")
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , position = $position")

            val data = Intent()
            data.putExtras(result)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
    /* endregion */

    /* region PassengerInformationView.PassengerInformationListener, DatePickerListener */
    override fun onPassengerChanged(passenger: Passenger) {
        // Copies each edited field onto the passenger from the intent instead of replacing it, so
        // onSubmitClicked returns that same object; fields not listed here keep their incoming
        // values.
        this.passenger?.apply {
            nationalCode = passenger.nationalCode
            name = passenger.name
            lastName = passenger.lastName
            phoneNumber = passenger.phoneNumber
            title = passenger.title
            birthDate = passenger.birthDate
            passportNumber = passenger.passportNumber
            passportCountry = passenger.passportCountry
            passportExpDate = passenger.passportExpDate
            passportIssuedCountry = passenger.passportIssuedCountry
        }
    }

    /**
     * Opens the picker with id 1, which onDatePicked routes to the birth date field.
     */
    override fun onBirthDateRequested() {
        val calendar = Calendar.getInstance()
        val maxDate = Calendar.getInstance()
        // maxDate stays at the current moment, so no later date can be chosen; the picker opens on
        // the same day and month 100 years back.
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR))
        calendar.set(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        val datePickerDialog = DatePickerDialog.DatePickerBuilder()
            .id(1)
            .maxDate(maxDate)
            .defaultDate(calendar)
            .withoutDayPicker(true)
            .setTitle(true)
            .setFarsiDigits(true)
            .build(this)

        datePickerDialog.show(supportFragmentManager, "")
    }

    /**
     * Opens the picker with id 2, which routes to passport expiry; the range ends 100 years ahead,
     * and the picker opens 50 years back on the current day and month.
     */
    override fun onPassportExpiryRequested() {
        val calendar = Calendar.getInstance()
        val maxDate = Calendar.getInstance()
        maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) + 100)
        calendar.set(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        val datePickerDialog = DatePickerDialog.DatePickerBuilder()
            .id(2)
            .maxDate(maxDate)
            .defaultDate(calendar)
            .withoutDayPicker(true)
            .setTitle(true)
            .setFarsiDigits(true)
            .build(this)

        datePickerDialog.show(supportFragmentManager, "")
    }

    /**
     * Only ids 1 and 2 are handled; any other id is ignored, and the formatted text is written
     * straight into the matching field of the view.
     */
    override fun onDatePicked(id: Int, calendar: Calendar?, day: Int, month: Int, year: Int) {
        when (id) {
            1 -> {
                passengerInfoView.birthDate = DateFormatter()
                    .apply {
                        setDate(day, month, year)
                    }
                    .formatDate()
            }
            2 -> {
                passengerInfoView.passportExpDate = DateFormatter()
                    .apply {
                        setDate(day, month, year)
                    }
                    .formatDate()
            }
        }
    }
    /* endregion */

    // Formats the held date as year-month-day with two-digit month and day.
    inner class DateFormatter : DateModel() {
        /**
         * A month or day below 10 gets a leading zero, so month 3 becomes 03 while 11 stays 11;
         * Locale.US keeps the year's digits ASCII whatever the default locale is.
         */
        fun formatDate() = String.format(
            Locale.US,
            "%d-%s-%s",
            year(),
            if (month() < 10) "0${month()}" else month().toString(),
            if (day() < 10) "0${day()}" else day().toString()
        )
    }

}
