/*
 * Builds a bottom-sheet dialog where the user enters an amount to convert into credit, enabling
 * the pay button only while that amount does not exceed the current credit. The init block creates
 * every child view, reads the view getter once to lay them into a ConstraintLayout, and hands that
 * layout to a BottomSheetDialog that opens fully expanded. setCurrentCredit must run before the
 * amount check works, because it stores currentCredit and attaches the text listener that reads
 * it. showSheet and dismissSheet only show and hide the dialog, and the pay listener receives the
 * trimmed text of the field.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import app.util.PriceFormatter
import app.util.getBoldTypeface
import app.util.getSecondaryTypeface
import app.util.getTypeface
import app.util.resolveColor
import app.util.resolveString
import app.util.tint
import app.util.toReadablePrice
import ir.mimelin.android.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles

class ConvertToCreditBottomSheet(context: Context) : View(context) {
    /**
     * Written by setCurrentCredit and read by the text listener it installs, so every check uses
     * the value from the latest call.
     */
    private var currentCredit: Int = 0
    private val divider: ir.mimelin.android.widget.DividerView
    private val dialog: BottomSheetDialog
    private val behavior: BottomSheetBehavior<*>

    private val titleText: TextView
    private val subtitleText: TextView
    private val currencyText: TextView
    private val creditValueText: TextView
    var btnPay: MaterialButton
    private val spannableText: SpannableTextView
    /**
     * Keeps the single layout built in init, because the view getter adds these same child
     * instances to a new ConstraintLayout on each read.
     */
    private var contentView: View?
    var edCredit: CustomEditText

    init {
        titleText = textView {
            typeface = getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(color(R.color.colorTextPrimary))
            text = resolveString(R.string.convert_to_credit)
        }
        subtitleText = textView {
            typeface = getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(color(R.color.colorTextPrimary))
            text = resolveString(R.string.approx_value)
        }
        currencyText = textView {
            typeface = getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(color(R.color.colorTextAlt))
            // getDrawable may return null, so the tint is applied only when the chevron resolves,
            // and the drawable goes in the right-hand slot.
            val chevron = ContextCompat.getDrawable(context, R.drawable.ic_chevron_left)
            chevron?.apply { tint(resolveColor(R.color.colorGray)) }
            setCompoundDrawablesWithIntrinsicBounds(null, null, chevron, null)
            compoundDrawablePadding = dip(16)
        }
        creditValueText = textView {
            text = "0"
            typeface = getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(color(R.color.colorSecondary))
        }
        edCredit = CustomEditText(context).apply {
            hint = resolveString(R.string.amount_rial)
            // A number-only input type gives a digits keyboard, which fits the toLong parse in the
            // text listener.
            inputType = InputType.TYPE_CLASS_NUMBER
            setPriceInputFormat()
            setMaxLength(10)
        }
        divider = ir.mimelin.android.widget.DividerView(context)
        spannableText = SpannableTextView(context)
        // This radius equals the button height set below, which is more than half the height, so
        // both ends become fully rounded.
        val btnRadius = context.resources.getDimension(R.dimen.btn_height).toInt()
        btnPay = MaterialComponentsStyles(context).button.unelevated {
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(color(R.color.white))
            typeface = ResourcesCompat.getFont(this.context, R.font.font_regular)
            textSize = 14f
            setText(R.string.convert_to_credit)
            setInsetBottom(0)
            setInsetTop(0)
            setRippleColorResource(R.color.md_blue_A100)
            cornerRadius = btnRadius
            setHeight(this.context.resources.getDimension(R.dimen.btn_height).toInt())
            // ColorStateList uses the first state that matches, so an enabled button gets
            // colorAccent and a disabled one (the negated attribute) gets colorGrayMedium.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            )
            val colorTI = intArrayOf(ContextCompat.getColor(this.context, R.color.colorAccent), ContextCompat.getColor(this.context, R.color.colorGrayMedium))

            backgroundTintList = ColorStateList(states, colorTI)
        }
        // Stays disabled until, after setCurrentCredit, the field holds an amount no larger than
        // the current credit.
        btnPay.isEnabled = false
        initViews()
        contentView = this.view
        dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
        // setContentView wraps the layout in the dialog's sheet container, so contentView has its
        // parent only after this call, which BottomSheetBehavior.from on the next line needs.
        dialog.setContentView(contentView!!)
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        // A zero peek height means the collapsed state shows none of the sheet, so the sheet is
        // either fully open or out of view.
        behavior.setPeekHeight(dip(0), true)
    }

    fun setOnPayClickListener(listener: (String) -> Unit) {
        // The text is read when the button is clicked, not when the listener is set, and is passed
        // on as a trimmed string without parsing.
        btnPay.setOnClickListener { listener.invoke(getText()) }
    }

    fun dismissSheet() {
        dialog.dismiss()
    }

    fun showSheet() {
        dialog.show()
    }

    /**
     * An empty or all-whitespace field yields an empty string.
     */
    fun getText(): String = edCredit.text.trim().toString()

    val view: View
        get() = constraintLayout {
            add(titleText, lParams(wrapContent, wrapContent) {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                // This margin is 32 raw pixels, while every other offset in this layout goes
                // through dip.
                topMargin = 32
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            })

            add(divider, lParams(matchParent, dip(1)) {
                topToBottomOf(titleText, dip(16))
            })

            add(creditValueText, lParams(wrapContent, wrapContent) {
                topToBottomOf(divider, dip(8))
                startOfParent(dip(16))
            })

            // Constraining both top and bottom to creditValueText centers the subtitle vertically
            // on that line, at the end side.
            add(subtitleText, lParams(wrapContent, wrapContent) {
                topToTopOf(creditValueText)
                bottomToBottomOf(creditValueText)
                endOfParent(dip(16))
            })

            add(edCredit, lParams(matchParent, wrapContent) {
                topToBottomOf(creditValueText, dip(24))
                startOfParent(dip(16))
                endOfParent(dip(16))
            })

            add(spannableText, lParams(matchParent, wrapContent) {
                topToBottomOf(edCredit, dip(24))
                startOfParent(dip(16))
                endOfParent(dip(16))
            })

            add(btnPay, lParams(matchParent, wrapContent) {
                topToBottomOf(spannableText, dip(24))
                startOfParent(dip(16))
                endOfParent(dip(16))
                // The bottom constraint closes the vertical chain from title to button, so the
                // layout's height wraps its content inside the sheet.
                bottomOfParent(dip(24))
            })
        }

    fun setActionDoneListener(code: () -> Unit) {
        // The editor action's own arguments are ignored and the callback is simply run.
        edCredit.setEditorActionListener { code.invoke() }
    }

    fun setCurrentCredit(credit: String, minCreditRial: String) {
        // credit must be a plain integer string after trimming, or toInt throws; it is parsed
        // again as a Long for the formatted display.
        currentCredit = credit.trim().toInt()
        val currencySpanString =
            PriceFormatter.formatDecimalSeparator(credit.trim().toLong()) + " "
        val titleSpanString = resolveString(R.string.credit)
        val normalizedTextSize = 20f
        val highlightedTextSize = 12f
        creditValueText.text = PriceFormatter.buildCreditSpannable(
            currencySpanString,
            titleSpanString,
            resolveColor(R.color.colorPrimary),
            resolveColor(R.color.colorPrimary),
            getTypeface(context),
            getSecondaryTypeface(context),
            normalizedTextSize,
            highlightedTextSize
        )
        spannableText.highlightedTextColor = resolveColor(R.color.colorAccent)
        // Integer division drops the remainder, so a minCreditRial of "50005" is shown as 5000
        // before toReadablePrice formats it.
        spannableText.mainText = context.getString(
            R.string.sbmt_order,
            (minCreditRial.toInt() / 10).toString().toReadablePrice()
        )
        edCredit.setMTextChangeListener(object :
            CustomEditText.AmountTextChangeListener {
            override fun onTextChanged(text: String?) {
                // A null or empty text leaves the button as it was, so clearing the field keeps
                // its last enabled state. For a credit of 1000, typing "999" enables the button
                // and "1001" disables it, with getText re-reading the field instead of using text.
                if (text != null && text.length > 0) {
                    btnPay.isEnabled = getText().toLong() <= currentCredit
                }
            }

            override fun onTextCleared() {

            }

        })
    }

    fun initViews() {
    }
}
