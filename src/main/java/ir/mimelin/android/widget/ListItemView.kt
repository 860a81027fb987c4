/*
 * Draws one horizontal list row with an optional start control (icon, switch or text), a weighted
 * text column holding a title and an optional subtitle, and an optional end control (icon or radio
 * button). All display settings are kept in mutable properties, either copied from a ListItem by
 * bindItem or read from XML attributes and then bound. Each bind clears every child and rebuilds
 * the row through refreshViews. Public setters act only on the child views made by the latest
 * rebuild, and most of them check the current type values first. Setters and listeners must
 * therefore be applied after bindItem, and applied again after any later bind.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.util.applyTextColor
import app.util.endPadding
import app.util.startPadding
import ir.mimelin.android.R
import app.ui.passenger.ListItem
import app.util.Logger
import app.util.getBoldFont
import app.util.getColorCompat
import app.util.getDefaultFont
import app.util.getDrawableCompat
import app.util.getFont
import app.util.hide
import app.util.loadImageWithPlaceholder
import app.util.resolveColor
import app.util.show

@SuppressLint("ViewConstructor")
class ListItemView : LinearLayout {
    @DrawableRes
    var mIconRes: Int? = null
    /**
     * Used only when mIconRes is null and this string is not empty, so an empty string means no
     * remote icon.
     */
    var mIconUrl = ""
    @StringRes
    var mTitleRes: Int? = null
    var mTitle: String? = null
    @ColorInt
    var mSubTitleColor: Int? = null
    @FontRes
    var mSubTitleFontRes: Int? = null
    @ColorRes
    var mIconColorRes: Int? = null
    var mSubTitle: String? = null
    /**
     * Derived from mItemType in refreshViews and applied as minimumHeight, so taller content can
     * still grow the row.
     */
    private var itemHeight = 0
    private var rightIconView: AppCompatImageView? = null
    private var leftIconView: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    private var subTitleView: AppCompatTextView? = null
    /**
     * Vertical column for the title and subtitle, created in createTitleView; createSubTitleView
     * adds to it, so it has to run after that method.
     */
    private var textContainer: LinearLayout? = null
    private var radioButton: AppCompatRadioButton? = null
    var mTitleColor: Int? = null
    var mTitleFont: Int? = null

    @DrawableRes
    var mLeftIconRes: Int? = null
    @ColorRes
    var mLeftIconColor: Int? = null

    /**
     * 2 builds an icon, 3 a switch and 4 a text view; any other value, including 1, leaves the
     * start slot empty.
     */
    var mLeftItemType = 1

    private var switchView: SwitchCompat? = null

    private var leftTextView: AppCompatTextView? = null
    var mLeftSpannable: SpannableStringBuilder? = null

    /**
     * Read only while the left icon is being built, so a change takes effect at the next
     * refreshViews.
     */
    var mLeftIconIsClickable = true

    /**
     * Looked up at click time rather than captured, so it can be assigned before or after
     * bindItem.
     */
    var mLeftIconClickListener: OnLeftIconClickListener? = null
    /**
     * 2 adds a subtitle and uses the height_padding height; every other value shows only the title
     * and uses six_margin.
     */
    var mItemType = 1

    private var singleLineTitle = false
    private var singleLineSubTitle = false

    @ColorRes
    var mLeftTextColor: Int? = null

    var mLeftText: String? = null

    var mTextItemType: Int = 1

    /**
     * 2 builds an icon and 6 a radio button; other values leave the end slot empty. Any value
     * other than 1 also changes the text column's right margin.
     */
    var mRightItemType: Int = 2



    /**
     * Creates no children; the row stays empty until bindItem is called.
     */
    constructor(context: Context) : super(context, null, 0)

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs, 0) {

        val attrArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ListItemView,
            0,
            0
        )

        mLeftItemType = attrArray.getInt(R.styleable.ListItemView_lri_leftType, 1)

        // A zero result is turned into null so that setRightIcon and setLeftIcon skip it.
        mIconRes = attrArray.getInt(R.styleable.ListItemView_lri_icon_res, 0).takeIf { it != 0 }
        mLeftIconRes = attrArray.getInt(R.styleable.ListItemView_lri_left_icon_res, 0).takeIf { it != 0 }

        mIconColorRes = attrArray.getInt(R.styleable.ListItemView_lri_iconColor, R.color.colorAccent)

        // Zero means no title resource and becomes null in the ListItem below, so the plain-string
        // title is used instead.
        mTitleRes = attrArray.getInt(R.styleable.ListItemView_lri_title_res, 0)
        mTitle = attrArray.getString(R.styleable.ListItemView_lri_title)

        mSubTitle = attrArray.getString(R.styleable.ListItemView_lri_subTitle)
        // The fallback is an already resolved colour int, not a resource id.
        mSubTitleColor = attrArray.getInt(R.styleable.ListItemView_lri_subTitle_color, context.getColorCompat(R.color.subTitleColor))

        mRightItemType = attrArray.getInt(
            R.styleable.ListItemView_lri_rightType,
            1
        )

        mLeftItemType = attrArray.getInt(R.styleable.ListItemView_lri_leftType, 1)

        mTextItemType = attrArray.getInt(R.styleable.ListItemView_lri_textItemType, 1)

        mItemType = attrArray.getInt(R.styleable.ListItemView_lri_item_type, 1)

        // bindItem overwrites every field from this ListItem, so fields not passed here, such as
        // title colour and fonts, take whatever ListItem supplies for them.
        bindItem(
            ListItem(
                iconColor = mIconColorRes,
                iconRes = mIconRes,
                leftIconRes = mLeftIconRes,
                titleRes = if (mTitleRes != 0) mTitleRes else null,
                title = mTitle,
                subTitle = mSubTitle,
                subTitleColor = mSubTitleColor,
                rightType = mRightItemType,
                leftItemType = mLeftItemType,
                textType = mTextItemType,
                itemType = mItemType
            )
        )

        attrArray.recycle()

        init()
    }

    /**
     * Does nothing unless mRightItemType 2 has created rightIconView; 0 is passed as the
     * placeholder.
     */
    private fun setIconUrl(iconUrl: String) {
        rightIconView?.loadImageWithPlaceholder(iconUrl, 0)
    }

    /**
     * Copies every display field and then rebuilds through refreshViews; removeAllViews runs first
     * so repeated binds don't pile up children. Returns this so calls can be chained.
     */
    fun bindItem(listItem: ListItem): ListItemView {
        removeAllViews()
        this.mIconRes = listItem.iconRes
        this.mIconUrl = listItem.iconUrl
        this.mTitleRes = listItem.titleRes
        this.mTitle = listItem.title
        this.mSubTitle = listItem.subTitle
        this.mSubTitleColor = listItem.subTitleColor
        this.mSubTitleFontRes = listItem.subTitleFontRes
        this.mIconColorRes = listItem.iconColor
        this.mTitleFont = listItem.titleFont
        this.mTitleColor = listItem.titleColor
        this.mLeftItemType = listItem.leftItemType
        this.mLeftIconIsClickable = listItem.isLeftIconClickable
        this.mLeftIconRes = listItem.leftIconRes
        this.mLeftIconColor = listItem.leftIconColor
        this.mRightItemType = listItem.rightType
        this.mTextItemType = listItem.textType
        this.mItemType = listItem.itemType
        this.mLeftSpannable  = listItem.leftSpanTExt
        this.mLeftText = listItem.leftText
        this.mLeftTextColor = listItem.leftTextColor

        // Stored before the rebuild because the title and subtitle views read these flags only
        // when they are created.
        this.singleLineTitle = listItem.isSingleLineTitle
        this.singleLineSubTitle = listItem.isSingleLineSubTitle

        refreshViews()
        return this

    }

    /**
     * Ignored for every other right type, even if radioButton still holds a button from an earlier
     * bind.
     */
    fun setRadioChecked(check: Boolean) {
        // 6: radio button on the right side
        if (mRightItemType == 6)
            radioButton?.isChecked = check
    }

    /**
     * Called first in refreshViews, so the start control becomes the first child of the row.
     */
    fun createLeftView() {
        // 2: icon, 3: switch, 4: text
        when (mLeftItemType) {

            2 -> {
                leftIconView = AppCompatImageView(context)
                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

                leftIconView?.startPadding(resources.getDimensionPixelSize(2131165272))
                leftIconView?.endPadding(resources.getDimensionPixelSize(2131165272))

                // Resolves the theme's selectable background so that taps on the icon show
                // feedback.
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackground,
                    outValue,
                    true
                )
                leftIconView?.run {
                    setBackgroundResource(outValue.resourceId)
                }
                // When the icon isn't clickable, no listener is attached either, and taps fall
                // through to the row.
                leftIconView?.isClickable = mLeftIconIsClickable
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                leftIconView?.layoutParams = layoutParams


                // mLeftIconColor is a colour resource and is resolved here; null keeps the
                // drawable's own colours.
                if (mLeftIconColor != null) {
                    leftIconView?.setColorFilter(context.getColorCompat(mLeftIconColor!!))
                }

                if (mLeftIconIsClickable)
                    leftIconView?.setOnClickListener {
                        mLeftIconClickListener?.onClick()
                    }

                addView(leftIconView)
            }

            3 -> {
                switchView = SwitchCompat(context)
                // Mirrors the switch horizontally.
                switchView?.rotationY = 180f

                val switchParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                switchParams.topMargin = resources.getDimensionPixelSize(R.dimen.half_margin)
                switchParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.half_margin)
                switchParams.leftMargin = resources.getDimensionPixelSize(R.dimen.one_margin)
                switchView?.layoutParams = switchParams

                // The switch ignores touches and focus, so taps reach the row; its state changes
                // only through setSwitchCheck or toggleSwitch.
                switchView?.isClickable = false
                switchView?.isFocusable = false

                this@ListItemView.addView(switchView)

            }


            4 -> {

                leftTextView = AppCompatTextView(context)
                leftTextView?.typeface = getDefaultFont(context)

                if (mLeftTextColor != null)
                    leftTextView?.setTextColor(context.getColorCompat(mLeftTextColor!!))

                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.half_margin)
                layoutParams.gravity = Gravity.CENTER_VERTICAL

                leftTextView?.layoutParams = layoutParams

                addView(leftTextView)

            }

        }

    }

    /**
     * Order matters: createTitleView makes textContainer, which createSubTitleView fills, and
     * children are added start, text, end. The content setters below run last because they write
     * into the views just created.
     */
    fun refreshViews() {
        // For example, mItemType 2 uses height_padding, while 1 or 5 both use six_margin.
        itemHeight = when (mItemType) {
            1 -> resources.getDimensionPixelSize(R.dimen.six_margin)
            2 -> resources.getDimensionPixelSize(R.dimen.height_padding)

            else -> resources.getDimensionPixelSize(R.dimen.six_margin)
        }




        orientation = HORIZONTAL


        // Replaces any layout params from inflation with full width and wrapped height.
        val listItemParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)


        minimumHeight = itemHeight
        layoutParams = listItemParams
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

        // setBackgroundResource replaces the colour set just before it, so the theme's selectable
        // background is what remains.
        setBackgroundColor(Color.TRANSPARENT)
        setBackgroundResource(outValue.resourceId)


        this.createLeftView()
        this.createTitleView()

        // item type 2 shows a subtitle under the title
        if (mItemType == 2)
            this.createSubTitleView()

        this.createRightView()








        this.setRightIcon(mIconRes)

        // A resource icon takes priority; the URL is loaded only when no resource is set.
        if (mIconRes == null && mIconUrl != "")
            this.setIconUrl(mIconUrl)

        // A null string title leaves the title view empty.
        if (mTitleRes == null)
            this.setTitle(mTitle)
        else
            this.setTitle(mTitleRes)

        this.setIconColorRes(mIconColorRes)

        this.setLeftIcon(mLeftIconRes)

        if (mItemType == 2)
            this.setSubTitle(mSubTitle)


        // set left text
        if (mLeftItemType == 4) {
            this.mLeftText?.let {
                leftTextView?.text = it
            }
            this.mLeftSpannable?.let {
                leftTextView?.text = it
            }
        }


    }

    fun init() {}



    /**
     * Only the checked state reaches the caller; the button argument is dropped.
     */
    private fun onRadioChecked(listener: (isChecked: Boolean) -> Unit, compoundButton: CompoundButton, b: Boolean) {
        listener(b)
    }



    /**
     * Called last in refreshViews, so the end control is the last child of the row.
     */
    fun createRightView() {
        // 2: icon, 6: radio button
        when (mRightItemType) {
            2 -> {
                rightIconView = AppCompatImageView(context)
                val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.half_margin)
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                rightIconView?.scaleType = ImageView.ScaleType.CENTER_INSIDE
                rightIconView?.layoutParams = layoutParams
                this@ListItemView.addView(rightIconView)
            }


            6 -> {
                radioButton = AppCompatRadioButton(context)

                val layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT)

                layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.half_margin)
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                radioButton?.layoutParams = layoutParams

                this@ListItemView.addView(radioButton)


            }


        }

    }

    fun createSubTitleView() {
        subTitleView = AppCompatTextView(context)
        subTitleView?.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        // Falls back to the theme's subtitle colour; the font falls back to vazir_light_fd.
        subTitleView?.applyTextColor(mSubTitleColor ?: (resolveColor(R.color.subTitleColor)))
        subTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

        subTitleView?.typeface = getFont(context, mSubTitleFontRes ?: R.font.vazir_light_fd)

        if (singleLineSubTitle) {
            subTitleView?.maxLines = 1
            subTitleView?.ellipsize = TextUtils.TruncateAt.END
        }

        // textContainer must already exist from createTitleView, or the subtitle is never
        // attached.
        textContainer?.addView(subTitleView)
    }

    fun createTitleView() {
        titleView = AppCompatTextView(context)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        titleView?.applyTextColor(mTitleColor ?: (resolveColor(R.color.titleColor)))

        // Uses the font resource when one is set, otherwise the default font.
        titleView?.typeface = mTitleFont?.let {
            getFont(context, it)
        } ?: kotlin.run {
            getDefaultFont(context)
        }


        titleView?.gravity = Gravity.RIGHT

        if (singleLineTitle) {
            titleView?.maxLines = 1
            titleView?.ellipsize = TextUtils.TruncateAt.END
        }

        // Weight 1 makes the column take the leftover width, which pushes the end control to the
        // far edge.
        textContainer = LinearLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            orientation = VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            val linearLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            linearLayoutParams.gravity = Gravity.CENTER_VERTICAL
            // The right margin comes from a dimension referenced by raw id unless mRightItemType
            // is 1, in which case half_margin is used.
            if (mRightItemType != 1)
                linearLayoutParams.rightMargin = resources.getDimensionPixelSize(2131165269)
            else
                linearLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.half_margin)

            linearLayoutParams.weight = 1f
            layoutParams = linearLayoutParams

            addView(titleView)
        }



        this@ListItemView.addView(textContainer)


    }

    /**
     * Hides the left text only in type 4; setLeftBadgeText shows it again.
     */
    fun resetLeftView() {
        if (mLeftItemType == 4) {
            leftTextView?.apply { hide() }
        }
    }

    /**
     * False whenever no radio button exists.
     */
    val isRadioChecked: Boolean get() {
        return radioButton?.isChecked() ?: false
    }

    val isSwitchChecked: Boolean get() {
        // Reads the switch only in left type 3; every other type reports false.
        return if (mLeftItemType == 3)
            switchView?.isChecked!!
        else false
    }


    /**
     * Pads the text with spaces, for example "3" becomes " 3 ", and styles it as a bold white
     * badge on a red rounded background. mLeftTextColor is set to white here, so the next rebuild
     * keeps white text.
     */
    fun setLeftBadgeText(text: String) {
        if (mLeftItemType == 4) {
            leftTextView?.show()

            leftTextView?.text = " $text "
            mLeftTextColor = R.color.white
            leftTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            leftTextView?.typeface = getBoldFont(context)
            leftTextView?.setTextColor(context.getColorCompat(mLeftTextColor!!))
            leftTextView?.background = context.getDrawableCompat(R.drawable.red_background_with_rounded_corner)

        }

    }


    fun setLeftText(text: String?) {
        if (mLeftItemType == 4) {
            leftTextView?.text = text
        }
    }

    fun setLeftText(spannableText: SpannableStringBuilder?) {
        if (mLeftItemType == 4) {
            leftTextView?.text = spannableText
        }
    }


    fun toggleRadioButton() {
        // With no radio button this computes true, but the assignment does nothing.
        val isActive = !(radioButton?.isChecked ?: false)
        radioButton?.isChecked = isActive
    }

    fun toggleSwitch() {
        val isActive = !(switchView?.isChecked ?: false)
        switchView?.isChecked = isActive
    }

    /**
     * Expects a resolved colour int and acts only in right type 2.
     */
    fun setIconColor(@ColorInt color: Int) {
        if (mRightItemType == 2)
            rightIconView?.setColorFilter(color)
    }

    /**
     * Takes a colour resource; both null and 0 mean no tint.
     */
    fun setIconColorRes(@ColorRes color: Int?) {
        color?.let {
            if (color != 0) {
                setIconColor(context.getColorCompat(it))
            }
        }
    }


    /**
     * Stores the resource even when no left icon view exists, so the next rebuild still applies
     * it.
     */
    fun setLeftIcon(@DrawableRes resId: Int?) {
        mLeftIconRes = resId
        resId?.let {
            leftIconView?.setImageDrawable(context.getDrawableCompat(it))
        }
    }

    /**
     * Takes a colour int and doesn't store it, so a rebuild goes back to mLeftTextColor.
     */
    fun setLeftTextColor(@ColorInt color: Int?) {
        color?.let {
            if (mLeftItemType == 4)
                leftTextView?.applyTextColor(it)
        }
    }

    /**
     * Attaches to the current radio button only; every bindItem makes a new button, so the
     * listener must be set again after each bind.
     */
    fun setOnRightRadioButtonOnCheckListener(listener: (isChecked: Boolean) -> Unit) {
        radioButton?.run {
            setOnCheckedChangeListener { compound, isChecked ->
                onRadioChecked(listener, compound, isChecked)
            }
        }
    }


    fun setRightIcon(@DrawableRes resId: Int?) {
        resId?.let {
            rightIconView?.setImageDrawable(context.getDrawableCompat(it))
        }
    }

    /**
     * Takes effect only when the subtitle view is next created, meaning on the next bindItem or
     * refreshViews.
     */
    fun setSingleLineSubTitle(value: Boolean) {
        singleLineSubTitle = value
    }


    fun setSingleLineTitle(value: Boolean) {
        singleLineTitle = value
    }


    fun setSubTitle(subTitle: String?) {
        subTitle?.let {
            subTitleView?.text = it
        }
    }

    /**
     * Logs the value in decimal and hex, then applies it as a colour int; null leaves the colour
     * unchanged.
     */
    fun setSubtitleTextColor(color: Int?) {
        Logger.logDebug("ListItemView , subtitle color is $color : ${color?.let { Integer.toHexString(it) }}")
        color?.let {
            subTitleView?.setTextColor(it)
        }
    }

    fun setSwitchCheck(checked: Boolean) {
        if (mLeftItemType == 3) {
            switchView?.run {
                isChecked = checked
            }
        }
    }

    fun setTitle(title: String?) {
        title?.let {
            titleView?.text = it
        }
    }

    /**
     * Unlike setSubtitleTextColor, this takes a colour resource and resolves it.
     */
    fun setTitleTextColor(color: Int?) {
        color?.let {
            titleView?.setTextColor(context.getColorCompat(it))
        }
    }

    /**
     * Attaches to the current title view; a later bind replaces that view, and the watcher goes
     * with it.
     */
    fun setTitleTextWatcher(textWatcher: TextWatcher) {
        titleView?.addTextChangedListener(textWatcher)
    }


    fun setTitleTypeface(typeface: Typeface?) {
        typeface?.let {
            titleView?.typeface = it
        }
    }

    /**
     * Resolves a string resource; a nullable Int argument selects this overload over the String
     * one.
     */
    fun setTitle(@StringRes resId: Int?) {
        resId?.let {
            titleView?.apply {
                setText(it)
            }
        }

    }


    /**
     * Receives taps on the left icon when mLeftItemType is 2 and the icon is clickable.
     */
    interface OnLeftIconClickListener {
        fun onClick()
    }

    companion object


}
