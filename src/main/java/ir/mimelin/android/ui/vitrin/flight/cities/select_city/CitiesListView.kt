/*
 * Builds a full-screen city picker for a flight search: two text rows for origin and destination,
 * a short list of recently chosen airports, and a scrollable list of all cities that narrows as
 * the user types. Two flags, isOriginSelecting and isDestinationSelecting, decide which end of the
 * trip the next tap fills. Picking an origin moves focus to the destination row; picking the
 * destination, or an origin when a destination already exists, calls the finish callback. Typing
 * goes through TextWatchers into CitiesListAdapter.search, which filters allCities on a Timer
 * thread after a 200 ms pause and posts the results back through Base.handler. Callers construct
 * the view, then supply data with setFlightInfo, setDataSet, setLastSelectedItems and the listener
 * setters, and each selection is written straight into the shared FlightInfo object.
 */
package ir.mimelin.android.ui.vitrin.flight.cities.select_city

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import app.flight.model.LayoutParamsFactory
import app.ui.layout.createDivider
import app.util.Logger
import app.util.cursorColor
import app.util.dp
import app.util.dpFloat
import app.util.drawable
import app.util.getActionBarHeight
import app.util.getHairlineWidth
import app.util.getRegular
import app.util.resolveColor
import app.util.resolveViewColor
import app.util.setOnItemClickListener
import app.util.setPaddingDp
import app.util.setRippleBackground

import flight.Airport
import flight.FlightInfo

import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.widget.DividerView
import ir.mimelin.android.widget.HSTextView

import java.util.Timer
import java.util.TimerTask

import app.util.hintColor
import app.util.setBackgroundColorResource

/**
 * isOriginClick and isDestinationClick only seed the two selection flags; setupListeners uses them
 * to decide which row starts focused and which row is hidden.
 */
