/*
 * Builds, entirely in code, a pull-to-refresh tab of invite statistics. A vertical column sits
 * inside a NestedScrollView and holds, in order, a hidden banner, an invite card, a "my invitees"
 * card and a hidden third card with a list of referred persons. The init block creates every view
 * and wires its layout params. The owner then feeds data through setValues, which parses a string
 * map into counts, and through setAdapterValue, which installs a new InviteesAdapter. The buttons,
 * the banner, two rows and the third card are public, so the owner can attach click handlers and
 * show the views that start hidden.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import user.LatestInviteesResponse

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.yalantis.ucrop.R

import app.util.DisplayUtils
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ViewUtils

import app.flight.model.LayoutParamsFactory

import app.ui.extensions.ViewIdUtils
import splitties.resources.dimenPxSize
import splitties.views.backgroundColorResource
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.textColor




/**
 * Extends SwipeRefreshLayout, whose single child is the scroll view added at the end of init. No
 * refresh listener is set here, so the owner must set one for pull-to-refresh to do anything.
 */
class FragmentInviteFriendsTab(context: Context) : SwipeRefreshLayout(context) {

    /**
     * Hidden at construction through ViewUtils.hide; it stays hidden until the owner shows it.
     */
    val ivBanner: ImageView
    private val tvTitle: TextView
    private val tvTotalValue: TextView
    private val tvNewLabel: TextView
    private val tvNewValue: TextView
    private val tvInvitedLabel: TextView
    private val tvInviteHint: TextView
    /**
     * None of the three public buttons gets a click listener here; the owner must attach them.
     */
    val btnInvite: Button
    val btnMyInvitees: Button
    val btnShowAll: Button
    private val tvSpacer: TextView

    /**
     * Both rows are public. Their counts are written by setValues, after the string labels set in
     * init.
     */
    val friendsNumberRow: IncomeItemRow
    val registeredNumberRow: IncomeItemRow
    private val inviteesRow: IncomeItemRow

    private val cardInvite: MaterialCardView
    private val cardMyInvitees: MaterialCardView
    private val rvReferredPersons: RecyclerView
    /**
     * Hidden at construction like the banner. It holds the RecyclerView that setAdapterValue
     * fills.
     */
    val cvThird: MaterialCardView

    init {
        // The banner is created through the splitties view factory with no theme override, then
        // laid out later as the first child of the column.
        val bannerView = this.context.viewFactory
            .invoke(ImageView::class.java, this.context.wrapCtxIfNeeded(0))
        bannerView.id = View.NO_ID
        ViewUtils.hide(bannerView)
        bannerView.adjustViewBounds = true
        ivBanner = bannerView

        // Forces left-to-right direction on this view, and so on every child that inherits it.
        // Every start/end margin and constraint below therefore resolves to left/right whatever
        // the locale.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        this.backgroundColorResource = 2131099904

        val linearLayout = LinearLayout(this.context.wrapCtxIfNeeded(0))
        linearLayout.id = View.NO_ID
        linearLayout.orientation = LinearLayout.VERTICAL

        // The scroll view owns the whole column. It is attached to this layout only at the end of
        // init, once the column is complete.
        val scrollView = NestedScrollView(context)
        scrollView.addView(
            linearLayout,
            ViewGroup.LayoutParams(LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent())
        )

        // The end compound drawable gets an 8dp gap computed from screen density. For example, at
        // density 2.0 the gap is 16px.
        tvTitle = HSTextView(context, 2131296264, 12.0f, 2131099818).apply {
            text = ViewUtils.getString(this, 2131951710)
            id = View.generateViewId()
            gravity = Gravity.CENTER_VERTICAL
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 2131231276, 0)
            compoundDrawablePadding = (this.context.resources.displayMetrics.density * 8f).toInt()
        }

        // Shows the total count. Its text is empty until setValues writes a spannable into it.
        tvTotalValue = HSTextView(context, 2131296261, 20.0f, 2131099814).apply {
            id = View.generateViewId()
            gravity = Gravity.RIGHT
            setPadding(0, 0, 0, 0)
        }

        tvNewLabel = HSTextView(context, 2131296264, 12.0f, 2131099818).apply {
            text = ViewUtils.getString(this, 2131952678)
            id = View.generateViewId()
            gravity = Gravity.RIGHT
        }

