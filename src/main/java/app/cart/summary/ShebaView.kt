/*
 * Builds, in code, a scrollable screen where the user picks an IBAN from a dialog list and types a
 * payment amount, then passes both to a listener on submit. The init block creates the views and
 * adds two text watchers that enable the submit button only when the IBAN field holds 26
 * characters and the amount is above 9999. showAmount must run before a submit click, because it
 * sets the income the click compares against. showPaymentOptions must run before
 * setPaymentMethods, because it creates the adapter. The dialog and its RecyclerView come from one
 * binding that is reused, and the row touch listener is replaced on each call.
 */
package app.cart.summary

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.ShebaAdapter
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.widget.CustomEditText
import app.flight.model.ItemClickListener
import app.flight.model.RecyclerItemTouchListener
import app.flight.model.StringResources
import app.ui.binding.SheetBinding
import app.ui.layout.dpToPx
import app.ui.passenger.ListItem
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.getStringRes
import app.util.hide
import app.util.show
import model.CardData
import org.jetbrains.anko.layoutInflater
import org.jetbrains.anko.scrollView
import splitties.resources.color
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.material.MaterialComponentsStyles

class ShebaView(override val ctx: Context) : CreditPaymentView {

    /**
     * Created anew by showPaymentOptions; setPaymentMethods writes to it, so it needs that call
     * first.
     */
    lateinit var adapter: ShebaAdapter
    private val titleView: TextView
    private val amountView: TextView
    private val statusView: TextView
    private val ibanInput: CustomEditText
    private val amountInput: CustomEditText
    private val submitButton: MaterialButton
    /**
     * Set only when a card row, not the last add row, is tapped in the dialog; the submit click
     * passes it to the listener.
     */
    lateinit var mSelectedIban: CardData
    /**
     * Raw amount string stored by showAmount and parsed as a long on each submit click.
     */
    private lateinit var income: String
    /**
     * Inflated once; its root becomes the dialog's content and its ibanRv shows the card rows.
     */
    private val binding: SheetBinding
    /** The IBAN list's one dialog and row listener: the list is shown again (with fresh rows) each time the screen resumes. */
    private var ibanDialog: AlertDialog? = null
    /**
     * Held so the previous listener can be removed before a new one is added, so one tap never
     * runs handlers from earlier calls.
     */
    private var ibanTouchListener: RecyclerItemTouchListener? = null
    override val root: ScrollView

