package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.ui.binding.OperatorRadioGroupBinding
import app.flight.model.Operator
import app.util.FontUtils
import app.util.Logger
import app.util.ResourceUtils

/**
 * A RadioGroup for selecting the user's mobile operator with RadioButtons that show custom drawables.
 * It updates the visual states (icons, typeface, text color) of the buttons when an operator is selected.
 */
class OperatorListRadioGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RadioGroup(context, attrs), CompoundButton.OnCheckedChangeListener {

    companion object {
        private const val TAG = "OperatorListRadioGroup"
    }

    /**
     * Listener interface for handling operator selection changes within this group.
     */
    interface OnOperatorSelectedListener {
        /**
         * Called when the user selects a new operator from the group.
         * @param operator The [Operator] that was selected.
         */
        fun onOperatorSelected(operator: Operator)
    }

    // View Binding for easier access to the layout views.
    private val binding: OperatorRadioGroupBinding =
        OperatorRadioGroupBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Listener to be notified when the selected operator changes.
     * Should be set by the code using this RadioGroup.
     */
    var mCheckedChangeListener: OnOperatorSelectedListener? = null

    // --- Drawable resources, loaded in loadIcons() ---
    var selectedIranIcon: Drawable? = null
    var selectedMciIcon: Drawable? = null
    var selectedRightelIcon: Drawable? = null
    var selectedShatelIcon: Drawable? = null
    /**
     * Default icons are shown by loadIcons, by clearCheck and on every unselected button; selected
     * icons are shown only on the checked one. Replacing a field takes effect at the next restyle.
     */
    var defaultIranIcon: Drawable? = null
    var defaultMciIcon: Drawable? = null
    var defaultRightelIcon: Drawable? = null
    var defaultShatelIcon: Drawable? = null
    // ---

    init {
        // setupViews relies on binding and the icon fields already being set; they are declared
        // above this block, so their initializers have run. A field declared below would be
        // re-initialized after it.
        setupViews()
    }

    /**
     * Clears the selection and makes only the button of the given operator clickable.
     *
     * @param operator The operator whose button becomes clickable.
     */
    fun setClickableForOperator(operator: Operator?) {
        // clearCheck resets every button's visuals and may re-check the operator stored by
        // setVisibilityForOperator. For a null or unlisted operator, the selection is still
        // cleared but clickability is left unchanged.
        clearCheck()

        when (operator) {
            Operator.IRANCELL -> {
                binding.rbIrancell.isClickable = true
                binding.rbMci.isClickable = false

                binding.rbRightel.isClickable = false
                binding.rbShatel.isClickable = false
            }

            Operator.MCI -> {
                binding.rbIrancell.isClickable = false
                binding.rbMci.isClickable = true
                binding.rbRightel.isClickable = false
                binding.rbShatel.isClickable = false
            }

            Operator.RIGHTEL -> {
                binding.rbIrancell.isClickable = false
                binding.rbMci.isClickable = false
                binding.rbRightel.isClickable = true
                binding.rbShatel.isClickable = false
            }

            Operator.SHATEL -> {
                binding.rbIrancell.isClickable = false
                binding.rbMci.isClickable = false
                binding.rbRightel.isClickable = false
                binding.rbShatel.isClickable = true
            }

            else -> {
            }
        }
    }

    /**
     * Initializes the views by setting the OnCheckedChangeListener for all
     * operator RadioButtons and loading the drawable resources.
     */
    fun setupViews() {
        // Ensure vector drawables are correctly loaded on different Android versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Each button reports to onCheckedChanged on this group, which restyles all four whenever
        // one becomes checked.
        binding.rbIrancell.setOnCheckedChangeListener(this)
        binding.rbMci.setOnCheckedChangeListener(this)
        binding.rbRightel.setOnCheckedChangeListener(this)
        binding.rbShatel.setOnCheckedChangeListener(this)

        // Icons load after the listeners are attached. Until then the icon fields are null, and a
        // check would apply null drawables.
        loadIcons()
    }

