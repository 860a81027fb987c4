/*
 * Shows the flight search results for one leg of a trip, with a horizontal strip of dates above a
 * vertical list of flights. onCreate reads a FlightInfo and the leg flags from the arguments,
 * onCreateView builds every view in code, and initViews fills the date strip, wires the listeners
 * and starts the first fetch through the presenter. The presenter answers through
 * onFlightsReceived one page at a time; pages build up in departureFlights, which feeds the
 * adapter, the airline list, the counter and the current sort. Filters from the bottom sheet and
 * taps on days or flights go through the same lists, and picks are written back into the shared
 * FlightInfo before onNextStep hands control to FlightActivity. A five-minute timer, restarted on
 * every first page, offers an exit sheet.
 */
package ir.mimelin.android.ui.vitrin.flight.result

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Slide
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pickerdate.CalendarDate
import pickerdate.DateModel
import flight.FlightInfo2 as Flight
import flight.FlightInfo
import flight.FlightInfo.DayInfo
import preregister.BaseMvpFragment
import flightresult.FlightResultPresenter
import flightresult.FlightResultView
import app.flight.model.InquiryAdapter
import app.flight.model.LayoutParamsFactory
import app.flight.model.TripType
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.FlightsFilterBottomSheet
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.DividerView
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSTextView
import app.util.edgeColor
import sheet.ExitConfirmSheet
import app.util.FontUtils
import app.util.Logger
import utils.ScreenUtils
import app.util.colorFromRes
import app.util.dpFloat
import app.util.dpInt
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.setOnItemClickListener
import app.util.setPaddingDp
import java.util.Calendar

/**
 * Implements FlightResultView so the presenter can push results and navigation into it, and
 * FilterListener so the filter sheet can return its choices to onFiltersApplied.
 */