        tvNewValue = HSTextView(context, 2131296261, 20.0f, 2131099814).apply {
            id = View.generateViewId()
            gravity = Gravity.START
        }

        // No id is generated here, unlike the other texts. It sits in a LinearLayout, and no
        // constraint refers to it.
        tvInvitedLabel = HSTextView(context, 2131296261, 18.0f, 2131099814).apply {
            text = ViewUtils.getString(this, 2131952493)
            gravity = Gravity.RIGHT
        }

        tvInviteHint = HSTextView(context, 2131296261, 18.0f, 2131099814).apply {
            text = ViewUtils.getString(this, 2131952444)
        }

        // Unelevated button with its icon after the text and 48dp of horizontal padding, which
        // makes it the widest of the three buttons.
        btnInvite = MaterialButton(context, null, R.style.Widget_MaterialComponents_Button_UnelevatedButton).apply {
            id = View.generateViewId()
            cornerRadius = this.context.dimenPxSize(2131165281)
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            setBackgroundColor(ViewUtils.getColor(this, 2131099886))
            setIconResource(2131231063)
            iconGravity = MaterialButton.ICON_GRAVITY_END
            text = ViewUtils.getString(this, 2131953043)
            this.textColor = ViewUtils.getColor(this, 2131101040)
            gravity = Gravity.CENTER
            typeface = FontUtils.getMediumTypeface(context)
            textSize = 14f
            setPadding(
                DisplayUtils.dpToPx(48),
                DisplayUtils.dpToPx(16),
                DisplayUtils.dpToPx(48),
                DisplayUtils.dpToPx(16)
            )
            compoundDrawablePadding = (this.context.resources.displayMetrics.density * 8f).toInt()
        }

        // Styled like btnInvite, but with a different text colour, 32dp of horizontal padding and
        // no icon padding.
        btnMyInvitees = MaterialButton(context, null, R.style.Widget_MaterialComponents_Button_UnelevatedButton).apply {
            id = View.generateViewId()
            cornerRadius = this.context.dimenPxSize(2131165281)
            setIconResource(2131231063)
            iconGravity = MaterialButton.ICON_GRAVITY_END
            setBackgroundColor(ViewUtils.getColor(this, 2131099886))
            text = ViewUtils.getString(this, 2131952642)
            this.textColor = ViewUtils.getColor(this, 2131099907)
            gravity = Gravity.CENTER
            typeface = FontUtils.getMediumTypeface(context)
            textSize = 14f
            setPadding(
                DisplayUtils.dpToPx(32),
                DisplayUtils.dpToPx(16),
                DisplayUtils.dpToPx(32),
                DisplayUtils.dpToPx(16)
            )
        }

        // Read once here and reused by every version check below. marginStart and marginEnd exist
        // only from API 17, so each check falls back to left/right margins on older versions.
        val sdkInt = Build.VERSION.SDK_INT