    /**
     * Hides the button of the given operator and shows the others.
     * The operator is stored and re-applied by [clearCheck].
     *
     * @param operator The operator whose button is hidden.
     */
    fun setVisibilityForOperator(operator: Operator?) {
        // Stored before the switch, so a null or unlisted operator still clears the stored value
        // even though visibility is left as it was.
        hiddenOperator = operator
        when (operator) {
            Operator.IRANCELL -> {
                binding.rbIrancell.visibility = View.GONE
                binding.rbMci.visibility = View.VISIBLE

                binding.rbRightel.visibility = View.VISIBLE
                binding.rbShatel.visibility = View.VISIBLE
            }

            Operator.MCI -> {
                binding.rbIrancell.visibility = View.VISIBLE
                binding.rbMci.visibility = View.GONE
                binding.rbRightel.visibility = View.VISIBLE
                binding.rbShatel.visibility = View.VISIBLE
            }

            Operator.RIGHTEL -> {
                binding.rbIrancell.visibility = View.VISIBLE
                binding.rbMci.visibility = View.VISIBLE
                binding.rbRightel.visibility = View.GONE
                binding.rbShatel.visibility = View.VISIBLE
            }

            Operator.SHATEL -> {
                binding.rbIrancell.visibility = View.VISIBLE
                binding.rbMci.visibility = View.VISIBLE
                binding.rbRightel.visibility = View.VISIBLE
                binding.rbShatel.visibility = View.GONE
            }

            else -> {
            }
        }
    }

    /**
     * Property initializers run in source order, and this one runs after the init block, so any
     * value assigned to it during setupViews() would be reset to null here.
     */
    private var hiddenOperator: Operator? = null

