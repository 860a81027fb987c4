/*
 * Shows a four-column grid of source banks and a Continue button, and sends the chosen bank's
 * payment flow to the presenter or the host activity. onCreateView builds the views, and
 * onViewCreated attaches the presenter, requests the banks and wires the button. The presenter's
 * showBanks callback replaces the placeholder cells, shows the info panel when there is text, and
 * installs single-select tap handling. The tapped bank goes into pendingSelection, whose setter
 * enables or disables Continue. Because lateinit views are assigned in onCreateView, every other
 * method assumes it has already run.
 */
package app.bank.mvp

import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import app.util.hide
import app.util.primaryTypeface
import app.util.secondaryTypeface
import app.util.setOnItemClickListener
import app.util.setVisible
import base.BaseFragment
import app.util.toArrayList
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.source_bank.BankListAdapter
import app.ui.layout.createIconButton
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.generateViewId
import splitties.views.inflate
import transfer2.BanksListResponse.Bank
import transfer2.BanksListResponse.PaymentType
import splitties.views.backgroundColorResource

class SourceBankFragment : BaseFragment(), BankListMvpView {

    private lateinit var rv: RecyclerView
    private lateinit var btnContinue: MaterialButton
    private lateinit var tvInfo: TextView
    private var selectedBank: Bank? = null
    /**
     * The grid's GridLayoutManager and the adapter both take this value, so the two always agree
     * on the column count.
     */
    private val spanCount = 4
    private lateinit var mActivity: CardsListActivity

    // Placeholder items shown until showBanks() supplies the real list
    private val bankItems = ArrayList<Bank>().apply {
        repeat(20) { add(Bank(isLocked = true)) }
    }
    /**
     * The adapter starts on the twenty locked placeholders and keeps them until showBanks calls
     * setBanks.
     */
    private val adapter = BankListAdapter(bankItems, spanCount)

    @javax.inject.Inject
    lateinit var mPresenter: BankListMvpPresenter<BankListMvpView>

    /**
     * The setter reads the lateinit btnContinue, so assigning this before onCreateView throws
     * UninitializedPropertyAccessException. Setting null disables Continue and setting any bank
     * enables it.
     */
    private var pendingSelection: Bank? = null
        set(value) {
            btnContinue.isEnabled = value != null
            field = value
        }

    companion object {
        fun newInstance(): SourceBankFragment {
            return SourceBankFragment()
        }
    }

    /**
     * rv and btnContinue are read here, so this relies on onCreateView having assigned them.
     */
    override fun onViewCreated(view: View) {
        mPresenter.attachView(this)
        mPresenter.loadBanks()
        rv.adapter = adapter
        btnContinue.setOnClickListener {
            // With no pending bank the tap does nothing. The bank's gatewayCode chooses the
            // branch, and any payment type not listed here is ignored.
            pendingSelection?.let { bank ->
                when (PaymentType.fromCode(bank.gatewayCode)) {
                    PaymentType.PARSIANMPG -> mPresenter.payWithParsian()
                    PaymentType.IRANKISHMPG -> mPresenter.registerDevice(phoneNumber, bank.code)
                    PaymentType.INTERNAL -> mActivity.openMoneyTransfer()
                    else -> Unit
                }
            }
        }
    }

