/*
 * Runs one selection step in which subclasses supply texts, an optional icon, and either date
 * bounds or a list of items, and the fragment opens a Persian date picker or a list bottom sheet.
 * The selector opens as soon as the view is created and again on each click that reaches
 * onPickerClick. A chosen value is written into b, enables a and is passed to the subclass
 * callback, and a click on a runs the confirm action. getItems is read both to fill the sheet and
 * to resolve the chosen position, so it must return the same items in the same order every time.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import base.BaseFragment
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import app.ui.binding.FragmentSelectFromListBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import datepicker.PersianDatePicker
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import app.ui.passenger.SelectableItem

abstract class SelectFromListFragment<T : SelectableItem> : BaseFragment() {

    /**
     * Bounds and starting point for the date picker: nextYearLimit goes to finalYears,
     * prevYearLimit to startYear, and year, month and day to the initial selection.
     */
    @Keep
    data class DateInfo(val nextYearLimit : Int,
                        val prevYearLimit : Int,
                        val year : Int,
                        val month : Int,
                        val day : Int)

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSelectFromListBinding

    /**
     * Chooses the branch in showSelector; getDateInfo is consulted only when this returns true.
     */
    abstract fun isDatePicker() : Boolean
    abstract fun getDateInfo() : DateInfo?
    abstract fun getTitleRes() : Int
    abstract fun getSecondaryHintRes() : Int
    abstract fun getHintRes() : Int
    abstract fun getIconRes() : Int?
    abstract fun getDialogTitleRes() : Int?
    abstract fun getConfirmAction() : () -> Unit
    /**
     * Both callbacks may be null, in which case a selection only updates the UI; the date callback
     * receives year, month, day in that order.
     */
    abstract fun getDateSelectedAction() : ((Int, Int, Int) -> Unit)?
    abstract fun getItemSelectedAction() : ((T) -> Unit)?
    abstract fun getItems() : ArrayList<T>

    /** Whether the list sheet offers its search field. */
    open var searchEnabled: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root to
        // container itself.
        binding = FragmentSelectFromListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            x.text = getString(getTitleRes())
            b.hint = getString(getHintRes())
            v.hint = getString(getSecondaryHintRes())

            val iconId = getIconRes()

            // With a null icon the start drawable is left as it is.
            if (iconId != null) {
                b.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), iconId)?.apply {
                    setBounds(0, 0, 0, 0)
                }, null, null, null)
            }

            w.setOnClickListener(::onPickerClick)
            a.setOnClickListener(::onNextClick)
        }

        // Runs on every view creation, so the selector reopens when the view is rebuilt, for
        // example on return from the back stack.
        showSelector()
    }

    private fun onPickerClick(view: View) {
        showSelector()
    }

    fun showSelector() {
        with(binding) {
            if (isDatePicker()) {
                // Without date info nothing is shown and no callback fires.
                val dateInfo = getDateInfo() ?: return

                PersianDatePicker.showFa(
                    ctx = requireContext(),
                    title = requireContext().getString(getSecondaryHintRes()),
                    finalYears = dateInfo.nextYearLimit,
                    startYear = dateInfo.prevYearLimit,
                    initialYear = dateInfo.year,
                    initialMonth = dateInfo.month,
                    initialDay = dateInfo.day,
                    callback = { date ->
                        if (date != null) {
                            // A null date leaves the text, the enabled state and the callback
                            // untouched.
                            a.isEnabled = true
                            // The text is day-month-year with no zero padding, which is the
                            // reverse of the order the callback receives.
                            b.text = "${date.day}-${date.month}-${date.year}"
                            getDateSelectedAction()?.invoke(date.year, date.month, date.day)
                        }
                    })
            } else {
                // The title falls back to R.string.select when getDialogTitleRes returns null.
                SelectItemBottomSheet(requireActivity(), -1)
                    .setTitle(getString(getDialogTitleRes() ?: R.string.select))
                    .setSearchVisible(searchEnabled)
                    .setItemSelectListener(object : SelectItemBottomSheet.OnItemClickListener {
                        override fun onItemSelected(position: Int, tag: Int) {
                            a.isEnabled = true

                            // position indexes a fresh getItems call rather than the list passed
                            // to setItems, and tag is ignored.
                            val item = getItems()[position]

                            b.text = item.getTitle()
                            getItemSelectedAction()?.invoke(item)
                        }
                    })
                    .setItems(getItems())
                    .show()
            }
        }
    }

    private fun onNextClick(view: View) {
        // getConfirmAction returns a function that is invoked at once; nothing in this class
        // disables a again after a selection.
        getConfirmAction()()
    }
}
