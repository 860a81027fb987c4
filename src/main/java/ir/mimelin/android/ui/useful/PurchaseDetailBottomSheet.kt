/*
 * Builds and shows a bottom-sheet purchase summary: a title and rows of label/value pairs, a
 * horizontal strip of payment-method tiles, and a confirm button whose look and action follow the
 * tile the user picks. Callers chain the builder methods (addItem, setTitle, setPaymentResponse,
 * setOnButtonClickListener and the flags) and finish with show(). Views are inflated in the
 * constructor, so the setters can write into them at once. setPaymentResponse turns the response
 * into PaymentGetWayModel entries for PaymentAdapter; tapping a PayWayView marks its model
 * selected, restyles the confirm button through updatePayButton and flashes the description.
 * Pressing the confirm button dismisses the sheet and routes to one PaymentActionListener callback
 * chosen from the selected model, while row data is mirrored into Firebase and Metrix analytics
 * when the sheet is shown.
 */
package ir.mimelin.android.ui.useful

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bundle.AnalyticsUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout
import app.flight.model.LayoutParamsFactory
import app.ui.passenger.BottomSheetRowData
import payment.PaymentUrlResponse
import util.StringUtils
import views.TextViewUtils
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.hide
import app.util.loadImageAdjustHeight
import app.util.show

/**
 * Holds all sheet state between builder calls; each builder method returns this so calls chain,
 * and show() reads whatever has accumulated.
 */
class PurchaseDetailBottomSheet(val context: Context) {

    /**
     * Set in initViews and cleared by dismissDialog; once it is null, later show() and
     * dismissDialog calls have nothing to act on.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var view: View? = null
    private var actionListener: PaymentActionListener? = null
    private var paymentUrlResponse: PaymentUrlResponse? = null

    private var isForAddCredit = false
    private var descriptionView: TextView? = null
    private var payButton: MaterialButton? = null
    /**
     * The tile last passed to updatePayButton with a non-null model; the confirm button's click
     * handler branches on its gateway.
     */
    private var selectedModel: PaymentGetWayModel? = null

    /**
     * Rows collected by addItem, rendered only when show() calls addItemViews.
     */
    private var items = ArrayList<BottomSheetRowData>()
    private var title = ""
    /**
     * Both default to true, but setPaymentResponse overwrites them from the response (false when
     * it is null), so values from setPayable or setCreditInfo only survive if set after it.
     */
    private var isPayable = true
    private var isSufficient = true
    private var showCancelButton = true
    private var credit = ""
    /**
     * Expected to hold a whole number as text: updatePayButton and show() divide it by 10 after
     * toLong, and the raw text is handed to onIncreaseCredit.
     */
    private var creditNeedsToIncrease = ""

    /**
     * Same key/value pairs in two shapes, the Bundle for Firebase and the map for Metrix; a
     * repeated key keeps the last value in both.
     */
    private var analyticBundle = Bundle()
    private var analyticsMap = HashMap<String, String>()

    /**
     * Views must exist before any builder call, since setPaymentResponse writes into them
     * immediately.
     */
    init {
        initViews()
    }

