/*
 * Lets the user pick phone-book contacts to invite, shows each pick as a ContactSpan chip above a
 * searchable contact list, and sends the chosen phone numbers through the injected presenter. List
 * taps, chip taps and the delete key keep allSpans, selectedSpans and selectedPhones in step, and
 * updateCounter then shows either the info bar or a picks-over-limit counter. SpansContainer
 * places the chips and the search field by translation and animates each change, while
 * InviteContactAdapter filters contacts on a java.util.Timer thread as the user types. Presenter
 * callbacks set and lower the invite limit and open ContactResultActivity with the results.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import helpers.ContactsController
import helpers.ContactsController.Contact
import layout.LayoutHelper
import ir.mimelin.android.R
import ir.mimelin.android.widget.ContactSpan
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.EditTextBoldCursor
import ir.mimelin.android.widget.InviteUserCell
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlin.math.min
import model.InviteResponses.InviteResponse
import model.InviteResponses.Item
import model.InviteesResult.SuccessfulInvitee
import model.InviteesResult.UnsuccessfulInvitee
import mvp.Presenter
import user.PreRegisterFriendsRequest
import app.util.AndroidUtilities
import app.util.dpToPx
import app.util.dpToPxFloat
import app.util.getActionBarHeight
import app.util.getBoldTypeface
import app.util.getColorCompat
import app.util.getDefaultTypeface
import app.util.resolveColor
import app.util.setOnItemClickListener
import app.util.setBackgroundDrawableCompat

/**
 * Implements InviteesView so the presenter can push the invite limit, count changes and results
 * back, and serves as the click listener for each chip added from the list.
 */
class ContactActivity : Hilt_ContactActivity(), View.OnClickListener, InviteesView {

    /**
     * Vertical offset of the search field's row inside SpansContainer; SpansContainer's onMeasure
     * writes it, and the ScrollView adds it to scroll rectangles so that row is what gets scrolled
     * into view.
     */
    private var editTextOffsetY: Int = 0
    private var inviteId: String? = null
    private var loadedItems: ArrayList<Item> = ArrayList()
    private lateinit var mRootLayout: View
    private lateinit var mToolbar: CustomToolbar
    private lateinit var scrollView: ScrollView
    private lateinit var scrollViewShadow: View
    /**
     * Height SpansContainer reports from onMeasure. An ObjectAnimator changes it by the property
     * name "containerHeight", which it reaches through getContainerHeight and setContainerHeight,
     * so those method names and the string must stay in step.
     */
    @Keep
    private var containerHeight : Int = 0
    private lateinit var listView: RecyclerView
    private lateinit var spansContainer: SpansContainer
    private lateinit var editText: EditTextBoldCursor
    private lateinit var infoTextView: TextView
    private lateinit var counterView: FrameLayout
    private lateinit var counterTextView: TextView
    private lateinit var counterUnitTextView: TextView
    /**
     * Chip waiting for a second tap after its first one; the second tap removes it, and touching
     * the search field cancels it.
     */
    private var selectedSpan: ContactSpan? = null
    /**
     * Set by removeSpan so the ScrollView ignores its next scroll request once, keeping the view
     * still while a chip shrinks away; it also blocks bringPointIntoView in SpansContainer's
     * onMeasure.
     */
    private var suppressScroll: Boolean = false
    private var adapter: InviteContactAdapter? = null
    private var phoneBookContacts: MutableList<Contact> = ArrayList()
    private var smsBody: String? = null
    var successfulResults = ArrayList<SuccessfulInvitee>()
    var unsuccessfulResults = ArrayList<UnsuccessfulInvitee>()
    var smsChecked: Boolean = false

    @Inject
    lateinit var mPresenter: Presenter<InviteesView>
    /**
     * Both flags become true while the search field holds text and return to false in endSearch;
     * while either is set, the list click handler reopens the keyboard instead of animating the
     * row's checkbox.
     */
    private var textInputActive: Boolean = false
    private var spanRemovePending: Boolean = false
    /**
     * Picked chips keyed by contact key. Its size is the count shown in the counter and compared
     * with remainingInvites, and list rows read it to show their checked state.
     */
    var selectedSpans: HashMap<String, ContactSpan> = HashMap()
    /**
     * First phone number of each picked contact, added and removed together with selectedSpans by
     * addSpan and removeSpan; submitInvites sends this list.
     */
    var selectedPhones: MutableList<String> = mutableListOf()
    /**
     * Successful invitees from the last result; syncCheckedStates tints the visible rows whose
     * first phone matches one of them.
     */
    var sentResults = mutableListOf<SuccessfulInvitee>()
    /**
     * Invite limit. It starts at 0, so until showInviteResponse supplies a limit, every attempt to
     * add a chip shows the limit dialog instead.
     */
    var remainingInvites = 0
    /**
     * Chips in the order they were added; the delete key on an empty field removes the last entry.
     */
    private var allSpans: MutableList<ContactSpan> = ArrayList()

