/*
 * Builds one passenger's entry form: five text fields and a birth-date button, each shown only
 * when the PassengerFormField given to bind asks for it. Every text change, and every new
 * birthDate or passportExpDate, rebuilds a whole Passenger from the current field values and sends
 * it to the listener. setPassengerData raises a flag while it writes the fields, so those writes
 * do not each report. The birth date is picked outside this view: the button asks the listener,
 * and the owner sets birthDate. validate checks only the details that bind made visible.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.util.setPaddingDp
import flight.FlightReserveResponse
import ir.mimelin.android.R
import model.Passenger

/**
 * The form of one passenger: the details that the route's form asks of the passenger's type
 * (names, national code, birth date, phone, email). Every edit is reported as a [Passenger].
 */
class PassengerInformationView(context: Context) : LinearLayout(context) {

    interface PassengerInformationListener {
        fun onPassengerChanged(passenger: Passenger)
        fun onBirthDateRequested()
        fun onPassportExpiryRequested()
    }

    /**
     * While null, edits are not reported.
     */
    var onPassengerInformationChangeListener: PassengerInformationListener? = null

    /**
     * An empty form spec until bind replaces it; validate reads whichever spec is current.
     */
    private var dataInputs = FlightReserveResponse.PassengerFormField()
    /**
     * The fields are added to the layout in this order by init.
     */
    private val etFirstName = field(R.string.passenger_first_name, InputType.TYPE_CLASS_TEXT)
    private val etLastName = field(R.string.passenger_last_name, InputType.TYPE_CLASS_TEXT)
    private val etNationalCode = field(R.string.nationalIdHint, InputType.TYPE_CLASS_NUMBER)
    private val etPhone = field(R.string.phone_number, InputType.TYPE_CLASS_PHONE)
    private val etEmail = field(R.string.passenger_email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    private val btnBirthDate = Button(context).apply {
        setText(R.string.passengerBirthday)
        setOnClickListener { onPassengerInformationChangeListener?.onBirthDateRequested() }
    }
    /**
     * True only while setPassengerData writes the text fields, so the watchers' report calls
     * return early.
     */
    private var filling = false

    /**
     * Setting null puts the hint text back on the button. Every set reports, even when the value
     * is unchanged.
     */
    var birthDate: String? = null
        set(value) {
            field = value
            btnBirthDate.text = value ?: context.getString(R.string.passengerBirthday)
            report()
        }

    var passportExpDate: String? = null
        set(value) {
            field = value
            report()
        }

    init {
        orientation = VERTICAL
        setPaddingDp(16, 0, 16, 0)
        listOf(etFirstName, etLastName, etNationalCode, etPhone, etEmail).forEach { addView(it) }
        addView(btnBirthDate)
    }

    /**
     * The watcher reports after every change, so typing one character sends one Passenger.
     */
    private fun field(hint: Int, type: Int): EditText = EditText(context).apply {
        setHint(hint)
        inputType = type
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = report()
        })
    }

    /** Shows the fields that [dataInputs] asks for. */
    fun bind(dataInputs: FlightReserveResponse.PassengerFormField, passengerPosition: Int) {
        // Stored so validate checks the same details that are made visible here; hidden fields are
        // never required.
        this.dataInputs = dataInputs
        etFirstName.visibility = if (dataInputs.hasFirstName) View.VISIBLE else View.GONE
        etLastName.visibility = if (dataInputs.hasLastName) View.VISIBLE else View.GONE
        etNationalCode.visibility = if (dataInputs.hasNationalCode) View.VISIBLE else View.GONE
        etPhone.visibility = if (dataInputs.hasPhone) View.VISIBLE else View.GONE
        etEmail.visibility = if (dataInputs.hasEmail) View.VISIBLE else View.GONE
        btnBirthDate.visibility = if (dataInputs.hasBirthDate) View.VISIBLE else View.GONE
    }

    /** Fills the form with what is known of the passenger. */
    fun setPassengerData(passenger: Passenger) {
        filling = true
        // Falls back to name and the other older fields when the newer ones are null.
        etFirstName.setText(passenger.firstName ?: passenger.name)
        etLastName.setText(passenger.lastName)
        etNationalCode.setText(passenger.nationalCode ?: passenger.nationalId)
        etPhone.setText(passenger.phoneNumber ?: passenger.phone)
        etEmail.setText(passenger.email)
        filling = false
        // Assigned after filling is cleared, so each setter reports. One call therefore ends with
        // two reports, and the last one holds every value.
        birthDate = passenger.birthDate
        passportExpDate = passenger.passportExpDate
    }

    /**
     * Null text becomes empty, and surrounding spaces are dropped, so a field holding only spaces
     * counts as empty.
     */
    private fun text(et: EditText): String = et.text?.toString()?.trim().orEmpty()

    private fun report() {
        if (filling) return
        // The first-name text is sent as both firstName and name, and the national code only as
        // nationalCode.
        onPassengerInformationChangeListener?.onPassengerChanged(Passenger(
            firstName = text(etFirstName), name = text(etFirstName), lastName = text(etLastName),
            nationalCode = text(etNationalCode), phoneNumber = text(etPhone), email = text(etEmail),
            birthDate = birthDate, passportExpDate = passportExpDate
        ))
    }

    /** Marks the first detail asked for that is missing or wrong; true when all are right. */
    fun validate(): Boolean {
        // Checked in this order; the first asked-for field that is empty gets the error, and the
        // check stops there.
        val required = listOf(
            etFirstName to dataInputs.hasFirstName, etLastName to dataInputs.hasLastName,
            etPhone to dataInputs.hasPhone, etEmail to dataInputs.hasEmail
        )
        required.firstOrNull { (et, asked) -> asked && text(et).isEmpty() }?.let { (et, _) ->
            et.error = context.getString(R.string.passenger_detail_required)
            return false
        }
        // An empty or malformed code fails here too, because the digit check needs exactly ten
        // digits.
        if (dataInputs.hasNationalCode && !isNationalCode(text(etNationalCode))) {
            etNationalCode.error = context.getString(R.string.invalid_national_code)
            return false
        }
        // A birth date that is missing or only spaces puts the error on the button.
        if (dataInputs.hasBirthDate && birthDate.isNullOrBlank()) {
            btnBirthDate.error = context.getString(R.string.passenger_detail_required)
            return false
        }
        return true
    }

    /** Ten digits, not all alike, whose last is the check digit of the first nine. */
    private fun isNationalCode(code: String): Boolean {
        // Example: for 0012345679 the weighted sum of the first nine digits is
        // 0·10+0·9+1·8+2·7+3·6+4·5+5·4+6·3+7·2 = 112. 112 % 11 = 2, which is not below 2, so the
        // expected last digit is 11 − 2 = 9, and the code passes. 1111111111 is rejected by the
        // all-alike rule.
        if (!Regex("\\d{10}").matches(code) || code.all { it == code[0] }) return false
        // The weights run from 10 for the first digit down to 2 for the ninth.
        val rest = (0 until 9).sumOf { (code[it] - '0') * (10 - it) } % 11
        return (code[9] - '0') == if (rest < 2) rest else 11 - rest
    }
}