    /**
     * Appends one row per item under itemsColumn without clearing earlier rows, so each call adds
     * the full list again.
     */
    private fun addItemViews() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        for ((index, detail) in items.withIndex()) {
            val itemView = View.inflate(context, R.layout.item_box_signle_row, null)
            itemView.findViewById<TextView>(R.id.tvTitle).text = detail.title
            itemView.findViewById<TextView>(R.id.dataTv).text =
                if (detail.isSpannableTextView) detail.spannableStringBuilder else detail.data
            // Every row is full width with a fixed height of dimen_40.
            itemView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.dimen_40)
            )

            view?.findViewById<VerticalLinearLayout>(R.id.itemsColumn)?.addView(itemView)
        }
    }

    /**
     * Example: a row titled "Total" with data 120 stores "Total" -> "120"; if it also carries a
     * spannableStringBuilder, that string is put second and replaces the data value under the same
     * key. Rows without a title are shown but not logged.
     */
    fun addItem(model: BottomSheetRowData): PurchaseDetailBottomSheet {
        items.add(model)
        model.title?.let { title ->
            model.data?.let { itData -> putAnalytics(title, itData.toString()) }
            model.spannableStringBuilder?.let { itText -> putAnalytics(title, itText.toString()) }
        }

        return this
    }

    /**
     * Nulls the reference after dismissing, so a second call does nothing.
     */
    private fun dismissDialog() {
        bottomSheetDialog?.let {
            it.dismiss()
            bottomSheetDialog = null
        }
    }

    /**
     * confirmButton is the one held as payButton; the separate view with id payButton is another
     * control that bindClickListeners hides.
     */
    private fun initViews() {
        view = View.inflate(context, R.layout.payway_bottomsheet, null)
        view?.let { TextViewUtils.tintView(it, ResourceUtils.getColor(context, R.color.white)) }
        descriptionView = view?.findViewById(R.id.description)
        bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetStyle)
        payButton = view?.findViewById<MaterialButton?>(R.id.confirmButton)
        bindClickListeners()
    }

    fun setOnButtonClickListener(
        onButtonClick: PaymentActionListener
    ): PurchaseDetailBottomSheet {
        this.actionListener = onButtonClick
        return this
    }

    /**
     * isSufficient and creditNeedsToIncrease set here are overwritten if setPaymentResponse runs
     * afterwards.
     */
    fun setCreditInfo(
        isSufficient: Boolean,
        credit: String,
        creditNeedsToIncrease: String
    ): PurchaseDetailBottomSheet {
        this.isSufficient = isSufficient
        this.credit = credit
        this.creditNeedsToIncrease = creditNeedsToIncrease
        return this
    }

    private fun putAnalytics(key: String, value: String) {
        analyticBundle.putString(key, value)
        analyticsMap[key] = value
    }

    fun setForAddCredit(isForAddCredit: Boolean): PurchaseDetailBottomSheet {
        this.isForAddCredit = isForAddCredit
        return this
    }

    fun setPayable(isPayable: Boolean): PurchaseDetailBottomSheet {
        this.isPayable = isPayable
        return this
    }

    /**
     * Called from show(), so the "purchase" event carries every titled row added before that
     * point.
     */
    private fun logAnalytics() {
        context.let { FirebaseAnalytics.getInstance(it).logEvent("purchase", analyticBundle) }
        ir.metrix.Metrix.newEvent("", analyticsMap)
    }

    /**
     * Enables the confirm button only when a tile is chosen; a null model disables it and leaves
     * selectedModel unchanged. A wallet tile on a payable order with insufficient balance gets an
     * outlined style and a top-up label; a wallet tile with sufficient balance gets no restyle and
     * keeps the previous look; any other tile, or any tile when not payable, gets the filled
     * purchase style.
     */
    private fun updatePayButton(model: PaymentGetWayModel?) {
        payButton?.let {
            it.isEnabled = model != null
        }
        if (model == null) return
        if (model.paymentGateway.isWallet && isPayable) {
            // Reads the response directly rather than the isSufficient field, so a null response
            // or null flag skips this branch.
            if (paymentUrlResponse?.data?.isSufficient == false) {
                payButton?.apply {
                    // Example: creditNeedsToIncrease "250000" becomes 25000 before being formatted
                    // into purchase_bt_credit_format. Text that toLong cannot parse throws, and
                    // the catch block supplies the text instead.
                    val text = try {
                        this@PurchaseDetailBottomSheet.context.getString(
                            R.string.purchase_bt_credit_format,
                            PriceFormatter.format(creditNeedsToIncrease.toLong() / 10)
                        )
                    } catch (e: Exception) {
                        String.format(
                            "",
                            this@PurchaseDetailBottomSheet.context.getString(R.string.increase_credit),
                            this@PurchaseDetailBottomSheet.context.getString(R.string.in_amount)
                        )
                    }
                    // Outlined look: background01 fill, primary02 text and a 1 dp primary02
                    // stroke.
                    backgroundTintList =
                        ColorStateList.valueOf(
                            ResourceUtils.getColor(this@PurchaseDetailBottomSheet.context, R.color.background01)
                        )
                    setTextColor(ResourceUtils.getColor(this@PurchaseDetailBottomSheet.context, R.color.primary02))
                    setStrokeColorResource(R.color.primary02)

                    strokeWidth = ResourceUtils.dpToPx(1)
                    this.text = text
                }
            }
        } else {
            payButton?.apply {
                backgroundTintList =
                    ColorStateList.valueOf(
                        ResourceUtils.getColor(this@PurchaseDetailBottomSheet.context, R.color.primary00)
                    )
                setTextColor(ResourceUtils.getColor(this@PurchaseDetailBottomSheet.context, R.color.background01))
                setStrokeColorResource(R.color.primary00)
                // A zero stroke removes the outline the wallet branch may have set on an earlier
                // selection.
                strokeWidth = 0
                text =
                    this@PurchaseDetailBottomSheet.context.getString(R.string.purchase)
            }
        }
        // Only reached for non-null models, including wallet selections whose branch made no
        // visual change.
        selectedModel = model
    }

    /**
     * Hides the alternate pay, Jibit and cancel views, leaving the confirm button as the action
     * control; all routing happens in its click handler.
     */
    private fun bindClickListeners() {
        view?.findViewById<View>(R.id.payJibitBtn)?.hide()
        view?.findViewById<View>(R.id.payButton)?.hide()
        view?.findViewById<View>(R.id.cancelButton)?.hide()
        payButton?.setOnClickListener {
            // Order matters: the wallet check comes first, so a wallet gateway never reaches the
            // isOnlineGateway checks. With no selection every condition compares null and nothing
            // happens.
            when {
                selectedModel?.paymentGateway?.isWallet == true -> {//profile
                    dismissDialog()
                    // Insufficient balance or missing response data sends the amount to top up
                    // instead of paying.
                    if (paymentUrlResponse?.data?.isSufficient == true) {
                        logSelectItem("Wallet")
                        actionListener?.onPayWithWallet()
                    } else {
                        actionListener?.onIncreaseCredit(creditNeedsToIncrease)
                    }
                }
                // Any non-wallet gateway whose isOnlineGateway is false is handled as a cancel.
                selectedModel?.paymentGateway?.isOnlineGateway == false -> {//cancel
                    dismissDialog()
                    actionListener?.onPaymentCancelled()
                    logSelectItem("")
                }
                // Analytics is logged before dismissal here, unlike the cancel branch; a missing
                // paymentUrl is replaced by an empty string.
                selectedModel?.paymentGateway?.isOnlineGateway == true -> {//other gateways
                    logSelectItem(selectedModel?.paymentGateway?.gatewayName.toString())
                    dismissDialog()
                    actionListener?.onPaymentUrlReady(
                        selectedModel?.paymentGateway?.paymentUrl ?: ""
                    )
                }
            }
        }
    }

    /**
     * Sends a Firebase "select_item" event tagged with the chosen method and a fixed item name.
     */
    private fun logSelectItem(method: String) {
        val bundle = Bundle()
        AnalyticsUtils.putString(bundle, "method", method)
        AnalyticsUtils.putString(bundle, "item_name", "Invoice_Payment")
        context.let { FirebaseAnalytics.getInstance(it).logEvent("select_item", bundle) }
    }

    /**
     * Runs after the constructor has inflated the views and before show(). It resets isSufficient,
     * creditNeedsToIncrease and isPayable from the response, falling back to false, an empty
     * string and false when the response or its data is null. isPayWithCredit preselects the
     * profile tile.
     */
    fun setPaymentResponse(
        paymentUrlResponse: PaymentUrlResponse?,
        isPayWithCredit: Boolean
    ): PurchaseDetailBottomSheet {
        this.paymentUrlResponse = paymentUrlResponse
        val responseData = paymentUrlResponse?.data
        isSufficient = responseData?.isSufficient ?: false
        creditNeedsToIncrease = responseData?.creditNeedsToIncrease ?: ""
        isPayable = responseData?.isPayable ?: false
        view?.findViewById<TextView>(R.id.orderAmount)?.apply {
            // Balance is converted to Int. A null balance leaves the field as inflated, zero hides
            // the whole wallet row, and any other amount is shown styled with the toman prefix.
            val intAmount = paymentUrlResponse?.data?.balance?.toInt()
            if (intAmount != null) {
                if (intAmount == 0) {
                    view?.findViewById<LinearLayout>(R.id.walletLayout)?.hide()
                } else {
                    val styledText = PriceFormatter.styleAmount(
                        amount = PriceFormatter.format(intAmount.toLong()),
                        prefix = this@PurchaseDetailBottomSheet.context.getString(R.string.toman),
                        amountSize = 16f,
                        prefixSize = 12f,
                        amountColor = ContextCompat.getColor(this@PurchaseDetailBottomSheet.context, R.color.primary00),
                        prefixColor = ContextCompat.getColor(this@PurchaseDetailBottomSheet.context, R.color.primary00),
                        amountFont = FontUtils.getRegularTypeface(this.context),
                        prefixFont = FontUtils.getBoldTypeface(this@PurchaseDetailBottomSheet.context)
                    )

                    text = styledText
                }
            }
        }
        // Without a description the view is hidden; otherwise it is shown with the text.
        responseData?.description?.let {
            descriptionView?.apply {
                show()
                text = it
            }
        } ?: descriptionView?.hide()

        val gateways =
            responseData?.gateways?.items
                ?: emptyList()

        val layout = view?.findViewById<RecyclerView>(R.id.itemsList)
        // Tile order: profile (only when payable), wallet item, cancel item, then the server
        // gateways in their given order.
        val paymentModels = mutableListOf<PaymentGetWayModel>()
        if (responseData?.isPayable == true) {
            // Built locally rather than taken from the server list, and marked as credit and
            // non-interactive.
            val profilePayment =
                PaymentUrlResponse.PaymentGateway().apply {
                    iconRes = R.drawable.ic_profile
                    isInteractive = false
                    isCredit = true
                }
            PaymentGetWayModel(profilePayment, isPayWithCredit).apply {
                // Preselecting here runs updatePayButton before the adapter exists, so the confirm
                // button starts enabled and styled; without a preselection its enabled state stays
                // as inflated until a tile is tapped.
                if (isSelected && isPayable) updatePayButton(this)
                paymentModels.add(this)
            }
        }

        if (responseData?.hasWalletItem == true) {
            val walletModel =
                PaymentUrlResponse.PaymentGateway().apply {
                    iconRes = R.drawable.ic_wallet
                    isInteractive = false
                    isCredit = false
                    isHighlighted = true
                }
            // Wallet and cancel tiles start unselected.
            paymentModels.add(PaymentGetWayModel(walletModel))
        }

        if (responseData?.hasCancelItem == true) {
            val cancelBtn =
                PaymentUrlResponse.PaymentGateway().apply {
                    iconRes = R.drawable.ic_cancel
                    isInteractive = false
                    isCredit = false
                }
            paymentModels.add(PaymentGetWayModel(cancelBtn))
        }

        paymentModels.addAll(gateways.map { PaymentGetWayModel(it) })

        // Tiles scroll horizontally; a new adapter replaces any earlier one if this method runs
        // again.
        layout?.let {
            it.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            it.adapter = PaymentAdapter(paymentModels)
        }

        return this
    }

    fun setTitle(title: String?): PurchaseDetailBottomSheet {
        this.title = title.orEmpty()
        return this
    }

    /**
     * Rows, analytics and button state are finalized here, so addItem or setTitle calls made after
     * show() do not change what is displayed.
     */
    fun show() {
        addItemViews()
        logAnalytics()
        when {
            // These branches act on the view with id payButton, which bindClickListeners has
            // already hidden; the confirm button is styled by updatePayButton instead.
            !isPayable -> view?.findViewById<View>(R.id.payButton)?.hide()

            isPayable && !isSufficient -> {
                view?.findViewById<Button>(R.id.payButton)?.apply {
                    // Same conversion as in updatePayButton: divide by 10, with the catch block
                    // taking over on a parse failure.
                    val text = try {
                        this@PurchaseDetailBottomSheet.context.getString(
                            R.string.purchase_bt_credit_format,
                            PriceFormatter.format(creditNeedsToIncrease.toLong() / 10)
                        )
                    } catch (e: Exception) {
                        String.format(
                            "",
                            this@PurchaseDetailBottomSheet.context.getString(R.string.increase_credit),
                            this@PurchaseDetailBottomSheet.context.getString(R.string.in_amount)
                        )
                    }
                    setText(text)
                }
                // Dims the button to 60% opacity.
                view?.findViewById<MaterialButton>(R.id.payButton)?.apply { alpha = 0.6f }
            }
        }
        if (!showCancelButton)
            view?.findViewById<Button>(R.id.cancelButton)?.hide()

        // view is set by initViews in the constructor, so the non-null assertion holds.
        bottomSheetDialog?.setContentView(view!!)
        // The behavior comes from the container the dialog placed the view in, which only exists
        // after setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View)
        bottomSheetBehavior?.setState(3)
        bottomSheetDialog?.show()
    }

    /**
     * Inner class so tiles can call back into the sheet's updatePayButton and descriptionView.
     */
    inner class PaymentAdapter(private val paymentGatewayList: List<PaymentGetWayModel>) :
        RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {

        /**
         * Passes first/last flags so the end tiles get wider outer margins.
         */
        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            holder.bind(
                paymentGatewayList[position],
                position == 0,
                position == paymentGatewayList.lastIndex
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
            val payWayView = PayWayView(parent.context)
            return PaymentViewHolder(payWayView)
        }

        override fun getItemCount(): Int {
            return paymentGatewayList.size
        }

        inner class PaymentViewHolder(private val payWayView: PayWayView) :
            RecyclerView.ViewHolder(payWayView) {
            @SuppressLint("Recycle")
            fun bind(
                paymentGetWayModel: PaymentGetWayModel,
                isFirstItem: Boolean,
                isLastItem: Boolean
            ) {
                // Example: in a three-tile list the first tile gets start 8 and end 4, the middle
                // 4 and 4, the last 4 and 8; a single tile gets 8 on both sides.
                itemView.layoutParams = LayoutParamsFactory.frameParams(
                    width = 96,
                    height = 96f,
                    gravity = Gravity.CENTER,
                    start = if (isFirstItem) 8f else 4f,
                    top = 4f,
                    end = if (isLastItem) 8f else 4f,
                    bottom = 4f
                )
                payWayView.setPaymentGetWayModel(paymentGetWayModel)
                val adapter = this@PaymentAdapter
                val sheet = this@PurchaseDetailBottomSheet
                // Clears every model's selection, marks the tapped one, updates the confirm
                // button, flashes the description, then rebinds all tiles so they restyle.
                payWayView.setOnItemClickListener { model ->
                    adapter.paymentGatewayList.forEach { it.isSelected = false }
                    model?.isSelected = true
                    sheet.updatePayButton(model)
                    // First half of the flash: the description text fades from primary01 to
                    // background01 and its background from background01 to secondary01, together
                    // over 1000 ms.
                    val textColorAnimator = ValueAnimator.ofObject(
                        ArgbEvaluator(),
                        ResourceUtils.getColor(
                            sheet.context,
                            R.color.primary01
                        ),
                        ResourceUtils.getColor(
                            sheet.context,
                            R.color.background01
                        )
                    )
                    val backgroundColorAnimator = ValueAnimator.ofObject(
                        ArgbEvaluator(),
                        ResourceUtils.getColor(
                            sheet.context,
                            R.color.background01
                        ),
                        ResourceUtils.getColor(
                            sheet.context,
                            R.color.secondary01
                        )
                    )

                    val animatorSet = AnimatorSet()
                    textColorAnimator.addUpdateListener { animator ->
                        val color = animator.animatedValue as Int
                        sheet.descriptionView?.setTextColor(color)
                    }

                    backgroundColorAnimator.addUpdateListener { animator ->
                        val color = animator.animatedValue as Int
                        sheet.descriptionView?.setBackgroundColor(color)
                    }

                    animatorSet.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // The second half starts only when the first ends: the reverse colors over
                        // another 1000 ms, leaving the description back in its starting colors.
                        override fun onAnimationEnd(animation: Animator) {

                            val descriptionTextColorAnimator = ValueAnimator.ofObject(
                                ArgbEvaluator(),
                                ResourceUtils.getColor(
                                    sheet.context,
                                    R.color.background01
                                ),
                                ResourceUtils.getColor(
                                    sheet.context,
                                    R.color.primary01
                                )
                            )
                            val descriptionBackgroundColorAnimator = ValueAnimator.ofObject(
                                ArgbEvaluator(),
                                ResourceUtils.getColor(
                                    sheet.context,
                                    R.color.secondary01
                                ),
                                ResourceUtils.getColor(
                                    sheet.context,
                                    R.color.background01
                                )
                            )

                            descriptionTextColorAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                override fun onAnimationUpdate(animation: ValueAnimator) {
                                    val color = animation.animatedValue as Int
                                    sheet.descriptionView?.setTextColor(color)
                                }
                            })

                            descriptionBackgroundColorAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                                override fun onAnimationUpdate(animation: ValueAnimator) {
                                    val color = animation.animatedValue as Int
                                    sheet.descriptionView?.setBackgroundColor(color)
                                }
                            })

                            val descriptionAnimatorSet = AnimatorSet().apply {
                                duration = 1000
                                playTogether(descriptionTextColorAnimator, descriptionBackgroundColorAnimator)
                            }
                            descriptionAnimatorSet.start()
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })

                    animatorSet.playTogether(textColorAnimator, backgroundColorAnimator)
                    animatorSet.duration = 1000
                    animatorSet.start()
                    // A full rebind is needed because selection flags changed on tiles other than
                    // the tapped one.
                    adapter.notifyDataSetChanged()
                }
                // The title sits at the top and the icon at the bottom, both centered
                // horizontally.
                payWayView.textView.layoutParams = LayoutParamsFactory.createParams(
                    LayoutParamsFactory.defaultSize(),
                    0,
                    3f,
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    start = 4,
                    end = 4
                )

                payWayView.imageView.layoutParams = LayoutParamsFactory.createParams(
                    LayoutParamsFactory.defaultSize(),
                    0,
                    4f,
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    start = 24,
                    top = 8,
                    end = 24
                )
                payWayView.imageView.adjustViewBounds = true
            }
        }
    }

    companion object Companion

    /**
     * One tile: the inflated item_pay_way layout is added as its child, and the whole frame
     * handles clicks.
     */
    class PayWayView(context: Context) : FrameLayout(context) {

        val layout: View
        val imageView: ImageView
        val textView: TextView
        val frame: FrameLayout
        val root: FrameLayout
        /**
         * JVM names are changed so these property setters do not clash with the explicit
         * setOnItemClickListener and setPaymentGetWayModel functions, which share their JVM
         * signatures.
         */
        @set:JvmName("assignPaymentGetWayModel")
        var paymentGetWayModel: PaymentGetWayModel? = null
        @set:JvmName("assignOnItemClickListener")
        var onItemClickListener: ((PaymentGetWayModel?) -> Unit)? = null

        init {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            layout = LayoutInflater.from(context).inflate(R.layout.item_pay_way, this, false)
            imageView = layout.findViewById(R.id.ivLogo)
            textView = layout.findViewById(R.id.tvTitle)
            frame = layout.findViewById(R.id.frame)
            root = layout.findViewById(R.id.root)
            addView(layout)
            // Reports the model held at tap time, which changes when a recycled view is rebound.
            setOnClickListener { onItemClickListener?.invoke(paymentGetWayModel) }
        }

        fun setOnItemClickListener(onItemClickListener: (PaymentGetWayModel?) -> Unit) {
            this.onItemClickListener = onItemClickListener
        }

        /**
         * Selected tiles get the primary gradient, background02 text and a hidden overlay frame;
         * others get the secondary01 gradient, primary01 text and a half-transparent frame.
         */
        fun setPaymentGetWayModel(paymentGetWayModel: PaymentGetWayModel) {
            this.paymentGetWayModel = paymentGetWayModel
            textView.text = paymentGetWayModel.paymentGateway.title
            layout.background = when {
                paymentGetWayModel.isSelected -> {
                    frame.alpha = 0f
                    textView.setTextColor(
                        ContextCompat.getColor(context, R.color.background02)
                    )
                    androidx.core.content.ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_gradient_primary_topstart_topend_bottomstart
                    )
                }

                else -> {
                    frame.alpha = 0.5f
                    textView.setTextColor(ContextCompat.getColor(context, R.color.primary01))
                    androidx.core.content.ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_gradient_secondary01
                    )
                }
            }

            val iconUrl = paymentGetWayModel.paymentGateway.iconUrl
            val iconRes = paymentGetWayModel.paymentGateway.iconRes
            // A non-empty iconUrl takes precedence over iconRes, with ic_qr_code passed to the
            // loader. If neither is set the image is not touched, so a recycled view keeps its
            // previous icon.
            when {
                !StringUtils.isEmpty(iconUrl) -> imageView.loadImageAdjustHeight(
                    iconUrl,
                    R.drawable.ic_qr_code
                )

                iconRes != null -> imageView.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(context, iconRes)
                )
            }

            invalidate()
        }
    }

    /**
     * At most one of these runs per confirm press, always after the sheet has been dismissed.
     */
    interface PaymentActionListener {
        fun onPayWithWallet()
        fun onIncreaseCredit(creditNeedsToIncrease: String)
        fun onPaymentUrlReady(paymentUrl: String)
        fun onPaymentCancelled()
    }

    /**
     * Data class equality includes the mutable isSelected flag.
     */
    data class PaymentGetWayModel(
        val paymentGateway: PaymentUrlResponse.PaymentGateway,
        var isSelected: Boolean = false
    )
}