    companion object {}

    /**
     * Lowers the limit by number and rewrites the counter text even while the counter is hidden;
     * for example, with 10 remaining, 3 picked and number 2, it shows "3 / 8".
     */
    override fun showInviteCount(number: Int) {
        remainingInvites -= number
        counterTextView.text = String.format(
            "%d / %d", selectedSpans.size, remainingInvites
        )
    }

    /**
     * Stores both result lists and forwards them to ContactResultActivity, together with the
     * SMS_BODY extra from the starting intent and the invite ID. This screen is closed only when
     * at least one list is non-empty; with both empty the user stays here.
     */
    override fun showInviteResults(
        responseSuccessful: ArrayList<SuccessfulInvitee>,
        responseUnsuccessful: ArrayList<UnsuccessfulInvitee>
    ) {
        val intent = Intent(this, ContactResultActivity::class.java)
        this.successfulResults = responseSuccessful
        this.unsuccessfulResults = responseUnsuccessful
        intent.putExtra("successful", responseSuccessful)
        intent.putExtra("unsuccessful", unsuccessfulResults)
        val sms_body = getIntent().getStringExtra("SMS_BODY")
        if (sms_body != null) {
            intent.putExtra("SMS_BODY", sms_body)
        }
        intent.putExtra("ID", inviteId)
        if (successfulResults.size > 0 || unsuccessfulResults.size > 0) {
            startActivity(intent)
            finish()
        }
        // sentResults is replaced even when the activity is finishing, so syncCheckedStates always
        // compares against the newest successes.
        sentResults.clear()
        sentResults.addAll(responseSuccessful)
    }

    /**
     * Lays chips and the search field out in wrapped rows through translation rather than layout
     * positions, and animates every change. addSpan and removeSpan only prepare an AnimatorSet and
     * trigger a layout pass; onMeasure then adds the moves and the height change and starts the
     * set.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private inner class SpansContainer(context: Context?) : ViewGroup(context) {
        /**
         * Chip shown by the current add animation; cleared when that animation ends.
         */
        private var addingSpan: View? = null
        /**
         * Chip shrinking out of view. It stays a child until its animation ends, and onMeasure
         * leaves it out when computing the new rows.
         */
        private var removingSpan: View? = null
        private var animator: AnimatorSet? = null
        /**
         * Animators gathered for the next AnimatorSet: addSpan or removeSpan put in the chip's own
         * scale and alpha animators, and onMeasure appends the moves before calling playTogether.
         */
        private var animators: ArrayList<Animator> = ArrayList()
        /**
         * True from the moment onMeasure starts the set until it ends; while true, onMeasure
         * leaves all translations alone.
         */
        private var animating = false