    /**
     * Overrides the default clearCheck to also reset visual states of buttons
     * (drawables, typeface, text color) and re-apply the stored operator.
     */
    override fun clearCheck() {
        // Each uncheck fires onCheckedChanged with false, which only logs, so no listener call and
        // no restyle comes from these lines.
        binding.rbIrancell.isChecked = false
        binding.rbRightel.isChecked = false
        binding.rbMci.isChecked = false
        binding.rbShatel.isChecked = false

        // With isChecked false this call only writes a log line; the visual reset is done by the
        // lines below.
        onCheckedChanged(null, false)

        // Reset default drawables for all buttons.
        binding.rbIrancell.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, defaultIranIcon, null)
        binding.rbMci.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, defaultMciIcon, null)
        binding.rbRightel.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            defaultRightelIcon,
            null
        )
        binding.rbShatel.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            defaultShatelIcon,
            null
        )

        // Reset default typeface for all carrier texts.
        binding.rbIrancell.typeface = FontUtils.getDefaultTypeface(context)
        binding.rbMci.typeface = FontUtils.getDefaultTypeface(context)
        binding.rbRightel.typeface = FontUtils.getDefaultTypeface(context)
        binding.rbShatel.typeface = FontUtils.getDefaultTypeface(context)

        // Reset text color for all carrier texts.
        binding.rbIrancell.setTextColor(ContextCompat.getColor(context, 2131099814))
        binding.rbMci.setTextColor(ContextCompat.getColor(context, 2131099814))
        binding.rbRightel.setTextColor(ContextCompat.getColor(context, 2131099814))
        binding.rbShatel.setTextColor(ContextCompat.getColor(context, 2131099814))


        invalidate()
        // setCheckedOperator(null) calls clearCheck() again, so only a stored operator is re-applied.
        hiddenOperator?.let { setCheckedOperator(it) }
        super.clearCheck() // Call the original implementation from RadioGroup
    }

    /**
     * Loads the default (unselected) and selected drawable resources for each operator
     * and shows the default ones.
     */
    fun loadIcons() {
        // Selected icons are only cached here; none is shown until a button becomes checked.
        selectedIranIcon = ResourceUtils.getDrawableCompat(context, 2131231321)
        selectedMciIcon = ResourceUtils.getDrawableCompat(context, 2131231319)
        selectedRightelIcon = ResourceUtils.getDrawableCompat(context, 2131231324)
        selectedShatelIcon = ResourceUtils.getDrawableCompat(context, 2131231326)

        defaultIranIcon = ResourceUtils.getDrawableCompat(context, 2131231322)
        defaultMciIcon = ResourceUtils.getDrawableCompat(context, 2131231320)
        defaultRightelIcon = ResourceUtils.getDrawableCompat(context, 2131231325)
        defaultShatelIcon = ResourceUtils.getDrawableCompat(context, 2131231327)

        // Initially set all icons to their default state.
        binding.rbIrancell.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, defaultIranIcon, null)
        binding.rbMci.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, defaultMciIcon, null)
        binding.rbRightel.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            defaultRightelIcon,
            null
        )
        binding.rbShatel.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            defaultShatelIcon,
            null
        )
    }

    /**
     * Determines which operator is currently checked in the group.
     *
     * @return The selected [Operator], or null if none is checked.
     */
    val selectedOperator: Operator?
        get() {
            // The buttons are tested in a fixed order: Irancell, Rightel, MCI, Shatel. If more
            // than one is checked, the first in that order is returned.
            return if (binding.rbIrancell.isChecked) Operator.IRANCELL else if (binding.rbRightel.isChecked) Operator.RIGHTEL else if (binding.rbMci.isChecked) Operator.MCI else if (binding.rbShatel.isChecked) Operator.SHATEL else null
        }

    /**
     * Called when a button's checked state changes. This is the core logic for updating visuals
     * and notifying the listener when a new operator is selected.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Logger.logDebug(TAG + " , " + "onCheckedChanged , " + isChecked)
        // Unchecks are ignored. Only the newly checked button drives the restyle, and it repaints
        // all four buttons at once.
        if (isChecked) {
            // A null buttonView, or an id other than the four below, matches no branch, so nothing
            // is notified or restyled.
            when (buttonView?.id) {
                // Irancell button
                2131362943 -> {
                    // The listener runs before the restyle below. If it calls clearCheck or
                    // setCheckedOperator, the rest of this branch then paints over that styling
                    // with this button shown as selected.
                    mCheckedChangeListener?.onOperatorSelected(Operator.IRANCELL)

                    binding.rbIrancell.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, selectedIranIcon, null
                    )
                    binding.rbIrancell.typeface =
                        FontUtils.getCheckedTypeface(context)
                    binding.rbIrancell.setTextColor(
                        ContextCompat.getColor(context, 2131099782)
                    )
                    // The other three are reset to their default icon and to the same text color
                    // clearCheck uses, so only one button looks selected.
                    binding.rbMci.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultMciIcon, null
                    )


                    binding.rbMci.typeface =
                        FontUtils.getCheckedTypeface(context)
                    binding.rbMci.setTextColor(ContextCompat.getColor(context, 2131099814))

                    binding.rbRightel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultRightelIcon, null
                    )
                    binding.rbRightel.typeface = FontUtils.getCheckedTypeface(context)

                    binding.rbRightel.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbShatel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultShatelIcon, null
                    )
                    binding.rbShatel.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbShatel.setTextColor(ContextCompat.getColor(context, 2131099814))
                }

                // MCI button
                2131362944 -> {
                    mCheckedChangeListener?.onOperatorSelected(Operator.MCI)

                    binding.rbIrancell.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultIranIcon, null
                    )

                    binding.rbIrancell.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbIrancell.setTextColor(ContextCompat.getColor(context, 2131099814))

                    binding.rbMci.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, selectedMciIcon, null
                    )
                    binding.rbMci.typeface =
                        FontUtils.getCheckedTypeface(context)
                    binding.rbMci.setTextColor(
                        ContextCompat.getColor(context, 2131099782)
                    )
                    binding.rbRightel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultRightelIcon, null
                    )
                    binding.rbRightel.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbRightel.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbShatel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultShatelIcon, null
                    )
                    binding.rbShatel.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbShatel.setTextColor(ContextCompat.getColor(context, 2131099814))
                }

                // Rightel button
                2131362947 -> {
                    mCheckedChangeListener?.onOperatorSelected(Operator.RIGHTEL)

                    binding.rbIrancell.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultIranIcon, null
                    )
                    binding.rbIrancell.typeface = FontUtils.getCheckedTypeface(context)

                    binding.rbIrancell.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbMci.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultMciIcon, null
                    )

                    binding.rbMci.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbMci.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbRightel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, selectedRightelIcon, null
                    )
                    binding.rbRightel.typeface =
                        FontUtils.getCheckedTypeface(context)

                    binding.rbRightel.setTextColor(
                        ContextCompat.getColor(context, 2131099782)
                    )
                    binding.rbShatel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultShatelIcon, null
                    )
                    binding.rbShatel.typeface =
                        FontUtils.getCheckedTypeface(context)
                    binding.rbShatel.setTextColor(ContextCompat.getColor(context, 2131099814))
                }

                // Shatel button
                2131362949 -> {
                    mCheckedChangeListener?.onOperatorSelected(Operator.SHATEL)

                    binding.rbIrancell.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultIranIcon, null
                    )
                    binding.rbIrancell.typeface =
                        FontUtils.getCheckedTypeface(context)

                    binding.rbIrancell.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbMci.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultMciIcon, null
                    )

                    binding.rbMci.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbMci.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbRightel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, defaultRightelIcon, null
                    )

                    binding.rbRightel.typeface = FontUtils.getCheckedTypeface(context)
                    binding.rbRightel.setTextColor(ContextCompat.getColor(context, 2131099814))
                    binding.rbShatel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, selectedShatelIcon, null
                    )
                    binding.rbShatel.typeface =
                        FontUtils.getCheckedTypeface(context)
                    binding.rbShatel.setTextColor(
                        ContextCompat.getColor(context, 2131099782)
                    )
                }
            }
        }
    }

    /**
     * Programmatically sets the checked operator.
     * If the operator is null, clears all checks.
     * If the operator is valid, checks the corresponding button, which notifies the listener.
     *
     * @param operator The operator to check, or null to clear checks.
     */
    fun setCheckedOperator(operator: Operator?) {
        // Setting isChecked to true fires onCheckedChanged synchronously, so the listener hears
        // about programmatic selections as well. The unchecks fire it with false and only log.
        when (operator) {
            Operator.IRANCELL -> {
                binding.rbIrancell.isChecked = true
                binding.rbRightel.isChecked = false
                binding.rbMci.isChecked = false
                binding.rbShatel.isChecked = false
            }

            Operator.MCI -> {
                binding.rbIrancell.isChecked = false
                binding.rbRightel.isChecked = false
                binding.rbMci.isChecked = true
                binding.rbShatel.isChecked = false
            }

            Operator.RIGHTEL -> {
                binding.rbIrancell.isChecked = false
                binding.rbRightel.isChecked = true
                binding.rbMci.isChecked = false
                binding.rbShatel.isChecked = false

            }

            Operator.SHATEL -> {
                binding.rbIrancell.isChecked = false
                binding.rbRightel.isChecked = false
                binding.rbMci.isChecked = false
                binding.rbShatel.isChecked = true

            }

            // This operator has no button in the group, so current checks and visuals are kept as
            // they are and the listener is not called.
            Operator.MOKHABERAT -> {
                // no op
            }

            else -> {
                // Null and any operator not listed above land here. Because clearCheck re-applies
                // the stored hidden operator, setCheckedOperator(null) can end with that operator
                // checked instead of with nothing checked.
                clearCheck()
            }
        }
    }
}