    init {
        this.titleView = textView {
            text = getStringRes(R.string.airtime)
            typeface = FontUtils.regularTypeface(ctx)
            setTextColor(context.color(R.color.dark_grey))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.ic_logo), null)
            compoundDrawablePadding = dpToPx(8)
        }

        amountView = textView {
            typeface = FontUtils.regularTypeface(ctx)
            setTextColor(context.color(R.color.green))
        }

        statusView = textView {
            hide()
            typeface = FontUtils.boldTypeface(ctx)
            setTextColor(context.color(R.color.red))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

        ibanInput = CustomEditText(ctx).apply {
            title = getStringRes(R.string.sheba)
            hint = getStringRes(R.string.select_a_sheba_number)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            // No input type means no keyboard and no typing; the text is only set from a dialog
            // selection.
            inputType = InputType.TYPE_NULL
            leftIcon = R.drawable.ic_plus
            setLeftIconColorTint(R.color.dark_grey)
            isFocusableInTouchMode = true
        }

        amountInput = CustomEditText(ctx).apply {
            title = getStringRes(R.string.payment_amount)
            hint = getStringRes(R.string.enter_payment_amount)
            inputType = InputType.TYPE_CLASS_NUMBER
            // Nine characters keeps an all-digit value below 1,000,000,000, inside the Int range
            // that the amount watcher's toInt needs.
            maxLength = 9
            isFocusableInTouchMode = true
            setPriceInputFormat()
        }

        val buttonCornerRadius = ctx.resources.getDimension(R.dimen.default_btn_height).toInt()
        submitButton = MaterialComponentsStyles(ctx).button.unelevated {
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(context.color(R.color.white_50))
            typeface = ResourcesCompat.getFont(context, R.font.iran_yekan)
            textSize = 14f
            setText(R.string.continue_)
            insetTop = 0
            insetBottom = 0
            setRippleColorResource(R.color.white_80)
            cornerRadius = buttonCornerRadius
            height = context.resources.getDimension(R.dimen.default_btn_height).toInt()
            val colorStateList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)), intArrayOf(ContextCompat.getColor(context, R.color.green), ContextCompat.getColor(context, R.color.default_on_surface)))
            backgroundTintList = colorStateList
            // Starts disabled; only the two text watchers below turn it on.
            isEnabled = false
        }

        // This replaces the enabled/disabled tint list built inside the button block, so the
        // resource's colors are the ones shown.
        submitButton.backgroundTintList = ContextCompat.getColorStateList(submitButton.context, R.color.btn_color_state)
        ibanInput.setHintTextColor(R.color.dark_grey, R.color.field_hint)
        amountInput.setHintTextColor(R.color.dark_grey, R.color.field_hint)
        amountInput.addTextWatcher(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // An empty field maps to "0" so toInt does not throw, and an empty amount leaves
                // the button disabled.
                val amount = if (amountInput.text.isEmpty()) "0" else amountInput.text
                // Example: "10000" gives 10000 > 9999, so the button follows whether an IBAN is
                // set; "9999" always disables it.
                submitButton.isEnabled = if (amount.trim().toInt() > 9999) {
                    ibanInput.text.isNotEmpty()
                } else {
                    false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        ibanInput.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The two watchers check different things: this one needs exactly 26 characters
                // and at least five amount characters, while the amount watcher only needs a
                // non-empty IBAN, so whichever field changed last decides.
                submitButton.isEnabled = if (editable?.length!! == 26) {
                    amountInput.text.length > 4
                } else {
                    false
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })

        binding = SheetBinding.inflate(ctx.layoutInflater)

        // createScrollView
        root = ctx.scrollView {
            isVerticalScrollBarEnabled = false

            /** container */
            addView(verticalLayout {

                // title
                addView(titleView, lParams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    gravity = Gravity.END or Gravity.TOP
                    topMargin = dpToPx(16)
                    endMargin = dpToPx(16)
                })

                // amount
                addView(amountView, lParams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    gravity = Gravity.CENTER
                    topMargin = dpToPx(32)
                    startMargin = dpToPx(16)
                    endMargin = dpToPx(16)
                })

                // status
                addView(statusView, lParams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    gravity = Gravity.CENTER
                    topMargin = dpToPx(4)
                    startMargin = dpToPx(16)
                    endMargin = dpToPx(16)
                })

                // iban input
                addView(ibanInput, lParams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    gravity = Gravity.CENTER
                    rightMargin = dpToPx(16)
                    leftMargin = dpToPx(16)
                    topMargin = dpToPx(52)
                })

                // amount input
                addView(amountInput, lParams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    gravity = Gravity.CENTER
                    rightMargin = dpToPx(16)
                    leftMargin = dpToPx(16)
                    topMargin = dpToPx(32)
                })

                // submit button
                addView(submitButton, lParams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                    gravity = Gravity.CENTER
                    rightMargin = dpToPx(16)
                    leftMargin = dpToPx(16)
                    topMargin = dpToPx(32)
                })
            }, lParams(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * On click, income and amount are both parsed. If income is at least the amount, the listener
     * gets the selected IBAN and the raw amount text, and the field is cleared. Clearing fires the
     * amount watcher, which turns "" into 0 and disables the button again. Example: income "50000"
     * with amount "60000" sets the error instead.
     */
    override fun setOnCreditSelected(listener: (card: CardData, amount: String) -> Unit) {
        submitButton.setOnClickListener {
            // amounts are compared as longs, as the income may exceed the int range
            if (income.trim().toLong() >= amountInput.text.trim().toLong()) {
                listener(mSelectedIban, amountInput.text)
                this.amountInput.clear()
            } else {
                amountInput.error = ctx.getString(R.string.not_enough_ballance)
            }
        }
    }

    /**
     * Sets a vertical layout manager, attaches a new adapter and fills it with one row per card
     * plus a final add row, then wires and caches the dialog through showIbanDialog.
     */
    override fun showPaymentOptions(list: ArrayList<CardData>, onShebaClicked: () -> Unit, onAddShebaClicked: () -> Unit) {
        binding.ibanRv.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        adapter = ShebaAdapter(mutableListOf(), ctx).apply {
            binding.ibanRv.adapter = this
        }

        val ibans = arrayListOf<ListItem>().apply {
            list.forEach { iban ->
                add(
                    ListItem(
                        title = "${iban.bankName} - ${iban.owner}",
                        subTitle = iban.iban,
                        icon = DebitCard.getBankLogo(iban.cardNumber),
                        subTitleFont = R.font.iran_sans_bold,
                        imageTint = R.color.black,
                        titleMaxLines = 2,
                        subTitleMaxLines = 1,
                        viewType = 1,
                        actionType = 2,
                        dividerLeftMargin = 1
                    )
                )
            }
            // The add row always goes last; the click handler treats position itemCount - 1 as the
            // add action.
            add(
                ListItem(
                    title = ctx.getString(R.string.register_new_card),
                    titleColor = ResourceUtils.getColor(ctx, R.color.green),
                    iconTint = R.color.green,
                    icon = R.drawable.ic_add_debit_card,
                    titleFont = R.font.iran_yekan,
                    imageTint = R.color.black,
                    titleMaxLines = 2,
                    subTitleMaxLines = 1,
                    viewType = 1,
                    actionType = 1,
                    dividerLeftMargin = 2
                )
            )
        }

        adapter.items = ibans
        // Rows 0 to list.size - 1 line up with list indexes, which the click handler relies on.
        showIbanDialog(onAddShebaClicked, onShebaClicked, list)
    }

    override fun showAmount(amount: String, colorRes: Int) {
        income = amount
        // amount must parse as a long; the formatted number and the toman label are then combined
        // into one span in the given color.
        val goal = PriceFormatter.format(amount.toLong())
        amountView.text = PriceFormatter.buildAmountSpan(
            goal,
            "  " + StringResources.instance.getString(R.string.toman),
            ResourceUtils.getColor(ctx, colorRes),
            ResourceUtils.getColor(ctx, colorRes),
            FontUtils.regularTypeface(ctx),
            FontUtils.lightTypeface(ctx),
            32f,
            14f
        )
    }

    /**
     * Rebuilds the card rows the same way as showPaymentOptions but installs no new click handler.
     * The handler still indexes the list captured by showIbanDialog, so taps match these rows only
     * while both lists hold the same cards in the same order.
     */
    override fun setPaymentMethods(list: ArrayList<CardData>) {
        adapter.items = ResourceUtils.toArrayList(list.map {
            ListItem(
                title = "${it.bankName} - ${it.owner}",
                subTitle = it.iban,
                icon = DebitCard.getBankLogo(it.cardNumber),
                subTitleFont = R.font.iran_sans_bold,
                imageTint = R.color.black,
                titleMaxLines = 2,
                subTitleMaxLines = 1,
                viewType = 1,
                actionType = 2,
                dividerLeftMargin = 1
            )
        })

        // Appended after the card rows are replaced, so the add row stays last.
        adapter.addItem(ListItem(title = ctx.getString(R.string.register_new_card), titleColor = ResourceUtils.getColor(ctx, R.color.green), iconTint = R.color.green, icon = R.drawable.ic_add_debit_card, titleFont = R.font.iran_yekan, imageTint = R.color.black, titleMaxLines = 2, subTitleMaxLines = 1, viewType = 1, actionType = 1, dividerLeftMargin = 2))
    }

    /**
     * The Done key on the amount keyboard runs the cancel listener; the IME option sets that key
     * to Done.
     */
    override fun setOnCancel(listener: () -> Unit) {
        amountInput.setEditorActionListener {
            listener()
        }
        amountInput.imeOption = EditorInfo.IME_ACTION_DONE
    }

    /**
     * The transparent window background lets the binding layout's own background show.
     * showIbanDialog caches the result, so binding.root is attached to only one dialog, since an
     * Android view can have only one parent.
     */
    fun createDialog(): AlertDialog {
        val dialog = AlertDialog.Builder(ctx).apply {
            setView(binding.root)
        }.create().apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    /**
     * Shows the red status text only when credit is short; a later true call leaves an already
     * shown message visible.
     */
    override fun setCreditSufficient(hasEnoughCredit: Boolean) {
        if (!hasEnoughCredit) {
            statusView.show()
            statusView.text = ctx.getString(R.string.not_enough_credit)
        }
    }

    /**
     * Reuses the cached dialog or creates it once. It then replaces the row touch listener with
     * one bound to this list and these callbacks, and sets the IBAN field's focus and click
     * handlers to open the dialog.
     */
    fun showIbanDialog(onAddShebaClicked: () -> Unit, onShebaClicked: () -> Unit, list: ArrayList<CardData>) {
        val dialog = ibanDialog ?: createDialog().also { ibanDialog = it }

        dialog.setCancelable(true)
        ibanTouchListener?.let { binding.ibanRv.removeOnItemTouchListener(it) }
        binding.ibanRv.addOnItemTouchListener(RecyclerItemTouchListener(ctx, binding.ibanRv, object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The last adapter row is the add row, which closes the dialog and hands off to
                // the add callback.
                if (position == adapter.itemCount - 1) {
                    dialog.dismiss()
                    onAddShebaClicked()
                } else {
                    // Must be set before setText, since the IBAN watcher may enable the submit
                    // button and a submit click reads this field.
                    this@ShebaView.mSelectedIban = list[position]
                    dialog.dismiss()
                    // Setting the text fires the IBAN watcher, which checks the 26-character
                    // length and the amount field.
                    ibanInput.setText(list[position].iban)
                    // Shows the bank and owner of the chosen card under the field.
                    ibanInput.setBottomInfo("${mSelectedIban.bankName} - ${mSelectedIban.owner}", R.color.dark_grey)
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        }).also { ibanTouchListener = it })

        // Typing is disabled in this field, so the picker opens when the field gains focus, or
        // on a tap while it keeps focus.
        ibanInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The caller's callback runs before the dialog is shown, on each focus gain.
                onShebaClicked()
                dialog.show()
            }
        }
        // Handles taps while the inner edit text already has focus, when no focus change fires.
        ibanInput.editText.setOnClickListener {
            onShebaClicked()
            dialog.show()
        }
    }

}