        btnShowAll = MaterialButton(context, null, R.style.Widget_MaterialComponents_Button_UnelevatedButton).apply {
            cornerRadius = this.context.dimenPxSize(2131165281)
            setBackgroundColor(ViewUtils.getColor(this, 2131101040))
            setStrokeWidthResource(2131165300)
            setStrokeColorResource(2131099895)
            text = ViewUtils.getString(this, 2131953081)
            // stateListAnimator exists only from API 21. Setting it to null removes the press
            // elevation animation of this outlined button.
            if (sdkInt >= 21) {
                stateListAnimator = null
            }
            this.textColor = ViewUtils.getColor(this, 2131099891)
            gravity = Gravity.CENTER
            typeface = FontUtils.getBoldTypeface(context)
            // Uses an explicit SP unit. The other buttons call the single-argument textSize
            // setter, which also uses SP, so all three end up the same size.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(
                DisplayUtils.dpToPx(40),
                DisplayUtils.dpToPx(16),
                DisplayUtils.dpToPx(40),
                DisplayUtils.dpToPx(16)
            )
        }

        tvSpacer = TextView(context).apply {
            id = View.generateViewId()
            this.setHintTextColor(ContextCompat.getColor(context, 2131099815))
        }

        // Each row gets its string label through setValue now. setValues later passes the numeric
        // count to setTitleValue.
        friendsNumberRow = IncomeItemRow(context).apply {
            setValue(ViewUtils.getString(this, 2131952447))
        }

        registeredNumberRow = IncomeItemRow(context).apply {
            setValue(ViewUtils.getString(this, 2131953309))
        }

        inviteesRow = IncomeItemRow(context).apply {
            setValue(ViewUtils.getString(this, 2131952448))
        }

        // Tapping anywhere on the invite card jumps the scroll view to its bottom through
        // scrollToBottom.
        val inviteCard = MaterialCardView(context)
        inviteCard.setOnClickListener {
            scrollView.scrollToBottom()
        }
        inviteCard.radius = DisplayUtils.dpToPxF(24)
        inviteCard.cardElevation = 0f
        inviteCard.setCardBackgroundColor(ViewUtils.getColor(inviteCard, 2131101040))

        // The card's content is laid out with constraints. The new-invitee label and its value
        // stack at the start edge, the title and total stack at the end edge, and btnInvite sits
        // centred below the total.
        val constraintLayout = ConstraintLayout(inviteCard.context.wrapCtxIfNeeded(0))
        constraintLayout.id = View.NO_ID

        // Existing margins are read back and re-applied while constraining to the parent
        val newLabelParams = constraintLayout.lParams(-2, -2)
        val newLabelMarginStart = if (sdkInt >= 17) newLabelParams.marginStart else newLabelParams.leftMargin
        // Because direction is forced to LTR, the parent's start edge is its left edge.
        newLabelParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        if (sdkInt >= 17) newLabelParams.marginStart = newLabelMarginStart else newLabelParams.leftMargin = newLabelMarginStart
        val newLabelTopMargin = newLabelParams.topMargin
        newLabelParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        newLabelParams.topMargin = newLabelTopMargin
        // validate() resolves the constraint fields set above before the params are handed to
        // addView.
        newLabelParams.validate()
        constraintLayout.addView(tvNewLabel, newLabelParams)

        val newValueParams = constraintLayout.lParams(-2, -2)
        val newValueMarginStart = if (sdkInt >= 17) newValueParams.marginStart else newValueParams.leftMargin
        newValueParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        if (sdkInt >= 17) newValueParams.marginStart = newValueMarginStart else newValueParams.leftMargin = newValueMarginStart
        // Leaves a 4dp gap under the label. The existing gone margin is kept, so if tvNewLabel is
        // GONE the value uses that margin instead of the 4dp.
        val newValueTopMargin = (constraintLayout.context.resources.displayMetrics.density * 4f).toInt()
        val newValueGoneTopMargin = newValueParams.goneTopMargin
        // Anchors the value below the label by id. tvNewLabel already has a generated id, so this
        // id lookup returns it rather than making a new one.
        newValueParams.topToBottom = ViewIdUtils.getOrCreateViewId(tvNewLabel)
        newValueParams.topMargin = newValueTopMargin
        newValueParams.goneTopMargin = newValueGoneTopMargin
        newValueParams.validate()
        constraintLayout.addView(tvNewValue, newValueParams)

        val titleParams = constraintLayout.lParams(-2, -2)
        // Pins the title to the end edge, the right side under LTR, opposite the new-invitee
        // column.
        val titleMarginEnd = if (sdkInt >= 17) titleParams.marginEnd else titleParams.rightMargin
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (sdkInt >= 17) titleParams.marginEnd = titleMarginEnd else titleParams.rightMargin = titleMarginEnd
        val titleTopMargin = titleParams.topMargin
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        titleParams.topMargin = titleTopMargin
        titleParams.validate()
        constraintLayout.addView(tvTitle, titleParams)

        val totalValueParams = constraintLayout.lParams(-2, -2)
        val totalValueMarginEnd = if (sdkInt >= 17) totalValueParams.marginEnd else totalValueParams.rightMargin
        totalValueParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (sdkInt >= 17) totalValueParams.marginEnd = totalValueMarginEnd else totalValueParams.rightMargin = totalValueMarginEnd
        // The same 4dp gap as the new-invitee value, so the two value texts start at matching
        // offsets below their labels.
        val totalValueTopMargin = (4f * constraintLayout.context.resources.displayMetrics.density).toInt()
        val totalValueGoneTopMargin = totalValueParams.goneTopMargin
        totalValueParams.topToBottom = ViewIdUtils.getOrCreateViewId(tvTitle)
        totalValueParams.topMargin = totalValueTopMargin
        totalValueParams.goneTopMargin = totalValueGoneTopMargin
        totalValueParams.validate()
        constraintLayout.addView(tvTotalValue, totalValueParams)

        // Constraints on both start and end with a 0.5 bias centre the button horizontally.
        val inviteParams = constraintLayout.lParams(-2, -2)
        inviteParams.horizontalBias = 0.5f
        val inviteBottomMargin = inviteParams.bottomMargin
        // The button's bottom is tied to the parent and its top sits below the total, so it sets
        // the lower bound of the card content. For example, at density 3.0 the 20dp gap is 60px.
        inviteParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        inviteParams.bottomMargin = inviteBottomMargin
        val inviteTopMargin = (20f * constraintLayout.context.resources.displayMetrics.density).toInt()
        val inviteGoneTopMargin = inviteParams.goneTopMargin
        inviteParams.topToBottom = ViewIdUtils.getOrCreateViewId(tvTotalValue)
        inviteParams.topMargin = inviteTopMargin
        inviteParams.goneTopMargin = inviteGoneTopMargin
        val inviteMarginStart = if (sdkInt >= 17) inviteParams.marginStart else inviteParams.leftMargin
        inviteParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        if (sdkInt >= 17) inviteParams.marginStart = inviteMarginStart else inviteParams.leftMargin = inviteMarginStart
        val inviteMarginEnd = if (sdkInt >= 17) inviteParams.marginEnd else inviteParams.rightMargin
        inviteParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (sdkInt >= 17) inviteParams.marginEnd = inviteMarginEnd else inviteParams.rightMargin = inviteMarginEnd
        inviteParams.validate()
        constraintLayout.addView(btnInvite, inviteParams)

        // -1 and -2 are match_parent and wrap_content. A gravity of -1 is FrameLayout's
        // unspecified gravity, so the content falls to the top-left corner.
        val inviteContentParams = FrameLayout.LayoutParams(-1, -2)
        inviteContentParams.gravity = -1
        // Insets the content 24dp from the card top and 12dp on the sides and bottom.
        inviteContentParams.topMargin = (inviteCard.context.resources.displayMetrics.density * 24f).toInt()
        val inviteContentMarginStart = (inviteCard.context.resources.displayMetrics.density * 12f).toInt()
        if (sdkInt >= 17) inviteContentParams.marginStart = inviteContentMarginStart else inviteContentParams.leftMargin = inviteContentMarginStart
        val inviteContentMarginEnd = (inviteCard.context.resources.displayMetrics.density * 12f).toInt()
        if (sdkInt >= 17) inviteContentParams.marginEnd = inviteContentMarginEnd else inviteContentParams.rightMargin = inviteContentMarginEnd
        inviteContentParams.bottomMargin = (inviteCard.context.resources.displayMetrics.density * 12f).toInt()
        inviteCard.addView(constraintLayout, inviteContentParams)
        cardInvite = inviteCard

        val myInviteesCard = MaterialCardView(context)
        myInviteesCard.radius = DisplayUtils.dpToPxF(24)
        myInviteesCard.cardElevation = 0f
        myInviteesCard.setCardBackgroundColor(ViewUtils.getColor(myInviteesCard, 2131101040))

        // Vertical stack of the hint, the three count rows and the centred button.
        val myInviteesLayout = LinearLayout(myInviteesCard.context.wrapCtxIfNeeded(0))
        myInviteesLayout.id = View.NO_ID
        myInviteesLayout.orientation = LinearLayout.VERTICAL

        // Only top and end margins are set here. The hint has no start margin, unlike the
        // number rows below, which get 16dp on both sides.
        val inviteHintParams = LinearLayout.LayoutParams(-1, -2)
        inviteHintParams.topMargin = (myInviteesLayout.context.resources.displayMetrics.density * 16f).toInt()
        val inviteHintMarginEnd = (myInviteesLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) inviteHintParams.marginEnd = inviteHintMarginEnd else inviteHintParams.rightMargin = inviteHintMarginEnd
        myInviteesLayout.addView(tvInviteHint, inviteHintParams)

        // Each row gets 16dp on both sides. At density 2.75, for example, each margin is 44px.
        val friendsParams = LinearLayout.LayoutParams(-1, -2)
        val friendsMarginEnd = (myInviteesLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) friendsParams.marginEnd = friendsMarginEnd else friendsParams.rightMargin = friendsMarginEnd
        val friendsMarginStart = (myInviteesLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) friendsParams.marginStart = friendsMarginStart else friendsParams.leftMargin = friendsMarginStart
        myInviteesLayout.addView(friendsNumberRow, friendsParams)

        val registeredParams = LinearLayout.LayoutParams(-1, -2)
        val registeredMarginEnd = (myInviteesLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) registeredParams.marginEnd = registeredMarginEnd else registeredParams.rightMargin = registeredMarginEnd
        val registeredMarginStart = (myInviteesLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) registeredParams.marginStart = registeredMarginStart else registeredParams.leftMargin = registeredMarginStart
        myInviteesLayout.addView(registeredNumberRow, registeredParams)

        // The invitees row takes the registered row's margins.
        myInviteesLayout.addView(inviteesRow, LinearLayout.LayoutParams(registeredParams))

        // A wrap_content button, centred horizontally, with 24dp above it and 12dp below it as the
        // card's closing space.
        val myInviteesButtonParams = LinearLayout.LayoutParams(-2, -2)
        myInviteesButtonParams.bottomMargin = (myInviteesLayout.context.resources.displayMetrics.density * 12f).toInt()
        myInviteesButtonParams.topMargin = (myInviteesLayout.context.resources.displayMetrics.density * 24f).toInt()
        myInviteesButtonParams.gravity = Gravity.CENTER_HORIZONTAL
        myInviteesLayout.addView(btnMyInvitees, myInviteesButtonParams)

        val myInviteesContentParams = FrameLayout.LayoutParams(-1, -2)
        myInviteesContentParams.gravity = -1
        // This card's content gets no margins, unlike the invite card's 24/12dp inset. The spacing
        // comes from the children's own params instead.
        myInviteesCard.addView(myInviteesLayout, myInviteesContentParams)
        cardMyInvitees = myInviteesCard

        val thirdCard = MaterialCardView(context)
        // Hidden until the owner decides to show the list.
        ViewUtils.hide(thirdCard)
        thirdCard.radius = DisplayUtils.dpToPxF(24)
        thirdCard.cardElevation = 0f
        thirdCard.setCardBackgroundColor(ViewUtils.getColor(thirdCard, 2131101040))

        // Nested scrolling is off, so the list does not scroll by itself inside the outer
        // NestedScrollView. With wrap_content height, it grows with its items and scrolls as part
        // of the page.
        rvReferredPersons = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
        }

        val thirdLayout = LinearLayout(thirdCard.context.wrapCtxIfNeeded(0))
        thirdLayout.id = View.NO_ID
        thirdLayout.orientation = LinearLayout.VERTICAL

        // Like the hint in the second card, the label gets top and end margins but no start
        // margin.
        val invitedLabelParams = LinearLayout.LayoutParams(-1, -2)
        invitedLabelParams.topMargin = (thirdLayout.context.resources.displayMetrics.density * 16f).toInt()
        val invitedLabelMarginEnd = (thirdLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) invitedLabelParams.marginEnd = invitedLabelMarginEnd else invitedLabelParams.rightMargin = invitedLabelMarginEnd
        thirdLayout.addView(tvInvitedLabel, invitedLabelParams)

        // The list gets 16dp on top and on both sides.
        val recyclerParams = LinearLayout.LayoutParams(-1, -2)
        recyclerParams.topMargin = (thirdLayout.context.resources.displayMetrics.density * 16f).toInt()
        val recyclerMarginEnd = (thirdLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) recyclerParams.marginEnd = recyclerMarginEnd else recyclerParams.rightMargin = recyclerMarginEnd
        val recyclerMarginStart = (thirdLayout.context.resources.displayMetrics.density * 16f).toInt()
        if (sdkInt >= 17) recyclerParams.marginStart = recyclerMarginStart else recyclerParams.leftMargin = recyclerMarginStart
        thirdLayout.addView(rvReferredPersons, recyclerParams)

        // Same spacing as btnMyInvitees: 24dp above, 12dp below, centred horizontally.
        val showAllParams = LinearLayout.LayoutParams(-2, -2)
        showAllParams.topMargin = (24f * thirdLayout.context.resources.displayMetrics.density).toInt()
        showAllParams.bottomMargin = (12f * thirdLayout.context.resources.displayMetrics.density).toInt()
        showAllParams.gravity = Gravity.CENTER_HORIZONTAL
        thirdLayout.addView(btnShowAll, showAllParams)

        val thirdContentParams = FrameLayout.LayoutParams(-1, -2)
        thirdContentParams.gravity = -1
        thirdCard.addView(thirdLayout, thirdContentParams)
        cvThird = thirdCard

        // The banner uses left/right margins directly rather than start/end. Under the forced LTR
        // direction the result is the same 8dp per side.
        val bannerParams = LinearLayout.LayoutParams(-1, -2)
        val bannerHorizontalMargin = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        bannerParams.leftMargin = bannerHorizontalMargin
        bannerParams.rightMargin = bannerHorizontalMargin
        bannerParams.topMargin = (linearLayout.context.resources.displayMetrics.density * 16f).toInt()
        linearLayout.addView(ivBanner, bannerParams)

        // All three cards share a 16dp top margin and 8dp side margins, so they line up as one
        // column.
        val inviteCardParams = LinearLayout.LayoutParams(-1, -2)
        inviteCardParams.topMargin = (linearLayout.context.resources.displayMetrics.density * 16f).toInt()
        val inviteCardMarginStart = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        if (sdkInt >= 17) inviteCardParams.marginStart = inviteCardMarginStart else inviteCardParams.leftMargin = inviteCardMarginStart
        val inviteCardMarginEnd = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        if (sdkInt >= 17) inviteCardParams.marginEnd = inviteCardMarginEnd else inviteCardParams.rightMargin = inviteCardMarginEnd
        linearLayout.addView(cardInvite, inviteCardParams)

        val myInviteesCardParams = LinearLayout.LayoutParams(-1, -2)
        myInviteesCardParams.topMargin = (linearLayout.context.resources.displayMetrics.density * 16f).toInt()
        val myInviteesCardMarginStart = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        if (sdkInt >= 17) myInviteesCardParams.marginStart = myInviteesCardMarginStart else myInviteesCardParams.leftMargin = myInviteesCardMarginStart
        val myInviteesCardMarginEnd = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        if (sdkInt >= 17) myInviteesCardParams.marginEnd = myInviteesCardMarginEnd else myInviteesCardParams.rightMargin = myInviteesCardMarginEnd
        linearLayout.addView(cardMyInvitees, myInviteesCardParams)

        val thirdCardParams = LinearLayout.LayoutParams(-1, -2)
        thirdCardParams.topMargin = (16f * linearLayout.context.resources.displayMetrics.density).toInt()
        val thirdCardMarginStart = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        if (sdkInt >= 17) thirdCardParams.marginStart = thirdCardMarginStart else thirdCardParams.leftMargin = thirdCardMarginStart
        val thirdCardMarginEnd = (8f * linearLayout.context.resources.displayMetrics.density).toInt()
        if (sdkInt >= 17) thirdCardParams.marginEnd = thirdCardMarginEnd else thirdCardParams.rightMargin = thirdCardMarginEnd
        // Only the last card gets a bottom margin. Its 48dp leaves space below the final content
        // when scrolled to the end.
        thirdCardParams.bottomMargin = (48f * linearLayout.context.resources.displayMetrics.density).toInt()
        linearLayout.addView(cvThird, thirdCardParams)

        // The scroll view fills the width and wraps its height.
        val scrollParams = CoordinatorLayout.LayoutParams(
            LayoutParamsFactory.matchParent(),
            LayoutParamsFactory.wrapContent()
        )
        scrollParams.behavior = AppBarLayout.ScrollingViewBehavior()
        addView(scrollView, scrollParams)
    }

    /**
     * fullScroll with FOCUS_DOWN jumps to the end of the content, where cvThird is the last card.
     */
    private fun NestedScrollView.scrollToBottom() {
        fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Creates a new adapter on every call and replaces the old one. The adapter keeps a reference
     * to the given list itself, not a copy.
     */
    fun setAdapterValue(referredPersons: ArrayList<LatestInviteesResponse.ReferredPerson>) {
        val adapter = InviteesAdapter(referredPersons)
        rvReferredPersons.adapter = adapter
    }

    /**
     * Reads five keys from the map, and any missing key counts as zero. The total is parsed at
     * once and the rest stay strings until formatted. A value that is not a whole number makes
     * toLong throw NumberFormatException. For example, a map holding only newInvitee to "12" gives
     * a total of 0 and a new count of 12.
     */
    fun setValues(
        map: Map<String, String>
    ) {
        val totalValue: Long =
            map["totalInviteeValue"]?.toLong() ?: 0L
        val newValue: String =
            map["newInvitee"] ?: "0"
        val friends: String =
            map["invitedFriends"] ?: "0"
        val registered: String =
            map["registeredFriends"] ?: "0"
        // The count shown in inviteesRow is read from this key.
        val invited: String =
            map["deletedReferIdInvitees"] ?: "0"

        // The spannable is built only when both the bold and the regular typeface are available.
        // If either is null, the text is set to null and the view shows nothing.
        val totalText = PriceFormatter.format(totalValue)
        var totalSpannable: SpannableStringBuilder? = null
        val totalNumberTypeface = FontUtils.getBoldTypeface(context)
        if (totalNumberTypeface != null) {
            val totalUnitTypeface = FontUtils.getRegularTypeface(context)
            if (totalUnitTypeface != null) {
                // Joins the formatted number with the fixed suffix. It uses the same colour
                // resource for both parts and passes the bold and regular typefaces with sizes 24
                // and 12.
                totalSpannable = PriceFormatter.buildSpannable(
                    totalText,
                    " \u0646\u0641\u0631",
                    ViewUtils.getColor(this, 2131099814),
                    ViewUtils.getColor(this, 2131099814),
                    totalNumberTypeface,
                    totalUnitTypeface,
                    24f,
                    12f
                )
            }
        }
        tvTotalValue.text = totalSpannable

        // Same path as the total, except that the fallback "0" string is parsed here.
        val newText = PriceFormatter.format(newValue.toLong())
        var newSpannable: SpannableStringBuilder? = null
        val newNumberTypeface = FontUtils.getBoldTypeface(context)
        if (newNumberTypeface != null) {
            val newUnitTypeface = FontUtils.getRegularTypeface(context)
            if (newUnitTypeface != null) {
                newSpannable = PriceFormatter.buildSpannable(
                    newText,
                    " \u0646\u0641\u0631",
                    ViewUtils.getColor(this, 2131099814),
                    ViewUtils.getColor(this, 2131099814),
                    newNumberTypeface,
                    newUnitTypeface,
                    24f,
                    12f
                )
            }
        }
        tvNewValue.text = newSpannable

        // Each row receives its count as a Long. An empty string in the map would fail here at
        // toLong.
        friendsNumberRow.setTitleValue(friends.toLong())
        registeredNumberRow.setTitleValue(registered.toLong())
        inviteesRow.setTitleValue(invited.toLong())
    }

    /**
     * Declared inner so it can use the outer view's context when it creates rows.
     */
    inner class InviteesAdapter(private val referredPersons: ArrayList<LatestInviteesResponse.ReferredPerson>) :
        RecyclerView.Adapter<InviteesAdapter.InviteeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteeViewHolder {
            // Rows are built with this view's context, not the parent's. Each row fills the list
            // width and wraps its height.
            val row = MyInviteesPersonRow(this@FragmentInviteFriendsTab.context)
            row.layoutParams = LayoutParamsFactory.recyclerParams(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.wrapContent()
            )
            return InviteeViewHolder(row)
        }

        /**
         * Counts the list shared with setAdapterValue's caller. An empty list shows no rows.
         */
        override fun getItemCount() = referredPersons.size

        override fun onBindViewHolder(holder: InviteeViewHolder, position: Int) {
            // The second argument is true only at the final index. For example, with three
            // persons, positions 0 and 1 pass false and position 2 passes true.
            holder.bind(referredPersons[position], position == referredPersons.lastIndex)
        }

        /**
         * Holds the row with its concrete type, so bind can call setData without a cast.
         */
        inner class InviteeViewHolder(private val personRow: MyInviteesPersonRow) : RecyclerView.ViewHolder(personRow) {
            /**
             * A null title, subtitle or detail becomes an empty string through orEmpty. The third
             * argument is true for every row except the last.
             */
            fun bind(referredPerson: LatestInviteesResponse.ReferredPerson, isLastItem: Boolean) {
                personRow.setData(
                    referredPerson.title.orEmpty(),
                    referredPerson.subtitle.orEmpty(),
                    !isLastItem,
                    referredPerson.detail.orEmpty()
                )
            }
        }
    }
}