class FlightResultFragment : BaseMvpFragment(), FlightResultView,
    FlightsFilterBottomSheet.FilterListener {

    /**
     * Attached in onViewCreated and detached in onDestroyView; fetching, selection updates and the
     * first load all go through it.
     */
    @javax.inject.Inject
    lateinit var presenter: FlightResultPresenter<FlightResultView>

    /**
     * Set only in onCreate from the "info" argument; resetResults, onFlightsReceived and
     * onFiltersApplied dereference it with !!, so a missing or wrong-typed argument throws on the
     * first fetch.
     */
    private var flightInfo: FlightInfo? = null
    private lateinit var rootLayout: FrameLayout
    private lateinit var tvFlightsCount: HSTextView
    private lateinit var tvPassengerCount: HSTextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rvDays: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var btnSort: FloatingActionButton
    private lateinit var rvResults: RecyclerView

    private var dayAdapter: DayAdapter? = null
    private var resultsAdapter: InquiryAdapter? = null

    /**
     * Dates for the strip, latest first, with the selected day at selectedPosition; DayAdapter
     * reads this list directly, so every change needs a notify call.
     */
    private val days = ArrayList<DayInfo>()
    private val today = DateModel()
    /**
     * Index of the selected day in days; it grows by one for each later day that initViews inserts
     * in front of it.
     */
    private var selectedPosition = 0
    /**
     * Together with isReturnTicket this picks the leg being shown; newInstance defaults to the
     * departure leg.
     */
    private var isDepartureTicket = false
    private var isReturnTicket = false

    /**
     * Holds the flights of whichever leg is shown (return flights when isReturnTicket is set),
     * built up across pages and cleared only when page 0 arrives.
     */
    private val departureFlights = ArrayList<Flight>()
    /**
     * Subset of departureFlights that passes the current filters; rebuilt from scratch in
     * onFiltersApplied and emptied by resetResults.
     */
    private val filteredFlights = ArrayList<Flight>()
    /**
     * Distinct airlines of the loaded flights, passed to the filter sheet as its choices.
     */
    private val selectedAirlines = ArrayList<Flight.Airline>()

    private var filterTime = ""
    private var filterSeatClass = ""
    private var filterType = ""
    /**
     * Airline choices from the last filter result; it is copied in, not shared with the sheet, and
     * cleared on every reset.
     */
    private var selectedAirlinesMap = HashMap<String, Boolean>()

    /**
     * Holds one of the three keys below or stays empty; sortFlights does nothing for any other
     * value, and resetResults keeps it so new results are sorted the same way.
     */
    private var sortType = ""

    private val sortTimeKey = "time"
    private val sortPriceAscKey = "price_asc"
    private val sortPriceDescKey = "price_desc"
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * timeout runs on that thread.
     */
    private val handler = Handler()
    private val timeoutRunnable = Runnable {
        showBackDialog()
    }
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes after the latest first page.
     */
    private val timeoutMillis = 5 * 60 * 1000L

    /**
     * Rebuilds the airline list from all loaded flights: flights with a null airline are skipped,
     * and contains() relies on equals, so an airline equal to one already listed is dropped while
     * first-appearance order is kept.
     */
    fun updateAirlines() {
        selectedAirlines.clear()
        // select unique data
        departureFlights.forEach { item->
            item.airline?.let {
                if(!selectedAirlines.contains(it)){
                    selectedAirlines.add(it)
                }
            }
        }

        Logger.logDebug("airline list: ")
        selectedAirlines.forEach { item->
            Logger.logDebug(item.toString())
        }
    }

    /**
     * Lays out the screen in a FrameLayout: a divider, the date strip at the top, a
     * pull-to-refresh wrapper around the result list filling the frame, a centered empty-state
     * view and a sort button at bottom right.
     */
    fun createContentView(context: Context): View {
        rootLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A clickable root consumes touches, so taps on empty space do not reach views beneath
            // the fragment.
            isClickable = true
            setBackgroundColor(context.getColorCompat(R.color.md_white_100))
        }

        rvDays = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            edgeColor = colorFromRes(R.color.md_indigo_500)
            // The adapter is created here, before days has any content; initViews fills the list
            // later and notifies it.
            dayAdapter = DayAdapter(context)
            adapter = dayAdapter
        }

        val snapHelper = LinearSnapHelper()
        // After a fling, the strip settles with the nearest day snapped to the center.
        snapHelper.attachToRecyclerView(rvDays)

        val divider = DividerView(context)
        rootLayout.addView(
            divider,
            LayoutParamsFactory.createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1.dpFloat()
            )
        )
        rootLayout.addView(
            rvDays,
            LayoutParamsFactory.createParamsWithGravity(
                LayoutParamsFactory.matchParent(),
                64f,
                Gravity.TOP
            )
        )

        tvFlightsCount = HSTextView(context, R.font.fana_regular, 14f, R.color.md_grey_800).apply {
            gravity = Gravity.RIGHT
        }

        tvPassengerCount = HSTextView(context, R.font.fana_medium, 14f, R.color.md_grey_500)

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            setColorSchemeResources(
                R.color.md_blue_100,
                R.color.md_red_800,
                R.color.md_green_100
            )
            // The refresh spinner ends its pull 112dp from the top, below the date strip that
            // overlays the list.
            setProgressViewOffset(false, 0, 112.dpInt())
        }

        rvResults = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // A tap on a detailed flight records it on the shared FlightInfo for the current leg;
            // when both flags are equal neither select call runs, but updateSelection is still
            // called.
            resultsAdapter = InquiryAdapter(ArrayList()) { item ->
                if (item is InquiryAdapter.InquiryItem.DetailedItem) {
                    if(isDepartureTicket && !isReturnTicket) {
                        flightInfo?.selectDepartureFlight(item.data)
                    }
                    if (isReturnTicket && !isDepartureTicket){
                        flightInfo?.selectReturnFlight(item.data)
                    }
                    presenter.updateSelection()
                }
            }.also {
                it.attachRecyclerView(this)
            }

            adapter = resultsAdapter
            setPaddingDp(0, 48, 0, 56)
            // With clipToPadding off, items scroll through the 48dp top and 56dp bottom padding,
            // yet the first and last items can rest clear of the date strip and the sort button.
            clipToPadding = false
        }

        swipeRefreshLayout.addView(
            rvResults,
            LayoutParamsFactory.createParams(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.matchParent().toFloat()
            )
        )

        rootLayout.addView(
            swipeRefreshLayout,
            LayoutParamsFactory.createParams(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.matchParent().toFloat()
            )
        )

        emptyStateView = EmptyStateView(context).apply {
            setLogo(R.drawable.no_tickets)
            setDescription(context.getString(R.string.flight_result_empty_state_text))
            visibility = View.INVISIBLE
        }

        rootLayout.addView(
            emptyStateView,
            LayoutParamsFactory.createParamsWithGravity(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.wrapContent().toFloat(),
                Gravity.CENTER_VERTICAL
            )
        )

        btnSort = FloatingActionButton(context).apply {
            compatElevation = 0f
            size = FloatingActionButton.SIZE_NORMAL
            setImageDrawable(context.getDrawableCompat(R.drawable.ic_swap_vertical))
            supportImageTintList = ColorStateList.valueOf(Color.WHITE)
            supportBackgroundTintList =
                ColorStateList.valueOf(context.getColorCompat(R.color.md_indigo_1000))
            // Stays disabled until onFlightsReceived has results to sort.
            isEnabled = false
        }

        rootLayout.addView(
            btnSort,
            LayoutParamsFactory.createGravityParamsWithMargins(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent().toFloat(),
                Gravity.BOTTOM or Gravity.RIGHT,
                0f,
                0f,
                16f,
                16f
            )
        )

        // The strip was added before the refresh layout, so without this it would be drawn under
        // the list.
        rvDays.bringToFront()

        return rootLayout
    }

    /**
     * Builds the date range around the searched date, wires the day, refresh and sort listeners,
     * then asks the presenter to load and fetch.
     */
    override fun initViews(view: View) {
        val instance = Calendar.getInstance()
        instance[instance[Calendar.YEAR], instance[Calendar.MONTH]] = instance[Calendar.DAY_OF_MONTH]
        // today feeds baseDate below for departure legs, so earlier days never go past the current
        // date.
        today.setFrom(CalendarDate(instance))

        // On the return leg the range starts at the departure date, and the !! throws if that date
        // is missing.
        val baseDate = if(isReturnTicket) { flightInfo?.departureDate!! } else {today}
        val targetDate = if(isReturnTicket) { flightInfo?.returnDate } else {flightInfo?.departureDate}
        // Only round trips cap later days at the return date; one-way trips get the full 50 later
        // days.
        val limitDate = if(flightInfo?.tripType == TripType.ROUND_TRIP){ flightInfo?.returnDate } else {null}

        // Worked example: target on the 10th, return on the 13th, base the 7th gives days
        // [13,12,11,10,9,8,7] with selectedPosition 3.
        if (targetDate != null) {
            val initialItem = DayInfo()
            initialItem.setDate(targetDate.day, targetDate.month, targetDate.year)
            initialItem.isSelected = true
            days.add(initialItem)

            // Later days (up to the return date) go before the selected day
            for (i in 1..50) {
                val newItem = DayInfo()
                val cal = CalendarDate(initialItem.year, initialItem.month, initialItem.day).apply {
                    addDays(i)
                }
                newItem.setDate(cal.day, cal.month, cal.year)
                days.add(0, newItem)
                selectedPosition++

                if (
                    limitDate != null &&
                        limitDate.year == newItem.year &&
                        limitDate.month == newItem.month &&
                        limitDate.day == newItem.day
                ) {
                    break
                }
            }

            // Earlier days (back to the base date) go after the selected day
            if (!(baseDate.year == initialItem.year &&
                    baseDate.month == initialItem.month &&
                    baseDate.day == initialItem.day)) {
                for (i in 1..50) {
                    val newItem = DayInfo()
                    val cal = CalendarDate(initialItem.year, initialItem.month, initialItem.day).apply {
                        subtractDays(i)
                    }
                    newItem.setDate(cal.day, cal.month, cal.year)
                    days.add(newItem)
                    if (
                        baseDate.year == newItem.year &&
                        baseDate.month == newItem.month &&
                        baseDate.day == newItem.day
                    ) {
                        break
                    }
                }
            }

            // The adapter was set in createContentView with an empty list, so it has to be told
            // that days now holds content.
            dayAdapter?.notifyDataSetChanged()

        }

        // Switching days clears the old mark and repaints that row, marks the new one, centers it,
        // stores the day on FlightInfo for the leg (departure wins if both flags are set) and
        // fetches again; tapping the current day does nothing.
        rvDays.setOnItemClickListener { v, position ->
            if (position == selectedPosition) return@setOnItemClickListener
            days[selectedPosition].isSelected = false
            dayAdapter?.notifyItemChanged(selectedPosition)
            selectedPosition = position
            days[selectedPosition].isSelected = true
            // Painting the tapped view directly gives immediate feedback without waiting for a
            // rebind.
            if (v is DayItemView) {
                v.setDaySelected(true)
            }
            scrollDaysToPosition(selectedPosition)
            if(isDepartureTicket) {
                flightInfo?.selectDepartureDay(days[selectedPosition])
            } else if (isReturnTicket) {
                flightInfo?.selectReturnDay(days[selectedPosition])
            }
            resetResults()
        }

        // Only logs scroll events; no paging or other behavior is tied to scrolling here.
        rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.logDebug("FlightResultFragment, recycler view onScrollStateChanged: $newState")
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Logger.logDebug("FlightResultFragment, recycler view scrolled: $dx , $dy")
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // A pull refetches the same day and clears the filters, just like a day change.
        swipeRefreshLayout.setOnRefreshListener {
            resetResults()
        }

        // Centers the selected day before the first fetch, e.g. index 3 in the example above.
        scrollDaysToPosition(selectedPosition)
        presenter.loadData()

        // Each tap builds a new popup listing the three sort options, with the current sortType
        // marked; picking the option already active only closes the popup.
        btnSort.setOnClickListener { btn ->
            val popupWindow = PopupWindow(btn.context)
            val view = SortView(btn.context)
            view.addOption(getString(R.string.sort_by_flight_time), sortType == sortTimeKey,sortTimeKey )
            view.addOption(getString(R.string.sort_by_price_asc), sortType == sortPriceAscKey, sortPriceAscKey)
            view.addOption(getString(R.string.sort_by_price_desc), sortType == sortPriceDescKey, sortPriceDescKey)
            popupWindow.contentView = view

            view.setOnItemClickListener(object : SortView.OnItemClickListener {
                override fun onItemClick(tag:String) {
                    popupWindow.dismiss()

                    if(sortType == tag) {
                        return
                    }

                    sortType = tag
                    sortFlights()
                }
            })

            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.isFocusable = true
            // A BitmapDrawable with a null bitmap draws nothing, giving the popup a transparent,
            // non-null background.
            popupWindow.setBackgroundDrawable(BitmapDrawable(this.resources, null as Bitmap?))

            // Show animation
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popupWindow.enterTransition = Slide()
            }

            // The negative offsets move the popup 128dp left and 216dp up from the point under the
            // button's corner, so it opens over the list instead of below the screen edge.
            popupWindow.showAsDropDown(btn, (-128).dpInt(), (-216).dpInt())
        }
        // Starts the first fetch; the results return through onFlightsReceived.
        resetResults()
    }

    private var monthNames: Array<String>? = null
    /**
     * The month array is loaded once; month is 1-based, so month 1 reads index 0.
     */
    private fun getMonthName(dateItem: DateModel): String {
        if (monthNames == null) monthNames = resources.getStringArray(R.array.persian_months)
        return monthNames!![dateItem.month - 1]
    }

    private var weekDayNames: Array<String>? = null
    /**
     * dayOfWeek is used as the array index directly, so it has to fall within the array's bounds.
     */
    private fun getDayOfWeekName(dateItem: DateModel): String {
        if (weekDayNames == null) weekDayNames = resources.getStringArray(R.array.persian_week_days)
        return weekDayNames!![dateItem.dayOfWeek]
    }

    /**
     * Puts the screen back in a loading state and clears filters, filtered flights, shown items
     * and airline picks before fetching for the current FlightInfo. departureFlights itself is
     * only cleared when page 0 arrives.
     */
    private fun resetResults() {
        showLoading()
        hideEmptyState()

        // Reset filters
        filterTime = ""
        filterSeatClass = ""
        filterType = ""
        filteredFlights.clear()
        resultsAdapter?.replaceItems(emptyList())
        // update selectedAirlines list
        selectedAirlinesMap.clear()
        selectedAirlines.clear()

        presenter.fetchFlights(flightInfo!!)
    }

    /**
     * Centers the item at the given position: on a 360dp-wide screen the offset is (360 − 80) / 2
     * = 140dp from the left, matching the 80dp DayItemView width.
     */
    private fun scrollDaysToPosition(position: Int) {
        val layoutManager = rvDays.layoutManager as LinearLayoutManager
        val offset = (ScreenUtils.screenWidth(rvDays.context) - 80.dpInt()) / 2
        layoutManager.scrollToPositionWithOffset(position, offset)
    }

    override fun showEmptyState() {
        emptyStateView.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        emptyStateView.visibility = View.INVISIBLE
    }

    /**
     * Runs from the timeout; if the fragment is no longer attached it returns without showing
     * anything. Confirm triggers the activity's back handling, and cancel refetches, whose first
     * page restarts the timer.
     */
    fun showBackDialog() {
        val activity = activity ?: return
        ExitConfirmSheet(activity)
            .setListener(object : ExitConfirmSheet.Listener {
                override fun onConfirm() {
                    (baseActivity as? FlightActivity)?.onBackPressed()
                }

                override fun onCancel() {
                    resetResults()
                }
            })
            .show()
    }

    /**
     * Page 0 starts a fresh result set; later pages append. Only the list for the current leg is
     * read and the other is ignored. Each pass replaces the shown items with all flights loaded so
     * far, including any a filter had hidden, and then sorts again.
     */
    override fun onFlightsReceived(
        departureFlights: ArrayList<Flight>,
        returnFlights: ArrayList<Flight>,
        page: Int
    ) {
        // Stops the pull-to-refresh spinner whether the page is empty or not.
        swipeRefreshLayout.isRefreshing = false

        if (page == 0) {
            btnSort.isEnabled = false
            this.departureFlights.clear()
            // The timer is restarted only on page 0, so every new search gets a full five minutes
            // before the exit sheet shows.
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, timeoutMillis)
        }

        if(isReturnTicket) {
            this.departureFlights.addAll(returnFlights)
            resultsAdapter?.let {
                val adapterList = this.departureFlights.map { flight ->
                    flight.apply {
                        isDepartureTicket = this@FlightResultFragment.isDepartureTicket
                        isReturnTicket = this@FlightResultFragment.isReturnTicket
                    }
                    InquiryAdapter.InquiryItem.DetailedItem(flight, flightInfo!!)
                }
                it.replaceItems(adapterList)
            }
            // The empty state is shown only when the first page is empty; an empty later page
            // keeps the earlier results visible.
            if (page == 0 && returnFlights.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
            updateAirlines()
        } else {
            this.departureFlights.addAll(departureFlights)
            resultsAdapter?.let {
                val adapterList = this.departureFlights.map { flight ->
                    flight.apply {
                        isDepartureTicket = this@FlightResultFragment.isDepartureTicket
                        isReturnTicket = this@FlightResultFragment.isReturnTicket
                    }
                    InquiryAdapter.InquiryItem.DetailedItem(flight, flightInfo!!)
                }
                it.replaceItems(adapterList)
            }
            if (page == 0 && departureFlights.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
            updateAirlines()
        }
        tvPassengerCount.text = getString(R.string.passenger_count, flightInfo?.passengerCount ?: 0)
        // The count covers all pages loaded so far, not just this page.
        updateFlightsCount(this.departureFlights.size)
        btnSort.isEnabled = true
        sortFlights()
        hideLoading()
    }

    /**
     * Opens the filter sheet with the current choices so it reflects them; the result returns
     * through onFiltersApplied. It throws if baseActivity is null.
     */
    fun showFilterSheet() {
        FlightsFilterBottomSheet(baseActivity!!)
            .setFilters(filterTime, filterSeatClass, filterType, selectedAirlines,selectedAirlinesMap)
            .setListener(this@FlightResultFragment)
            .show()
    }

    /**
     * Sorts the adapter's item list in place and redraws it; with an empty sortType nothing
     * changes. Any exception, such as a failed cast in a comparator, is caught and ignored, and
     * the notify call is then skipped.
     */
    private fun sortFlights() {
        try {
            if (sortType == sortTimeKey) {
                resultsAdapter?.items?.sortWith(TimeComparator())
                resultsAdapter?.notifyDataSetChanged()
            } else if (sortType == sortPriceAscKey) {
                resultsAdapter?.items?.sortWith(PriceAscComparator())
                resultsAdapter?.notifyDataSetChanged()
            } else if (sortType == sortPriceDescKey) {
                val adapterList = resultsAdapter?.items
                if (adapterList != null && adapterList.size > 1) {
                    // Lists with fewer than two items are left as they are.
                    adapterList.sortWith(PriceDescComparator())
                }
                resultsAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Orders by departureTime using compareValues, which puts null times first.
     */
    private class TimeComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val o1Time = (o1 as InquiryAdapter.InquiryItem.DetailedItem).data.departureTime
            val o2Time = (o2 as InquiryAdapter.InquiryItem.DetailedItem).data.departureTime
            return compareValues(o1Time, o2Time)
        }
    }

    /**
     * compareValues puts flights with a null price before priced ones.
     */
    private class PriceAscComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val o1Price = (o1 as InquiryAdapter.InquiryItem.DetailedItem).data.priceInfo?.price
            val o2Price = (o2 as InquiryAdapter.InquiryItem.DetailedItem).data.priceInfo?.price
            return compareValues(o1Price, o2Price)
        }
    }

    /**
     * The arguments are swapped to get descending order, so flights with a null price end up last.
     */
    private class PriceDescComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val o1Price = (o1 as InquiryAdapter.InquiryItem.DetailedItem).data.priceInfo?.price
            val o2Price = (o2 as InquiryAdapter.InquiryItem.DetailedItem).data.priceInfo?.price
            return compareValues(o2Price, o1Price)
        }
    }

    /**
     * One-way trips always use the generic label; round trips name the leg, and the generic label
     * is also the fallback when neither flag is set.
     */
    private fun updateFlightsCount(count: Int) {
        if (flightInfo?.tripType == TripType.ONE_WAY) {
            tvFlightsCount.text = getString(R.string.flights_count_ticket, count)
        } else if(isDepartureTicket) {
            tvFlightsCount.text = getString(R.string.flights_count_departure_ticket, count)
        } else if(isReturnTicket) {
            tvFlightsCount.text = getString(R.string.flights_count_return_ticket, count)
        } else {
            tvFlightsCount.text = getString(R.string.flights_count_ticket, count)
        }
    }

    /**
     * Called by the presenter once a selection is complete; stops the timer first so the exit
     * sheet cannot show mid-navigation. On a round trip's departure leg it moves to the return
     * flights, otherwise to the next step.
     */
    override fun onNextStep() {
        handler.removeCallbacks(timeoutRunnable)
        if(flightInfo?.tripType == TripType.ROUND_TRIP && isDepartureTicket && !isReturnTicket){
            (baseActivity as FlightActivity).goToReturnFlights()
        } else {
            (baseActivity as FlightActivity).goToNextStep()
        }
    }

    /**
     * Reads the same argument keys that newInstance writes; missing flags default to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        flightInfo = arguments?.getSerializable("info") as? FlightInfo
        isDepartureTicket = arguments?.getBoolean("isDepartureTicket", false) ?: false
        isReturnTicket = arguments?.getBoolean("isReturnTicket", false) ?: false
        Logger.logDebug("DATE_CHECK, info is $flightInfo")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        return createContentView(context)
    }

    /**
     * Cancelling the timer here stops the exit sheet from showing after the view is gone.
     */
    override fun onDestroyView() {
        // presenter detach
        presenter.detachView()
        handler.removeCallbacks(timeoutRunnable)
        super.onDestroyView()
    }

    /**
     * The view is attached before super runs, so the presenter already has its view when the base
     * class continues setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // presenter attach
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Filters are always applied to the full set of loaded flights rather than the previous
     * filtered set, so a new filter replaces the old one instead of stacking on it. The count then
     * shows the filtered size, the list scrolls to the top when anything matches, and the active
     * sort is applied again.
     */
    override fun onFiltersApplied(
        time: String,
        seatClass: String,
        type: String,
        mSelectedAirLines: HashMap<String, Boolean>
    ) {
        this.filterTime = time
        this.filterSeatClass = seatClass
        this.filterType = type
        selectedAirlinesMap.clear()
        // Copies the entries into this fragment's own map instead of keeping the sheet's map.
        selectedAirlinesMap.putAll(mSelectedAirLines)
        Logger.logDebug("airline list selected")
        println(mSelectedAirLines)
        filteredFlights.clear()

        filteredFlights.addAll(
            departureFlights.filter {
                it.matchesTime(time) &&
                    it.matchesSeatClass(seatClass) &&
                    it.matchesType(type) &&
                    it.matchesAirlines(selectedAirlinesMap)
            }
        )


        resultsAdapter?.let {
            val adapterList = filteredFlights.map { flight ->
                flight.apply {
                    isDepartureTicket = flight.isDepartureTicket
                    isReturnTicket = flight.isReturnTicket
                }
                InquiryAdapter.InquiryItem.DetailedItem(
                    flight,
                    flightInfo!!
                )
            }
            it.replaceItems(adapterList)
        }

        updateFlightsCount(filteredFlights.size)

        if (filteredFlights.size > 0) {
            rvResults.smoothScrollToPosition(0)
        }
        sortFlights()
    }

    /**
     * A fixed-size day cell drawing a rounded background behind a title and subtitle;
     * setDaySelected switches background color, text color and typeface together.
     */
    private class DayItemView(context: Context) : LinearLayout(context) {
        private val itemWidth = 80.dpInt()
        private var itemHeight = 50.dpInt()
        private var selected = false
        private val selectedBgColor: Int
        private val normalBgColor: Int

        private val textColor: Int
        private val dimTextColor: Int

        private val selectedTypeface: Typeface
        private val normalTypeface: Typeface

        private val cornerRadius: Float
        private val rect: RectF

        private val paint: Paint
        private var titleView: TextView
        private var subtitleView: TextView

        init {
            selectedBgColor = context.getColorCompat(R.color.md_indigo_1000)
            normalBgColor = context.getColorCompat(R.color.md_white_1000)

            textColor = context.getColorCompat(R.color.md_white_1000)
            dimTextColor = context.getColorCompat(R.color.md_grey_600)

            selectedTypeface = FontUtils.defaultTypeface(context)
            normalTypeface = FontUtils.defaultTypeface(context)

            cornerRadius = 8.dpFloat()
            rect = RectF()

            paint = Paint(Paint.ANTI_ALIAS_FLAG)

            setOrientation(VERTICAL)
            setGravity(Gravity.CENTER)

            paint.setColor(normalBgColor)
            paint.setStyle(Paint.Style.FILL)

            // These starting colors are overwritten, since onBindViewHolder always calls
            // setDaySelected.
            titleView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                typeface = selectedTypeface
                setTextColor(textColor)
            }

            subtitleView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                typeface = selectedTypeface
                setTextColor(textColor)
                setPadding(0, 0, 0, 2.dpInt())
            }

            addView(titleView, LayoutParamsFactory.createLinearParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent())
            )

            addView(subtitleView, LayoutParamsFactory.createLinearParams(
                LayoutParamsFactory.wrapContent(),
                LayoutParamsFactory.wrapContent())
            )
        }

        fun setDaySelected(selected: Boolean) {
            this.selected = selected
            if (selected) {
                paint.setColor(selectedBgColor)
                titleView.setTextColor(textColor)
                subtitleView.setTextColor(textColor)
                titleView.setTypeface(selectedTypeface)
                subtitleView.setTypeface(selectedTypeface)
                invalidate()
            } else {
                paint.setColor(normalBgColor)
                titleView.setTypeface(normalTypeface)
                subtitleView.setTypeface(normalTypeface)
                titleView.setTextColor(dimTextColor)
                subtitleView.setTextColor(dimTextColor)
                invalidate()
            }
        }

        /**
         * Drawing the rounded rect before super.dispatchDraw keeps the background behind the child
         * text views.
         */
        override fun dispatchDraw(canvas: Canvas?) {
            if (canvas != null) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            }
            super.dispatchDraw(canvas)
        }

        /**
         * Ignores the parent's specs and always measures exactly 80×50dp, so the adapter's
         * wrap_content params have no effect on size.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
            )
        }

        override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
            super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
            // The background stops 4dp short of the bottom: a 50dp-high cell gets a 46dp-high
            // rounded rect.
            rect.set(0f, 0f, newWidth.toFloat(), newHeight - 4.dpFloat())
        }

        fun setValues(title: String, subtitle: String) {
            titleView.setText(title)
            subtitleView.setText(subtitle)
        }
    }

    /**
     * Inner so it can read the fragment's days list and name helpers; every row is a DayItemView
     * of a single view type.
     */
    inner class DayAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = DayItemView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 8.dpInt()
                    leftMargin = 4.dpInt()
                    rightMargin = 4.dpInt()
                }
            }
            return DayViewHolder(itemView)
        }

        /**
         * Title is the weekday name, subtitle the day number and month name, e.g. "12 " followed
         * by the month. The selected state always comes from DayInfo.isSelected, so a recycled
         * view never keeps another day's highlight.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val weekDayName = getDayOfWeekName(days[position])
            val monthName = getMonthName(days[position])

            (holder.itemView as DayItemView).setValues(
                weekDayName,
                String.format("%s %s", days[position].day, monthName)
            )
            if (days[position].isSelected) {
                (holder.itemView as DayItemView).setDaySelected(true)
            } else {
                (holder.itemView as DayItemView).setDaySelected(false)
            }
        }

        override fun getItemCount(): Int {
            return days.size
        }

        /**
         * Holds no fields; binding reaches the cell through itemView.
         */
        inner class DayViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * Defaults to the departure leg; the keys here must match the ones read in onCreate, and
         * putSerializable requires FlightInfo to be Serializable.
         */
        fun newInstance(
            info: FlightInfo,
            isDepartureTicket: Boolean = true,
            isReturnTicket: Boolean = false
        ): FlightResultFragment {
            val fragment = FlightResultFragment()
            val args = Bundle().apply {
                putSerializable("info", info)
                putBoolean("isDepartureTicket", isDepartureTicket)
                putBoolean("isReturnTicket", isReturnTicket)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