@SuppressLint("ViewConstructor")
class CitiesListView(context: Context,
                     private val isOriginClick: Boolean,
                     private val isDestinationClick: Boolean) : ConstraintLayout(context) {

    /**
     * Adapter for the recent-airports strip; it reads headerItems directly and shows at most three
     * of them.
     */
    private val headerAdapter = HeaderAdapter(context)
    private val citiesAdapter = CitiesListAdapter(context)
    /**
     * Full city list shared with CitiesListAdapter: setCities fills it, getCityAt and the bind
     * code read it when not searching, and the search task scans it on the Timer thread.
     */
    private val allCities = arrayListOf<CitiesListActivity.CityItem>()
    /**
     * True while the next tap fills the origin; it is checked before isDestinationSelecting, so if
     * both are true the origin wins.
     */
    private var isOriginSelecting = isOriginClick
    private var isDestinationSelecting = isDestinationClick
    /**
     * Recent airports wrapped as ListItem rows; setLastSelectedItems replaces the whole list.
     */
    private val headerItems = arrayListOf<ListItem>()

    /**
     * Origin row: clear button, then edit text. Its id is needed because destinationRow is
     * constrained to its bottom.
     */
    private val originRow = LinearLayout(context).apply {
        id = View.generateViewId()
        setBackgroundColorResource(R.color.xmlBackgroundSimple_1)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    /**
     * Sits under originRow; it is hidden and shown at run time depending on whether a destination
     * exists or is being chosen.
     */
    private val destinationRow = LinearLayout(context).apply {
        id = View.generateViewId()
        setBackgroundColorResource(R.color.xmlBackgroundSimple_1)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    /**
     * Placed in the top-right corner over originRow; it has no click handler until
     * setOnBackButtonClickListener is called.
     */
    private val backButton = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.drawable(R.drawable.ic_action_back))
        setColorFilter(context.resolveColor(R.color.xmlIconTint_4))
        setPaddingDp(8, 8, 8, 8)
        setRippleBackground()
    }
    /**
     * Starts INVISIBLE rather than GONE, so the edit text keeps its position when the button
     * appears; the text watcher shows it once text is typed.
     */
    private val originClearButton = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.drawable(R.drawable.ic_action_clear))
        setColorFilter(context.resolveColor(R.color.xmlIconTint_4))
        setPaddingDp(8, 8, 8, 8)
        setRippleBackground()
        visibility = View.INVISIBLE
    }
    private val destinationClearButton = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.drawable(R.drawable.ic_action_clear))
        setColorFilter(context.resolveColor(R.color.xmlIconTint_4))
        setPaddingDp(8, 8, 8, 8)
        setRippleBackground()
        visibility = View.INVISIBLE
    }
    /**
     * Typing here drives originWatcher. Code that sets this text itself removes the watcher first,
     * so the new text doesn't start a search.
     */
    private val originEditText = EditText(context).apply {
        background = null
        cursorColor = resolveViewColor(R.color.xmlCheckAccent_1)
        typeface = context.getRegular()
        hint = context.getString(R.string.select_origin)
        hintColor = context.resolveColor(R.color.xmlCheckAccent_1)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(context.resolveColor(R.color.xmlBackgroundTextField_2))
    }
    private val destinationEditText = EditText(context).apply {
        background = null
        cursorColor = resolveViewColor(R.color.xmlCheckAccent_1)
        typeface = context.getRegular()
        hint = context.getString(R.string.select_destination)
        hintColor = context.resolveColor(R.color.xmlCheckAccent_1)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(context.resolveColor(R.color.xmlBackgroundTextField_2))
    }
    /**
     * Recent airports, shown above the city list and collapsed while a search query is present.
     */
    private val headerRecyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = headerAdapter
    }
    /**
     * Separator under the header list; the watchers and resetSearchState give it the same
     * visibility as the header list.
     */
    private val divider = DividerView(context).apply {
        id = View.generateViewId()
    }
    /**
     * Its contents switch between allCities and the latest search results, following the adapter's
     * own isSearching flag.
     */
    private val citiesRecyclerView = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = citiesAdapter
    }
    /**
     * Called once a selection completes the pair; selection code skips the call when it is null.
     */
    private var finishListener: (() -> Unit)? = null
    /**
     * Hairline under the destination row, separating the input rows from the lists.
     */
    private val topbarDivider = context.createDivider().apply {
        id = View.generateViewId()
    }
    /**
     * Shared booking object that selections write origin and destination into. It stays null until
     * setFlightInfo is called, so every access goes through ?. and selections made before then are
     * not stored.
     */
    private var flightInfo: FlightInfo? = null
    private val originWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Only afterTextChanged does work. An empty field returns the list to its unfiltered
        // state; otherwise the raw text goes to search, the clear button appears, and the header
        // and divider collapse so the results fill the space.
        override fun afterTextChanged(s: Editable?) {
            if (originEditText.length() == 0) {
                resetSearchState()
                return
            }
            isSearching = true
            isSearchActive = true
            // setSearching must come before search, so the count and bind code switch to
            // searchResults. Until the timer posts, the previous query's results stay on screen.
            citiesAdapter.setSearching(true)
            citiesAdapter.search(originEditText.text.toString())
            originClearButton.visibility = View.VISIBLE
            // The transition must begin before the visibility changes below so that the layout
            // change is animated.
            TransitionManager.beginDelayedTransition(this@CitiesListView)
            headerRecyclerView.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    /**
     * Same logic as originWatcher, for the destination field. Both feed the same adapter, so a
     * query in either field filters the same list.
     */
    private val destinationWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            if (destinationEditText.length() == 0) {
                resetSearchState()
                return
            }
            isSearching = true
            isSearchActive = true
            citiesAdapter.setSearching(true)
            citiesAdapter.search(destinationEditText.text.toString())
            destinationClearButton.visibility = View.VISIBLE
            TransitionManager.beginDelayedTransition(this@CitiesListView)
            headerRecyclerView.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    /**
     * Builds the layout in code. All children are added first; then each ConstraintSet clones the
     * current constraints, adds one view's connections and applies them, so the constraints build
     * up step by step.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        id = View.generateViewId()
        setBackgroundColor(resolveViewColor(R.color.xmlBackgroundColor_2))
        // From left to right, the row holds the 32dp clear button and then the edit text, which
        // takes the rest of the width by weight.
        originRow.addView(originClearButton, LayoutParamsFactory.createLinear(32, 32).apply {
            leftMargin = 8.dp
        })
        originRow.addView(originEditText, LayoutParamsFactory.createLinear(0, LayoutParamsFactory.matchParent()).apply {
            weight = 1f
            // The 56dp right margin keeps the text out of the top-right corner, where the back
            // button takes 32dp plus its 8dp margin.
            rightMargin = 56.dp
            leftMargin = 16.dp
        })
        destinationRow.addView(destinationClearButton, LayoutParamsFactory.createLinear(32, 32).apply {
            leftMargin = 8.dp
        })
        destinationRow.addView(destinationEditText, LayoutParamsFactory.createLinear(0, LayoutParamsFactory.matchParent()).apply {
            weight = 1f
            rightMargin = 56.dp
            leftMargin = 16.dp
        })
        // Both rows are one action bar tall; the MATCH_CONSTRAINT width spans the left and right
        // constraints set below.
        addView(originRow, LayoutParams(LayoutParams.MATCH_CONSTRAINT, context.getActionBarHeight()))
        addView(destinationRow, LayoutParams(LayoutParams.MATCH_CONSTRAINT, context.getActionBarHeight()))
        // Added after the rows, so it is drawn above originRow.
        addView(backButton, LayoutParams(32.dp, 32.dp))
        addView(headerRecyclerView, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT))
        addView(divider, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT))
        addView(citiesRecyclerView, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT))
        addView(topbarDivider, LayoutParams(LayoutParams.MATCH_CONSTRAINT, context.getHairlineWidth()))

        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(backButton.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 8.dp)
            connect(backButton.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 8.dp)
            applyTo(this@CitiesListView)
        }
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(originRow.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 0)
            connect(originRow.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 0)
            connect(originRow.id, ConstraintSet.TOP, id, ConstraintSet.TOP, 0)
            applyTo(this@CitiesListView)
        }
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(destinationRow.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 0)
            connect(destinationRow.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 0)
            // Chained under originRow. When originRow is GONE, ConstraintLayout collapses it, so
            // this row moves to the top.
            connect(destinationRow.id, ConstraintSet.TOP, originRow.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@CitiesListView)
        }
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(headerRecyclerView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 0)
            connect(headerRecyclerView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 0)
            // The header hangs from destinationRow, so hiding either row shifts both lists up.
            connect(headerRecyclerView.id, ConstraintSet.TOP, destinationRow.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@CitiesListView)
        }
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(divider.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 0)
            connect(divider.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 0)
            connect(divider.id, ConstraintSet.TOP, headerRecyclerView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@CitiesListView)
        }
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(citiesRecyclerView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 0)
            connect(citiesRecyclerView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 0)
            // The city list hangs from the header's bottom, not the divider's, so when the header
            // is GONE during a search the list starts right under the rows. With top and bottom
            // constraints and a MATCH_CONSTRAINT height, it fills the remaining space.
            connect(citiesRecyclerView.id, ConstraintSet.TOP, headerRecyclerView.id, ConstraintSet.BOTTOM, 0)
            connect(citiesRecyclerView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, 0)
            applyTo(this@CitiesListView)
        }
        ConstraintSet().apply {
            clone(this@CitiesListView)
            // Shares the header's top edge, so the hairline separates the rows from whichever list
            // is showing.
            connect(topbarDivider.id, ConstraintSet.TOP, destinationRow.id, ConstraintSet.BOTTOM)
            connect(topbarDivider.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, 0)
            connect(topbarDivider.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, 0)
            applyTo(this@CitiesListView)
        }
        // Runs after every view exists. flightInfo is still null at this point, because
        // setFlightInfo can only be called after construction, so the destination checks in
        // setupListeners see no destination.
        setupListeners()
    }

    /**
     * Returns to browsing mode. The adapter flag goes off, search(null) cancels a pending timer
     * and empties the results, both clear buttons hide, and the header and divider reappear. Runs
     * when either field becomes empty and after either clear button.
     */
    private fun resetSearchState() {
        this@CitiesListView.isSearching = false
        isSearchActive = false
        citiesAdapter.setSearching(false)
        citiesAdapter.search(null)
        originClearButton.visibility = View.INVISIBLE
        destinationClearButton.visibility = View.INVISIBLE
        TransitionManager.beginDelayedTransition(this@CitiesListView)
        headerRecyclerView.visibility = View.VISIBLE
        divider.visibility = View.VISIBLE
    }

    /**
     * Written by the watchers and resetSearchState; they are separate from
     * CitiesListAdapter.isSearching, which is what decides the list contents.
     */
    private var isSearching = false
    private var isSearchActive = false

    /**
     * Each row toggle starts a delayed transition first, so the views chained below slide into
     * place.
     */
    private fun hideDestinationRow() {
        TransitionManager.beginDelayedTransition(this)
        destinationRow.visibility = View.GONE
    }

    private fun hideOriginRow() {
        TransitionManager.beginDelayedTransition(this)
        originRow.visibility = View.GONE
    }

    private fun showDestinationRow() {
        TransitionManager.beginDelayedTransition(this)
        destinationRow.visibility = View.VISIBLE
    }

    /**
     * Handles a tap on a recent airport at header position index, with the same flow as a tap in
     * the main list. In origin mode it stores the origin and finishes at once if a destination
     * exists; otherwise it fills the origin field, reveals and focuses the destination row, and
     * switches to destination mode. In destination mode it stores the destination and finishes.
     */
    private fun selectCityAt(index: Int) {
        if (isOriginSelecting) {
            isOriginSelecting = false
            flightInfo?.originAirport = headerAdapter.getHeaderItem(index).city
            // Choosing an origin while a destination already exists completes the pair, so the
            // view finishes without touching the fields.
            if (flightInfo?.destinationAirport != null && finishListener != null) {
                finishListener!!.invoke()
                return
            }
            // The watcher is detached around setText, so filling in the chosen title does not
            // start a search for it.
            originEditText.removeTextChangedListener(originWatcher)
            originEditText.setText(this.flightInfo?.originAirport?.title ?: "")
            originClearButton.visibility = View.VISIBLE
            originEditText.addTextChangedListener(originWatcher)

            showDestinationRow()
            destinationEditText.requestFocus()
            isDestinationSelecting = true
        } else if (isDestinationSelecting) {
            isDestinationSelecting = false
            flightInfo?.destinationAirport = headerAdapter.getHeaderItem(index).city
            finishListener?.invoke()
        }

    }

    /**
     * Wires list taps, both clear buttons and the text watchers, then sets up the starting rows
     * from the selection flags. The watchers are attached last, so the setText calls made here do
     * not start a search.
     */
    private fun setupListeners() {
        Logger.logDebug("CITIES: $isOriginSelecting , $isDestinationSelecting , $isOriginClick , $isDestinationClick")
        // i is the position in the list as shown. getCityAt maps it through searchResults or
        // allCities using the same flag the adapter counts with, so a tap during a search picks
        // the filtered city.
        citiesRecyclerView.setOnItemClickListener { _, i ->
            if (isOriginSelecting) {
                isOriginSelecting = false
                flightInfo?.originAirport = citiesAdapter.getCityAt(i).airport
                if (flightInfo?.destinationAirport != null && finishListener != null) {
                    finishListener!!.invoke()
                    return@setOnItemClickListener
                }
                originEditText.removeTextChangedListener(originWatcher)
                originEditText.setText(flightInfo?.originAirport?.title ?: "")
                originClearButton.visibility = View.VISIBLE
                originEditText.addTextChangedListener(originWatcher)

                showDestinationRow()
                destinationEditText.requestFocus()
                isDestinationSelecting = true
            } else if (isDestinationSelecting) {
                isDestinationSelecting = false
                flightInfo?.destinationAirport = citiesAdapter.getCityAt(i).airport
                destinationEditText.removeTextChangedListener(destinationWatcher)
                destinationEditText.setText(flightInfo?.destinationAirport?.title ?: "")
                destinationClearButton.visibility = View.VISIBLE
                destinationEditText.addTextChangedListener(destinationWatcher)
                finishListener?.invoke()
            }
        }
        // Clearing the origin returns to origin mode. If no destination exists, the destination
        // row is hidden and emptied again, matching the starting screen when there is no
        // destination.
        originClearButton.setOnClickListener {
            originEditText.removeTextChangedListener(originWatcher)
            originEditText.text = null
            originEditText.addTextChangedListener(originWatcher)
            flightInfo?.originAirport = null
            isOriginSelecting = true
            isDestinationSelecting = false
            originEditText.requestFocus()
            if (flightInfo?.destinationAirport == null) {
                hideDestinationRow()
                // This setText runs with destinationWatcher attached, so the empty text also
                // passes through the watcher's reset branch.
                destinationEditText.text = null
            }
            resetSearchState()
        }
        // Clearing the destination keeps the origin and the row layout and only switches to
        // destination mode.
        destinationClearButton.setOnClickListener {
            destinationEditText.removeTextChangedListener(destinationWatcher)
            destinationEditText.text = null
            destinationEditText.addTextChangedListener(destinationWatcher)
            flightInfo?.destinationAirport = null
            isOriginSelecting = false
            isDestinationSelecting = true
            destinationEditText.requestFocus()
            resetSearchState()
        }
        // Starting in destination mode hides the origin row, so the destination row moves to the
        // top.
        if (isDestinationSelecting) {
            hideOriginRow()
            destinationEditText.requestFocus()
            if (flightInfo?.destinationAirport != null) {
                destinationEditText.setText(flightInfo!!.destinationAirport!!.title)
            }
        }
        // Because flightInfo is still null here, the else branch runs and hides the destination
        // row; setFlightInfo shows it again when the booking already has a destination.
        if (isOriginSelecting) {
            originEditText.requestFocus()
            if (flightInfo?.destinationAirport != null) {
                destinationEditText.setText(flightInfo!!.destinationAirport!!.title)
            } else {
                hideDestinationRow()
            }
        }
        originEditText.addTextChangedListener(originWatcher)
        destinationEditText.addTextChangedListener(destinationWatcher)
    }

    /**
     * Replaces the full city list. An active query is not rerun, so searchResults reflect the old
     * list until the next keystroke.
     */
    fun setDataSet(data: ArrayList<CitiesListActivity.CityItem>) {
        citiesAdapter.setCities(data)
    }

    fun setFinishListener(callback: () -> Unit) {
        finishListener = callback
    }

    /**
     * Stores the shared booking object. If it already holds a destination, that title goes into
     * the destination field with the watcher detached, and the row becomes visible again, undoing
     * the hide done during construction.
     */
    fun setFlightInfo(info: FlightInfo) {
        flightInfo = info
        val destination = info.destinationAirport
        if (destination != null) {
            destinationEditText.removeTextChangedListener(destinationWatcher)
            destinationEditText.setText(destination.title)
            destinationEditText.addTextChangedListener(destinationWatcher)
            destinationRow.visibility = View.VISIBLE
        }
    }

    /**
     * Each airport becomes a CITY row. For example, five recent airports give headerItems a size
     * of 5, but only three header rows are shown.
     */
    fun setLastSelectedItems(lastSelectedItems: ArrayList<Airport>) {
        headerItems.clear()
        headerItems.addAll(lastSelectedItems.map { airport -> ListItem().apply { type = ListItem.CITY; city = airport } })
        headerAdapter.notifyDataSetChanged()
    }

    fun setOnBackButtonClickListener(callback: () -> Unit) {
        backButton.setOnClickListener {
            callback()
        }
    }

    /**
     * Reads headerItems from the outer view; every row uses SelectedCityItemView whatever its
     * type.
     */
    private inner class HeaderAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun getHeaderItem(index: Int): ListItem {
            return headerItems[index]
        }

        override fun getItemCount(): Int {
            // Caps the count at three: sizes 0 to 2 are shown as they are, and anything larger
            // shows as 3.
            return if (headerItems.size < 3) headerItems.size else 3
        }

        override fun getItemViewType(position: Int): Int {
            return headerItems[position].type
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val v = SelectedCityItemView(context).apply {
                layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            return HeaderViewHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // Only CITY rows are filled. Title and subtitle fall back to empty strings, and each
            // row gets the origin icon tinted with the accent color.
            if (getItemViewType(i) == ListItem.CITY) {
                (holder.itemView as SelectedCityItemView).setValues(getHeaderItem(i).city?.title
                        ?: "", getHeaderItem(i).city?.subtitle
                        ?: "", R.drawable.ic_origin, R.color.xmlCheckAccent_1)
            }
        }

        /**
         * The click handler is set once per holder and reads adapterPosition at click time, so it
         * follows the row after the list changes.
         */
        inner class HeaderViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            init {
                itemview.setOnClickListener {
                    if (headerItems[adapterPosition].type == ListItem.CITY) {
                        selectCityAt(adapterPosition)
                    }
                }
            }
        }

    }

    /**
     * Shows either allCities or searchResults depending on isSearching. search builds results on a
     * Timer thread, but searchResults is only replaced on the main thread through postResults.
     */
    private inner class CitiesListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var searchResults = arrayListOf<CitiesListActivity.CityItem>()
        private var searchNames = arrayListOf<CharSequence>()
        /**
         * Pending debounce timer. Both search and the timer task replace it, so access is
         * synchronized on the adapter.
         */
        private var timer: Timer? = null
        @JvmField var isSearching = false

        /**
         * Writes the outer allCities list rather than a field of its own.
         */
        fun setCities(data: ArrayList<CitiesListActivity.CityItem>) {
            allCities.clear()
            allCities.addAll(data)
            notifyDataSetChanged()
        }

        fun getCityAt(index: Int): CitiesListActivity.CityItem {
            return if (isSearching) {
                searchResults[index]
            } else {
                allCities[index]
            }
        }

        /**
         * Debounces filtering: each call cancels the previous timer, so only a query left
         * unchanged for 200 ms is run, while a null query clears the results at once. Example:
         * typing "be" and then "ber" within 200 ms cancels the first task, and only "ber" is
         * searched.
         */
        fun search(query: String?) {
            try {
                synchronized(this) { timer?.cancel() }
            } catch (e: Exception) {
            }
            if (query == null) {
                searchResults.clear()
                searchNames.clear()
                notifyDataSetChanged()
            } else {
                val newTimer = Timer()
                synchronized(this) { timer = newTimer }
                // Scheduled with a 300 ms period, but the task cancels its own timer on its first
                // run, so it runs once.
                newTimer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            newTimer.cancel()
                            synchronized(this@CitiesListAdapter) {
                                // The identity check keeps this task from clearing a newer timer
                                // set by a later search call.
                                if (timer === newTimer) timer = null
                            }
                        } catch (e: Exception) {

                        }
                        // strip leading and trailing whitespace from the query
                        var l = query.length - 1
                        var i = 0
                        var j = 0
                        // Two passes in one loop. While j is 0, i steps past leading characters at
                        // or below a space; the first other character sets j to 1, and l then
                        // steps back over trailing ones. Example: "  ber " ends with i at 2 and l
                        // at 4, giving "ber"; an all-blank query leaves i at l + 1 and an empty
                        // result.
                        while (i <= l) {
                            val c = query[if (j == 0) i else l]
                            val v = if (c.code <= ' '.code) {
                                true
                            } else {
                                false
                            }
                            if (j == 0) {
                                if (!v) {
                                    j = 1
                                } else {
                                    i++
                                }
                            } else {
                                if (!v) {
                                    break
                                } else {
                                    l--
                                }
                            }
                        }
                        // Matching is a plain substring test on the airport title, and each city
                        // is added at most once. Titles are lowercased for the test.
                        val query = query.subSequence(i, l + 1).toString().lowercase()
                        // A blank query posts empty results, so while the adapter is in search
                        // mode the list shows nothing rather than all cities.
                        if (query.isEmpty()) {
                            postResults(arrayListOf(), arrayListOf())
                            return
                        }
                        val queries = arrayOf(query)
                        val resultArray = arrayListOf<CitiesListActivity.CityItem>()
                        val names = arrayListOf<CharSequence>()
                        // A linear scan over every city, so results keep the order of allCities; a
                        // city with no airport is tested against an empty title and never matches.
                        for (a in 0 until allCities.size) {
                            val e = allCities[a]
                            val name = e.airport?.title ?: ""
                            var found = false
                            var n = 0
                            while (n < queries.size) {
                                val q = queries[n]
                                if (q == null) {
                                    n++
                                    continue
                                }
                                // Substring test on the lowercased title; for example, "ber"
                                // matches "Berlin".
                                if (name.lowercase().contains(q)) {
                                    found = true
                                }
                                if (found) {
                                    names.add(name)
                                    resultArray.add(e)
                                    break
                                }
                                n++
                            }

                        }
                        postResults(resultArray, names)
                    }
                }, 200, 300)
            }
        }

        /**
         * Hands the lists to the main thread, where they are swapped in and the list is refreshed.
         * If Base.handler is null, nothing is posted and the old results stay.
         */
        private fun postResults(arrayList: java.util.ArrayList<CitiesListActivity.CityItem>, names: java.util.ArrayList<CharSequence>) {
            Logger.logDebug("SEARCHING : cities size = ${arrayList.size} ")
            Base.handler?.post {
                searchResults = arrayList
                searchNames = names
                notifyDataSetChanged()
                Logger.logDebug("SEARCHING2 : searchResult size = ${searchResults.size} ")
            }
        }

        override fun getItemCount(): Int {
            // Must use the same flag as getItemViewType and onBindViewHolder, so that positions
            // index the same list.
            return if (isSearching) searchResults.size else allCities.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (isSearching) {
                searchResults[position].type
            } else {
                allCities[position].type
            }
        }

        /**
         * Ignores a repeated value, so each keystroke during a search doesn't cause an extra full
         * refresh.
         */
        fun setSearching(_is: Boolean) {
            if (isSearching == _is) {
                return
            }
            isSearching = _is
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            var v: View? = null
            // Only CITY rows get a real item view; any other type gets an empty View, which
            // onBindViewHolder leaves untouched.
            if (type == CitiesListActivity.CITY) {
                v = CitiesListItemView(context).apply {
                    layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                }
            }
            return CityViewHolder(v ?: View(context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            Logger.logDebug("SEARCHING3 : position = $i , searching = $isSearching")
            if (getItemViewType(i) == CitiesListActivity.CITY) {
                if (isSearching) {
                    (holder.itemView as? CitiesListItemView).let {
                        // A missing airport, title or subtitle shows as empty text.
                        it?.setValues(searchResults[i].airport?.title ?: "", searchResults[i].airport?.subtitle
                                ?: "")
                    }
                } else {
                    (holder.itemView as? CitiesListItemView).let {
                        it?.setValues(allCities[i].airport?.title ?: "", allCities[i].airport?.subtitle
                                ?: "")
                    }
                }
            }
        }

    }

    private inner class CityViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Row model for the header list. type stays 0 unless it is set, and only CITY rows are bound
     * or clickable.
     */
    private class ListItem {
        companion object {
            const val CITY = 3
        }

        var type = 0
        var city: Airport? = null
    }

    /**
     * Row for the main list: title above subtitle, with ripple feedback. Taps are handled by the
     * RecyclerView item listener set up in setupListeners.
     */
    private class CitiesListItemView(context: Context) : LinearLayout(context) {

        private val titleView = HSTextView(context, R.font.iran_sans, 15f, R.color.xmlPrimaryText)
        private val subtitleView = HSTextView(context, R.font.iran_sans_light, 14f, R.color.xmlCheckAccent_3)

        init {
            setRippleBackground()
            isClickable = true
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            addView(titleView, LayoutParamsFactory.createLinear(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()).apply {
                rightMargin = 24.dp
                leftMargin = 8.dp
                bottomMargin = 2.dp
            })
            addView(subtitleView, LayoutParamsFactory.createLinear(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()).apply {
                rightMargin = 24.dp
                topMargin = 2.dp
                leftMargin = 8.dp
            })
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Ignores the parent's height request and forces every row to exactly 64dp.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(64.dp, View.MeasureSpec.EXACTLY))
        }

        fun setValues(title: String, subtitle: String) {
            titleView.text = title
            subtitleView.text = subtitle
        }
    }

    /**
     * Row for the header list: a text block, a delete button that starts INVISIBLE, and an icon
     * painted directly on the canvas near the top-right corner.
     */
    private class SelectedCityItemView(context: Context) : FrameLayout(context) {

        var icon: Drawable? = null
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = context.resolveColor(R.color.xmlBottomSheetChoiceIconColor)
            strokeWidth = 1.dpFloat
        }

        private val titleView = HSTextView(context, R.font.iran_sans, 15f, R.color.xmlPrimaryText)
        private val subtitleView = HSTextView(context, R.font.iran_sans_light, 14f, R.color.xmlCheckAccent_3)

        private val deleteButton = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(context.drawable(R.drawable.ic_action_delete))
            setRippleBackground()
            setColorFilter(context.resolveColor(R.color.xmlOptionalColorDarkest))
            visibility = View.INVISIBLE
        }

        init {
            // FrameLayout skips onDraw by default; clearing this flag lets the icon be painted.
            setWillNotDraw(false)
            setRippleBackground()

            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                addView(titleView, LayoutParamsFactory.createLinear(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()).apply {
                    rightMargin = 60.dp
                    leftMargin = 8.dp
                    bottomMargin = 2.dp
                })
                addView(subtitleView, LayoutParamsFactory.createLinear(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()).apply {
                    rightMargin = 60.dp
                    topMargin = 2.dp
                    leftMargin = 8.dp
                })
            }, LayoutParamsFactory.createFrame(LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent()))
            addView(deleteButton, LayoutParamsFactory.createFrameWithGravity(32, 32, Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                leftMargin = 16.dp
            })
        }

        /**
         * The icon is drawn before super.onDraw, so anything painted afterwards lies on top of it.
         */
        override fun onDraw(canvas: Canvas?) {
            if (canvas != null) {
                icon?.draw(canvas)
            }
            super.onDraw(canvas)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(64.dp, View.MeasureSpec.EXACTLY))
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Recomputes the icon bounds from the final width: a 24dp square, 12dp in from the
            // right edge and 12dp from the top. Example: at 360dp wide it spans 324dp to 348dp
            // across and 12dp to 36dp down.
            icon?.setBounds(w - 36.dp, 12.dp, w - 12.dp, 36.dp)
        }

        /**
         * Shows the button, or removes it from layout with GONE rather than returning it to its
         * starting INVISIBLE state.
         */
        fun setVisibleDelete(_is: Boolean) {
            if (_is) {
                deleteButton.visibility = View.VISIBLE
            } else {
                deleteButton.visibility = View.GONE
            }
            invalidate()
        }

        fun setDeleteListener(callback: () -> Unit) {
            deleteButton.setOnClickListener {
                callback()
            }
        }

        /**
         * An icon of 0 leaves any previous icon in place. Otherwise the drawable is tinted with
         * SRC_ATOP using iconColor, or xmlGrayIcon when iconColor is 0. The bounds use the current
         * width, which may still be 0 before layout; onSizeChanged sets them again once the size
         * is known.
         */
        fun setValues(title: String, subtitle: String, @DrawableRes icon: Int = 0, @ColorRes iconColor: Int = 0) {
            titleView.text = title
            subtitleView.text = subtitle
            if (icon != 0) {
                this.icon = context.drawable(icon)
                this.icon?.setColorFilter(context.resolveColor(if (iconColor == 0) R.color.xmlGrayIcon else iconColor), PorterDuff.Mode.SRC_ATOP)
                this.icon?.setBounds(width - 36.dp, 12.dp, width - 12.dp, 36.dp)
                invalidate()
            }
        }

    }
}