        /**
         * Records the pick in all three collections before the view is added;
         * span.contact.phones[0] needs the contact to have at least one phone.
         */
        fun addSpan(span: ContactSpan) {
            allSpans.add(span)
            selectedSpans[span.key] = span
            selectedPhones.add(span.contact.phones[0])

            // The hint is hidden as soon as any chip exists; removeSpan brings it back only when
            // the last chip is gone.
            editText.setHintVisible(false)
            // A running set is jumped to its end values and cancelled first, so no chip is left
            // mid-move when a new set replaces it.
            if (animator != null) {
                animator!!.setupEndValues()
                animator!!.cancel()
            }
            animating = false
            animator = AnimatorSet()
            animator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@SpansContainer.addingSpan = null
                    animator = null
                    animating = false
                    // The cursor is hidden by onMeasure while the set runs and is restored here.
                    editText.setAllowDrawCursor(true)
                }
            })
            animator!!.duration = 150
            addingSpan = span
            animators.clear()
            // The new chip grows from almost zero scale and fades in; these play together with the
            // moves that onMeasure adds.
            animators.add(ObjectAnimator.ofFloat(addingSpan, "scaleX", 0.01f, 1.0f))
            animators.add(ObjectAnimator.ofFloat(addingSpan, "scaleY", 0.01f, 1.0f))
            animators.add(ObjectAnimator.ofFloat(addingSpan, "alpha", 0.0f, 1.0f))
            // addView requests a layout, and the onMeasure that follows starts the prepared
            // animator.
            addView(span)
        }

        /**
         * Drops the pick from all collections at once but keeps the view until the shrink
         * animation ends, so onMeasure can still hold it at its old spot.
         */
        fun removeSpan(span: ContactSpan) {
            suppressScroll = true
            selectedSpans.remove(span.key)
            selectedPhones.remove(span.contact.phones[0])
            allSpans.remove(span)
            // Clearing the listener stops a tap during the shrink from reaching onClick again.
            span.setOnClickListener(null)
            if (animator != null) {
                animator!!.setupEndValues()
                animator!!.cancel()
            }
            animating = false
            animator = AnimatorSet()
            animator!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removeView(span)
                    removingSpan = null
                    animator = null
                    animating = false
                    editText.setAllowDrawCursor(true)
                    if (allSpans.isEmpty()) {
                        editText.setHintVisible(true)
                    }
                }
            })
            animator!!.duration = 150
            this.removingSpan = span
            animators.clear()
            animators.add(ObjectAnimator.ofFloat(removingSpan, "scaleX", 1.0f, 0.01f))
            animators.add(ObjectAnimator.ofFloat(removingSpan, "scaleY", 1.0f, 0.01f))
            animators.add(ObjectAnimator.ofFloat(removingSpan, "alpha", 1.0f, 0.0f))
            // Nothing is added or removed here, so the layout pass that starts the animator has to
            // be requested explicitly.
            requestLayout()
        }

        /**
         * Every child is laid at the top-left corner; onMeasure positions each one through
         * translationX and translationY.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            val count = childCount
            for (a in 0 until count) {
                val child = getChildAt(a)
                child.layout(0, 0, child.measuredWidth, child.measuredHeight)
            }
        }

        /**
         * Measures chips and the search field, computes their rows, and either sets positions
         * directly or feeds animators to the pending set. The reported height is containerHeight
         * rather than the computed rows.
         */
        @Keep
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val count = childCount
            // The usable width leaves a 16dp margin on each side, matching the 16dp added to each
            // left edge.
            val width = View.MeasureSpec.getSize(widthMeasureSpec) - AndroidUtilities.dp(32)
            // Two cursors run over the chips. currentLine and y give each chip's new place and
            // skip removingSpan, while x and topOffset include it so the shrinking chip keeps its
            // old spot. For example, at density 1 with 300 usable pixels and 9-pixel gaps, chips
            // 120 and 150 wide sit at 0 and 129, and a third chip 100 wide wraps because 288 + 100
            // exceeds 300.
            var currentLine = 0
            var x = 0
            var y = AndroidUtilities.dp(12)
            var topOffset = AndroidUtilities.dp(12)
            for (a in 0 until count) {
                val child = getChildAt(a)
                if (child !is ContactSpan) {
                    continue
                }
                // Each chip may take up to the full width and is exactly 32dp tall.
                child.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(widthMeasureSpec),
                        View.MeasureSpec.AT_MOST
                    ), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), View.MeasureSpec.EXACTLY)
                )
                if (child !== removingSpan && currentLine + child.measuredWidth > width) {
                    y += child.measuredHeight + AndroidUtilities.dp(12)
                    currentLine = 0
                }
                if (x + child.measuredWidth > width) {
                    topOffset += child.measuredHeight + AndroidUtilities.dp(12)
                    x = 0
                }
                val left = currentLine + AndroidUtilities.dp(16)
                // While a set is running, translations are not touched, so its animators are not
                // overridden.
                if (!animating) {
                    // The shrinking chip is pinned to its old place, computed from x and
                    // topOffset.
                    if (child === removingSpan) {
                        child.translationX = (x + dpToPxFloat(16)).toFloat()
                        child.translationY = topOffset.toFloat()
                    } else if (removingSpan != null) {
                        if (child.translationX != left.toFloat()) {
                            animators.add(ObjectAnimator.ofFloat(child, "translationX", left.toFloat()))
                        }
                        if (child.translationY != y.toFloat()) {
                            animators.add(ObjectAnimator.ofFloat(child, "translationY", y.toFloat()))
                        }
                    } else {
                        // With no removal, chips jump straight to their places; an added chip
                        // still animates its own scale and alpha.
                        child.translationX = left.toFloat()
                        child.translationY = y.toFloat()
                    }
                }
                // The removed chip takes no room in the new rows, but it still advances x, the
                // cursor for the old rows.
                if (child !== removingSpan) {
                    currentLine += child.measuredWidth + AndroidUtilities.dp(9)
                }
                x += child.measuredWidth + AndroidUtilities.dp(9)
            }

            // If less than a third of the smaller display side minus 164dp is left on the row, the
            // search field moves to a new 44dp row. For example, a display 360 pixels wide at
            // density 1 gives (360 - 164) / 3 = 65 pixels.
            val displaySize = min(
                AndroidUtilities.getDisplaySize().x,
                AndroidUtilities.getDisplaySize().y
            ) - AndroidUtilities.dp(164)
            val smallSize = displaySize / 3

            if (width - currentLine < smallSize) {
                y += AndroidUtilities.dp(44)
                currentLine = 0
            }

            if (width - x < smallSize) {
                topOffset += AndroidUtilities.dp(44)
            }

            // The search field takes exactly the rest of its row.
            editText.measure(
                View.MeasureSpec.makeMeasureSpec(
                    width - currentLine,
                    View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), View.MeasureSpec.EXACTLY)
            )
            if (!animating) {
                val left: Int = currentLine + AndroidUtilities.dp(16)
                editTextOffsetY = y
                // With a set prepared, the new container height, the field's move and the earlier
                // chip animators all play together, and the cursor stays hidden until
                // onAnimationEnd.
                if (animator != null) {
                    topOffset = y + AndroidUtilities.dp(44)
                    if (getContainerHeight() != topOffset) {
                        animators.add(
                            ObjectAnimator.ofInt(
                                this@ContactActivity,
                                "containerHeight",
                                topOffset
                            )
                        )
                    }
                    if (editText.translationX != left.toFloat()) {
                        animators.add(ObjectAnimator.ofFloat(editText, "translationX", left.toFloat()))
                    }
                    if (editText.translationY != editTextOffsetY.toFloat()) {
                        animators.add(
                            ObjectAnimator.ofFloat(
                                editText, "translationY", editTextOffsetY.toFloat()
                            )
                        )
                    }
                    editText.setAllowDrawCursor(false)
                    animator!!.playTogether(animators)
                    animator!!.start()
                    animating = true
                } else {
                    // With no set, sizes apply at once; when no chip is being removed, the two
                    // cursors agree, so topOffset equals y here.
                    setContainerHeight(topOffset + AndroidUtilities.dp(44))
                    editText.translationX = left.toFloat()
                    editText.translationY = editTextOffsetY.toFloat()
                }
            } else if (animator != null && !suppressScroll && removingSpan == null) {
                editText.bringPointIntoView(editText.selectionStart)
            }
            // Reporting the animated containerHeight lets the ScrollView grow or shrink frame by
            // frame with the animation.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), getContainerHeight())
        }
    }

    /**
     * Shows either all phone-book contacts or the last search result, depending on searching;
     * searchNames holds the display name for each result at the same index.
     */
    private inner class InviteContactAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var searching = false
        private var searchResult: MutableList<Contact> = ArrayList()
        private var searchNames: MutableList<CharSequence> = ArrayList()
        /**
         * Timer of the pending search; each keystroke replaces it.
         */
        private var searchTimer: Timer? = null

        /**
         * Only reached from the timer task, so it runs on the Timer thread and passes the lists on
         * to applySearchResults.
         */
        private fun publishSearch(
            users: MutableList<Contact>,
            names: MutableList<CharSequence>,
        ) {
            applySearchResults(users, names)
        }

        override fun getItemCount(): Int {
            return if (searching) {
                searchResult.size
            } else {
                phoneBookContacts.size
            }
        }

        /**
         * Debounces typing: each call cancels the pending timer, so only a query left unchanged
         * for 200 ms is searched. A null query clears the results and rebinds right away.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun search(query: String?) {
            try {
                if (searchTimer != null) {
                    searchTimer!!.cancel()
                }
            } catch (e: Exception) {
                // ignored
            }
            if (query == null) {
                searchResult.clear()
                searchNames.clear()
                this.notifyDataSetChanged()
            } else {
                val timer = Timer()
                searchTimer = timer
                // The task cancels its own timer on its first run, so the 300 ms period never
                // repeats it, and it clears searchTimer only when no newer search has replaced it.
                searchTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            timer.cancel()
                            if (searchTimer === timer) {
                                searchTimer = null
                            }
                        } catch (e2: Exception) {
                            // ignored
                        }
                        this@InviteContactAdapter.searchByQueryBackground(query)
                    }
                }, 200, 300)
            }
        }

        /**
         * The query is trimmed of spaces and control characters and lowercased, so "  Sara "
         * becomes "sara"; an empty result publishes empty lists.
         */
        private fun searchByQueryBackground(query: String) {
            val normalisedQuery = query.trim { it <= ' ' }.lowercase(Locale.getDefault())
            if (normalisedQuery.isEmpty()) {
                publishSearch(
                    mutableListOf(),
                    mutableListOf()
                )
                return
            }
            // A single token: the whole normalised query.
            val queryTokens = arrayOf<String?>(normalisedQuery)

            val resultArray = mutableListOf<Contact>()
            val resultArraynames = mutableListOf<CharSequence>()

            for (contact in phoneBookContacts) {
                val fullName =
                    ContactsController.formatName(contact.firstName, contact.lastName)
                        .lowercase(Locale.getDefault())
                var found = false
                for (token in queryTokens) {
                    if (token == null) {
                        continue
                    }
                    // A name matches at the start of any word, so "sara ahmadi" matches "ahm"
                    // through " ahm" but does not match "hma".
                    if (fullName.startsWith(token) || fullName.contains(" $token")) {
                        found = true
                    }
                    if (found) {
                        // The display name is added right before its contact, keeping both lists
                        // aligned so onBindViewHolder can index them by the same position.
                        resultArraynames.add(
                            AndroidUtilities.generateSearchName(
                                contact.firstName,
                                contact.lastName,
                                token
                            )
                        )
                        resultArray.add(contact)
                        break
                    }
                }
                // Phones are checked only for contacts that did not match by name, and any
                // substring of any of the contact's phones counts as a match.
                for (token in queryTokens) {
                    // a contact already matched by name is not added again
                    if (found) {
                        break
                    }
                    if (token == null) {
                        continue
                    }
                    for (phone in contact.phones) {
                        if (phone.startsWith(token) || phone.contains(token)) {
                            found = true
                        }
                        if (found) {
                            resultArraynames.add(
                                AndroidUtilities.generateSearchName(
                                    contact.firstName,
                                    contact.lastName,
                                    token
                                )
                            )
                            resultArray.add(contact)
                            break
                        }
                    }
                }
            }
            publishSearch(resultArray, resultArraynames)
        }

        /**
         * Rebinds the list only when the mode actually changes.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setSearchMode(searching: Boolean) {
            if (this.searching == searching) {
                return
            }
            this.searching = searching
            this.notifyDataSetChanged()
        }

        /**
         * Wraps commitSearchResults in a Runnable handed to AndroidUtilities.runDelayed.
         */
        private fun applySearchResults(
            users: MutableList<Contact>,
            names: MutableList<CharSequence>,
        ) {
            AndroidUtilities.runDelayed(Runnable {
                commitSearchResults(
                    users,
                    names
                )
            })
        }

        /**
         * Replaces both lists with the ones passed in instead of copying them, then rebinds every
         * row.
         */
        @SuppressLint("NotifyDataSetChanged")
        private fun commitSearchResults(
            users: MutableList<Contact>,
            names: MutableList<CharSequence>,
        ) {
            searchResult = users
            searchNames = names
            this.notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val view = InviteUserCell(this.context, true)
            return ContactViewHolder(view)
        }

        /**
         * getItemViewType is not overridden, so every holder has type 0. Search rows pass their
         * display name, and the checked state is read from selectedSpans without animation.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            when (holder.itemViewType) {
                0 -> {
                    val cell = holder.itemView as InviteUserCell
                    var namesToSet: CharSequence? = null
                    var user: Contact
                    if (searching) {
                        user = searchResult[position]
                        namesToSet = searchNames[position]
                    } else {
                        user = phoneBookContacts[position]
                    }
                    cell.setUser(user, namesToSet, true)
                    cell.setChecked(selectedSpans.containsKey(user.key), false)
                }
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        }

        private inner class ContactViewHolder(itemView: View) :
            RecyclerView.ViewHolder(
                itemView
            )

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Chip taps work in two steps: the first tap calls startDelete on the chip, undoes any other
     * pending chip and keeps this one in selectedSpan. A tap on a chip whose isDeleting() is true
     * removes it and refreshes the counter and the visible rows.
     */
    override fun onClick(view: View) {
        val span = view as ContactSpan
        if (span.isDeleting()) {
            selectedSpan = null
            spansContainer.removeSpan(span)
            updateCounter()
            syncCheckedStates()
        } else {
            if (selectedSpan != null) {
                selectedSpan?.undoDelete()
            }
            selectedSpan = span
            selectedSpan?.startDelete()
        }
    }

    /**
     * The view tree is built before the presenter is attached, so a presenter callback always
     * finds views such as counterTextView initialised; intent extras are read afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(createContentView())
        mPresenter.onAttach(this)
        mPresenter.loadSummary()
        if (intent.hasExtra("SMS_BODY")) {
            smsBody = intent.getStringExtra("SMS_BODY")
        }
        if (intent.hasExtra("ID")) {
            inviteId = intent.getStringExtra("ID")
        }
        if (intent.hasExtra("SMS_CHECKED")) {
            smsChecked = intent.getBooleanExtra("SMS_CHECKED", false)
        }
        loadContacts()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDetach()
    }

    /**
     * Each resume starts with focus in the search field and no picks, because clearSpans empties
     * every selection.
     */
    override fun onResume() {
        super.onResume()
        editText.requestFocus()
        clearSpans()
    }

    /**
     * Resets the selection state, then builds a custom root that stacks the toolbar, the chip
     * scroll area, a shadow and the contact list, with a bottom bar where the info text and the
     * counter share one slot.
     */
    private fun createContentView(): View {
        spanRemovePending = false
        textInputActive = false
        allSpans.clear()
        selectedSpans.clear()
        selectedSpan = null
        mRootLayout = object : ViewGroup(this) {
            override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
                return super.drawChild(canvas, child, drawingTime)
            }

            // The info text and the counter are both placed at the bottom edge; the initial
            // visibilities and updateCounter keep one shown and the other hidden.
            override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
                mToolbar.layout(0, 0, mToolbar.measuredWidth, mToolbar.measuredHeight)
                scrollView.layout(
                    0,
                    mToolbar.measuredHeight,
                    scrollView.measuredWidth,
                    scrollView.measuredHeight + mToolbar.measuredHeight
                )
                scrollViewShadow.layout(
                    0,
                    scrollView.measuredHeight + mToolbar.measuredHeight,
                    scrollView.measuredWidth,
                    scrollView.measuredHeight + mToolbar.measuredHeight + dpToPx(
                        1
                    )
                )
                listView.layout(
                    0,
                    scrollView.measuredHeight + mToolbar.measuredHeight,
                    listView.measuredWidth,
                    scrollView.measuredHeight + listView.measuredHeight
                )
                val infoTextViewTop = bottom - top - infoTextView.measuredHeight
                infoTextView.layout(
                    0,
                    infoTextViewTop,
                    infoTextView.measuredWidth,
                    infoTextViewTop + infoTextView.measuredHeight
                )
                val counterViewTop = bottom - top - counterView.measuredHeight
                counterView.layout(
                    0,
                    counterViewTop,
                    counterView.measuredWidth,
                    counterViewTop + counterView.measuredHeight
                )
            }

            // Bottom bar pieces are 52dp tall, the chip area may grow to at most 56dp, and the
            // list takes the remaining height above whichever bottom piece is visible.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val width = View.MeasureSpec.getSize(widthMeasureSpec)
                val height = View.MeasureSpec.getSize(heightMeasureSpec)
                setMeasuredDimension(width, height)
                val actionBarHeight = AndroidUtilities.dp(56)
                val dp52 = AndroidUtilities.dp(52)
                infoTextView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(
                        dp52, View.MeasureSpec.EXACTLY
                    )
                )
                dp52.let {
                    counterView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            width,
                            View.MeasureSpec.EXACTLY
                        ), View.MeasureSpec.makeMeasureSpec(
                            it, View.MeasureSpec.EXACTLY
                        )
                    )
                }
                val bottomHeight: Int =
                    if (infoTextView.visibility == View.VISIBLE) infoTextView.measuredHeight else counterView.measuredHeight
                scrollView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(
                        actionBarHeight,
                        View.MeasureSpec.AT_MOST
                    )
                )
                scrollViewShadow.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(
                        dpToPx(1),
                        View.MeasureSpec.EXACTLY
                    )
                )
                listView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(
                        height - scrollView.measuredHeight - bottomHeight,
                        View.MeasureSpec.EXACTLY
                    )
                )
                mToolbar.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(
                        getActionBarHeight(
                            this@ContactActivity
                        ), View.MeasureSpec.EXACTLY
                    )
                )
            }
        }
        mRootLayout.let {
            val rootLayout = it as ViewGroup
            // -- toolbar
            mToolbar = CustomToolbar(this)
            mToolbar.setTitle(R.string.inviteFriends)
            rootLayout.addView(mToolbar)

            // -- scroll view shadow
            scrollViewShadow = View(this)
            scrollViewShadow.setBackgroundResource(R.drawable.shadow_bottom_inverse)
            rootLayout.addView(scrollViewShadow)

            //  -- scroll view
            scrollView = object : ScrollView(this) {
                // Handles the scroll requests that focus and typing make for a child of the chip
                // area.
                override fun requestChildRectangleOnScreen(
                    child: View,
                    rectangle: Rect,
                    immediate: Boolean
                ): Boolean {
                    // After a chip removal, one request is swallowed and the flag resets itself.
                    if (suppressScroll) {
                        suppressScroll = false
                        return false
                    }
                    // Children of SpansContainer are laid at 0,0 and moved by translation, so the
                    // rectangle is shifted down by editTextOffsetY to reach the search field's
                    // row, plus 20dp at the top and 50dp at the bottom.
                    rectangle.offset(child.left - child.scrollX, child.top - child.scrollY)
                    rectangle.top += (AndroidUtilities.dp(
                        20
                    )
                            + editTextOffsetY)
                    rectangle.bottom += (AndroidUtilities.dp(
                        50
                    )
                            + editTextOffsetY)
                    return super.requestChildRectangleOnScreen(child, rectangle, immediate)
                }
            }
            scrollView.setVerticalScrollBarEnabled(false)
            rootLayout.addView(scrollView)

            // -- spansContainer
            spansContainer = SpansContainer(this)
            scrollView.addView(
                spansContainer,
                LayoutHelper.createScroll(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT)
            )

            // -- editText
            editText = object : EditTextBoldCursor(this) {
                // Touching the field cancels any chip waiting for its second tap.
                override fun onTouchEvent(event: MotionEvent): Boolean {
                    if (selectedSpan != null) {
                        selectedSpan?.undoDelete()
                        selectedSpan = null
                    }
                    return super.onTouchEvent(event)
                }
            }
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            editText.setHintColor(Color.GRAY)
            editText.setTextColor(editText.resolveColor(R.color.black))
            editText.setCursorColor(editText.resolveColor(R.color.dark_blue))
            editText.setBackgroundDrawableCompat(null)
            editText.setTypeface(getDefaultTypeface(this))
            // Filter-style input without suggestions; setSingleLine then keeps it to a single
            // line.
            editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_VARIATION_FILTER)
            editText.setSingleLine(true)
            editText.setVerticalScrollBarEnabled(false)
            editText.setHorizontalScrollBarEnabled(false)
            editText.setTextIsSelectable(false)
            editText.setPadding(0, 0, 0, 0)
            // No full-screen extract editor in landscape, and the action key shows Done.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE)
            editText.setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
            editText.setHintText(applicationContext.getString(R.string.searchContacts))
            editText.setSupportRtlHint(true)
            editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.setMargins(12, dpToPx(120), 12, 12)
            spansContainer.addView(editText, lp)
            // Hides the cut, copy and paste bar, because this callback refuses to create the
            // action mode.
            editText.customSelectionActionModeCallback = ContactActionModeCallback()
            editText.setOnKeyListener(object : View.OnKeyListener {
                private var wasEmpty = false
                override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // Emptiness is captured on key down because by key up the edit has already
                        // been applied. A delete key pressed on an empty field then removes the
                        // most recent span.
                        wasEmpty = editText.length() == 0
                    } else if (event.action == KeyEvent.ACTION_UP) {
                        // Returning true consumes the key. The counter and visible rows are
                        // refreshed here because the chip is removed outside the list click
                        // handler.
                        if (wasEmpty && keyCode == KeyEvent.KEYCODE_DEL && !allSpans.isEmpty()) {
                            spansContainer.removeSpan(allSpans[allSpans.size - 1])
                            updateCounter()
                            syncCheckedStates()
                            return true
                        }
                    }
                    return false
                }
            })

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Any text switches the list to search mode and starts a debounced search;
                // clearing the text ends the search and shows the full list again.
                override fun afterTextChanged(editable: Editable?) {
                    if (editText.length() != 0) {
                        spanRemovePending = true
                        textInputActive = true
                        adapter?.setSearchMode(true)
                        adapter?.search(editText.text.toString())
                        listView.isVerticalScrollBarEnabled = true
                    } else {
                        endSearch()
                    }
                }
            })
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            listView = RecyclerView(this)
            adapter = InviteContactAdapter(this)
            listView.adapter = adapter
            listView.layoutManager = layoutManager
            listView.isVerticalScrollBarEnabled = true
            listView.overScrollMode = View.OVER_SCROLL_NEVER
            rootLayout.addView(listView)
            // Toggles the tapped contact. An existing chip is removed at once through removeSpan,
            // without the two-tap step; a new one is added only while the pick count is below
            // remainingInvites.
            listView.setOnItemClickListener { view, _ ->
                if (view !is InviteUserCell) {
                    return@setOnItemClickListener
                }
                val cell = view as InviteUserCell
                val user = cell.contact ?: return@setOnItemClickListener
                if (selectedSpans.containsKey(user.key)) {
                    selectedSpans[user.key]?.let { span ->
                        spansContainer.removeSpan(span)
                    }
                } else {
                    // For example, with remainingInvites 3 and 3 chips already picked, a fourth
                    // tap shows the limit dialog instead.
                    if (selectedSpans.size < remainingInvites) {
                        val span = ContactSpan(editText.context, user)
                        spansContainer.addSpan(span)
                        span.setOnClickListener(this@ContactActivity)
                    } else {
                        (this@ContactActivity).showDialog(
                            "بیشتر از حد مجاز نمی توانید از مخاطبین خود دعوت کنید",
                            0,
                            null
                        )
                    }
                }
                updateCounter()

                // While searching, the keyboard is kept open; otherwise only the tapped row's
                // checkbox is animated, because the list is not rebound.
                if (spanRemovePending || textInputActive) {
                    showKeyboard(editText)
                } else {
                    cell.setChecked(selectedSpans.containsKey(user.key), true)
                }
                // Clearing the text triggers afterTextChanged and so endSearch, which rebinds the
                // list with checked states from selectedSpans.
                if (editText.length() > 0) {
                    editText.setText(null)
                }
            }
            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Starting a drag hides the keyboard.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        AndroidUtilities.hideKeyboard(editText)
                    }
                }
            })

            // -- infoTextView
            infoTextView = TextView(this)
            infoTextView.setBackgroundColor(infoTextView.resolveColor(R.color.grey))
            infoTextView.setTextColor(infoTextView.resolveColor(R.color.white))
            infoTextView.gravity = Gravity.CENTER
            infoTextView.text = applicationContext.getString(R.string.sendInvitation)
            infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            infoTextView.typeface = getBoldTypeface(this)
            infoTextView.gravity = Gravity.CENTER
            rootLayout.addView(
                infoTextView,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    52,
                    Gravity.BOTTOM
                )
            )

            // -- counter view
            counterView = FrameLayout(this)
            counterView.setBackgroundColor(getColorCompat(R.color.linkElement))
            // Hidden until the first pick; updateCounter swaps it with infoTextView.
            counterView.visibility = View.INVISIBLE
            rootLayout.addView(
                counterView, LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    52,
                    Gravity.BOTTOM or Gravity.LEFT
                )
            )
            // Tapping the counter submits the picks.
            counterView.setOnClickListener { view ->
                submitInvites(view)
            }
            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            counterView.addView(
                linearLayout,
                LayoutHelper.createFrame(
                    LayoutHelper.WRAP_CONTENT,
                    52,
                    Gravity.CENTER
                )
            )
            counterTextView = TextView(this)
            counterTextView.typeface = getBoldTypeface(this)
            counterTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            counterTextView.setTextColor(counterTextView.resolveColor(R.color.white))
            counterTextView.gravity = Gravity.CENTER
            counterTextView.setPadding(
                AndroidUtilities.dp(6), 0, AndroidUtilities.dp(6), AndroidUtilities.dp(1)
            )
            linearLayout.addView(
                counterTextView,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
            )
            counterUnitTextView = TextView(this)
            counterUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            counterUnitTextView.setTextColor(counterUnitTextView.resolveColor(R.color.white))
            counterUnitTextView.gravity = Gravity.CENTER
            counterUnitTextView.compoundDrawablePadding = AndroidUtilities.dp(8)
            counterUnitTextView.text = baseContext.getString(R.string.sendInvitation)
            counterUnitTextView.typeface = getBoldTypeface(this)
            linearLayout.addView(
                counterUnitTextView,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
            )
        }
        // Moving the shadow to the end of the child order draws it over the top edge of the list.
        scrollViewShadow.bringToFront()
        updateCounter()
        adapter?.notifyDataSetChanged()
        return mRootLayout
    }


    /**
     * Removes chip views without animation and empties every selection list, including
     * sentResults. The search field is not a ContactSpan, so it stays.
     */
    private fun clearSpans() {
        // The children are copied first, because removeView changes the child list while the loop
        // runs.
        for (child in spansContainer.children.toList()) {
            if (child is ContactSpan) {
                spansContainer.run {
                    removeView(child)
                    requestLayout()
                }
            }
        }
        selectedSpans.clear()
        selectedPhones.clear()
        sentResults.clear()
        allSpans.clear()
        updateCounter()
    }

    /**
     * Getter for the "containerHeight" property that the ObjectAnimator in SpansContainer's
     * onMeasure reads by name.
     */
    fun getContainerHeight(): Int {
        return containerHeight
    }

    /**
     * Requests a layout so that onMeasure reports the new height on every animation frame.
     */
    fun setContainerHeight(value: Int) {
        spansContainer.requestLayout()
        containerHeight = value
    }

    /**
     * Contacts arrive through a callback; they are appended, sorted by first name, and the list is
     * rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadContacts() {
        adapter?.notifyDataSetChanged()
        ContactsController.getInstance().readContacts { contacts ->
            phoneBookContacts.addAll(contacts)
            phoneBookContacts.sortBy {
                it.firstName
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A missing inviteLimit keeps the current remainingInvites.
     */
    override fun showInviteResponse(response: InviteResponse) {
        response.inviteLimit?.let {
            remainingInvites = it
        }
        loadedItems = response.items
    }

    /**
     * Shows the counter as picks over limit, for example "2 / 5" with two chips and five allowed;
     * with no picks, the info text is shown instead.
     */
    private fun updateCounter() {
        if (selectedSpans.isEmpty()) {
            infoTextView.visibility = View.VISIBLE
            counterView.visibility = View.INVISIBLE
        } else {
            infoTextView.visibility = View.INVISIBLE
            counterView.visibility = View.VISIBLE
            counterTextView.text = String.format(
                "%d / %d", selectedSpans.size, remainingInvites
            )
        }
    }

    /**
     * Switches back to the full list, then search(null) cancels any pending search timer and
     * clears the stored results.
     */
    private fun endSearch() {
        spanRemovePending = false
        textInputActive = false
        adapter?.setSearchMode(false)
        adapter?.search(null)
        listView.isVerticalScrollBarEnabled = false
    }

    /**
     * Only rows currently attached to the list are updated; other rows get their checked state
     * when they are next bound.
     */
    private fun syncCheckedStates() {
        for (i in 0 until listView.childCount) {
            val child: View = listView.getChildAt(i)
            if (child is InviteUserCell) {
                sentResults.forEachIndexed { index, successfulInvitee ->
                    val user = child.contact
                    // A row is tinted when its contact's first phone equals the phone of any
                    // successful invitee.
                    if (user?.phones?.get(0) == successfulInvitee.phone) {
                        child.setBackgroundColor(
                            getColorCompat(
                                R.color.tab_header_chevron
                            )
                        )
                    }
                }

                val cell = child as InviteUserCell
                val user = cell.contact
                user?.let {
                    cell.setChecked(selectedSpans.containsKey(it.key), true)
                }
            }
        }
    }

    /**
     * Shows loading and sends the picked phone numbers with the invite ID; any exception raised
     * while starting the request is caught and dropped.
     */
    private fun submitInvites(view: View) {
        try {
            showLoading()
            mPresenter.loadInviteeList(PreRegisterFriendsRequest(true, selectedPhones, inviteId))
        } catch (e1: Exception) {
            // ignore exception
        }
    }
}