    override fun showBanks(banks: List<Bank>, info: String) {
        // The IranKish gateway is left out above Android 11
        val bankList = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // The click handler indexes this same filtered list, so tap positions match the cells
            // the adapter draws.
            banks.filter { PaymentType.fromCode(it.gatewayCode) != PaymentType.IRANKISHMPG }.toArrayList()
        } else {
            banks.toArrayList()
        }
        adapter.setBanks(bankList)
        (tvInfo.parent as ViewGroup).setVisible(!info.isNullOrEmpty())
        if (info != null && info.isNotEmpty()) {
            tvInfo.text = info
        }
        // Each call installs a new listener, which replaces the earlier one and captures the
        // latest bankList.
        rv.setOnItemClickListener { _, position ->
            val bank: Bank = bankList[position]
            // selectedBank is recorded for every tap, even when the guard below then ignores the
            // tap.
            selectedBank = bank
            if (bank.isAvailable == true || bank.isLocked) return@setOnItemClickListener
            // Only one bank stays selected. If A at index 2 is selected and B at index 5 is
            // tapped, A is cleared and row 2 redrawn, then B is set and pendingSelection becomes
            // B. Tapping B again clears it and disables Continue.
            bankList.withIndex()
                    .firstOrNull { it.value.isSelected && it.value.code != bank.code }
                    ?.let {
                        it.value.isSelected = false
                        rv.adapter?.notifyItemChanged(it.index)
                    }
            bank.isSelected = !bank.isSelected
            pendingSelection = if (bank.isSelected) bank else null
            rv.adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Since offset * (-1) is subtracted, the bottom margin comes out as dip(56) + offset. For
     * example, offset 20 gives dip(56) + 20 pixels. The isInitialized check makes calls that
     * arrive before onCreateView do nothing.
     */
    fun updateButtonMargin(offset: Int) {
        if (this::btnContinue.isInitialized) {
            // The cast holds because btnContinue is added to a FrameLayout at the bottom of this
            // layout.
            btnContinue.layoutParams = (btnContinue.layoutParams as FrameLayout.LayoutParams).also {
                it.bottomMargin = requireActivity().dip(56) - offset * (-1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        return requireContext().verticalLayout {

            // The cast throws if the host is not a CardsListActivity. The INTERNAL branch of
            // Continue uses this reference.
            mActivity = (requireActivity() as CardsListActivity)

            layoutDirection = View.LAYOUT_DIRECTION_RTL

            add(textView {
                setText(R.string.finance_source_bank_list_title)
                textSize = 14F
                typeface = context.primaryTypeface()
            }, lParams(wrapContent, wrapContent) {
                horizontalMargin = dip(16)
                topMargin = dip(8)
                bottomMargin = dip(2)
            })

            add(constraintLayout(R.id.source_bank_fragment_constraint_layout) {
                // Kept hidden until showBanks receives non-empty info text.
                hide()
                layoutDirection = View.LAYOUT_DIRECTION_RTL
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.source_bank_fragment_background, null)

                val iconButton = context.createIconButton(R.drawable.source_bank_fragment_icon_button, R.color.white, dip(20), R.color.primaryColor, generateViewId())

                tvInfo = textView(generateViewId()) {
                    textSize = 10F
                    // letterSpacing exists only from API 21, so older devices keep the default
                    // spacing.
                    if (Build.VERSION.SDK_INT >= 21) {
                        letterSpacing = -0.01f
                    }
                    textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    setTextColor(color(R.color.address_card_view_icon_tint))
                    textSize = 12F
                    typeface = context.secondaryTypeface()
                }

                val contentPadding = dip(8)
                setPadding(contentPadding, contentPadding, contentPadding, contentPadding)

                add(frameLayout {
                    setBackgroundResource(R.drawable.popup_separator_bottom)
                    add(iconButton, lParams(dip(40), dip(40)) {
                        gravity = Gravity.CENTER
                    })
                }, lParams(dip(50), dip(50)) {
                    startOfParent()
                    topOfParent()
                    bottomOfParent()
                })

                add(tvInfo, lParams(matchConstraints, wrapContent) {
                    topOfParent()
                    // A 58dp start offset clears the 50dp icon frame plus an 8dp gap.
                    startOfParent(dip(58))
                    endOfParent(dip(8))
                })

            }, lParams(matchParent, wrapContent) {
                horizontalMargin = dip(8)
                topMargin = dip(8)
                bottomMargin = dip(16)
            })

            // The layout comes from a splitties resource that gives a RecyclerView with
            // scrollbars.
            rv = context.wrapCtxIfNeeded(NO_THEME)
                    .inflate<RecyclerView>(splitties.views.dsl.recyclerview.R.layout.recyclerview_with_scrollbars)
                    .apply {
                        layoutManager = GridLayoutManager(context, spanCount)
                    }
            // Zero height with weight 1 lets the grid take all the vertical space left between the
            // info panel and the button bar.
            add(rv, lParams(matchParent, 0) {
                weight = 1f
            })

            add(frameLayout {
                val framePadding = dip(16)
                setPadding(framePadding, framePadding, framePadding, framePadding)
                backgroundColorResource = R.color.colorPrimary
                // The button's corner radius and its height both come from the
                // site_content_padding dimension.
                val buttonCornerRadius = resources.getDimension(R.dimen.site_content_padding).toInt()
                btnContinue = MaterialComponentsStyles(context).button.filled {
                    includeFontPadding = false
                    setTextColor(color(R.color.white))
                    typeface = ResourcesCompat.getFont(context, R.font.iransans_bold)
                    textSize = 14F
                    setText(R.string.BTCFragment_Continue)
                    insetBottom = 0
                    insetTop = 0
                    setRippleColorResource(R.color.white_semi_transparent)
                    cornerRadius = buttonCornerRadius
                    setHeight(resources.getDimension(R.dimen.site_content_padding).toInt())
                    // The tint is primaryColor in the enabled state and colorBackground in the
                    // disabled state, so the button changes color as pendingSelection toggles
                    // isEnabled.
                    backgroundTintList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)), intArrayOf(ContextCompat.getColor(context, R.color.primaryColor), ContextCompat.getColor(context, R.color.colorBackground)))
                    // Continue stays disabled until a bank is selected through pendingSelection.
                    isEnabled = false
                }
                add(btnContinue, lParams(matchParent, wrapContent))
            }, lParams(matchParent, wrapContent))
        }
    }
}
