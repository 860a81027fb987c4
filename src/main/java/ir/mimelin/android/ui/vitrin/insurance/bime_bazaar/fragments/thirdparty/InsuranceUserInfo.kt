/*
 * Collects the driver's first and last name, birth year, month and day, national id and mobile
 * number. Each field's text watcher re-checks the submit button through updateSubmitState() and
 * moves focus to the next field once the input reaches its full length. The date picker fills the
 * three date fields, and those fields then run through the same watchers. On submit, navigate()
 * copies the field texts into the host activity's finalize request and opens the document upload
 * screen. setupListeners() runs from onViewCreated, after onCreateView has inflated the binding
 * that every listener reads.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import app.insurance.ui.BaseFragment
import nornelia.InsuranceUserInfoDirections
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.ui.binding.InsuranceUserInfoBinding
import com.google.android.material.textfield.TextInputLayout
import utils.InputValidator
import datepicker.DatePickerDialogs
import ir.mimelin.android.R
import calendar.DateState

class InsuranceUserInfo : BaseFragment() {
    /**
     * Assigned in onCreateView. Nothing may touch it before that call.
     */
    private lateinit var binding: InsuranceUserInfoBinding
    /**
     * Holds the last date picked in the dialog, so reopening the picker starts on that date.
     */
    private val dateState = DateState()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): NestedScrollView {
        binding = InsuranceUserInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Only changes the stroke colour and can only disable the button. Clearing an error never
     * re-enables it; that is left to updateSubmitState().
     */
    private fun setFieldError(textInputLayout: TextInputLayout, isError : Boolean) {
        if (isError){
            binding.submitButton.isEnabled = false
        }
        // Animates the colour change of the box outline.
        TransitionManager.beginDelayedTransition(textInputLayout)
        textInputLayout.setBoxStrokeColor(
            ContextCompat.getColor(
                requireContext(),
                if (isError) R.color.colorRedLight else R.color.colorGreyUltraLight
            )
        )
    }


    private fun setupListeners() {
        // The button starts disabled and stays so until updateSubmitState() finds every field
        // acceptable.
        binding.submitButton.isEnabled = false
        binding.dateButton.setOnClickListener {
            DatePickerDialogs.show(
                requireContext(),
                requireActivity().getString(R.string.driver_birth_date),
                DateState().getYear(),
                1300,
                selectedYear = dateState.getYear(),
                selectedMonth = dateState.getMonth(),
                selectedDay = dateState.getDay(),
                showActionButtons = true,
                isDark = false,
                showDaysOfWeekTitle = true,
            ) {
                // A null result leaves the fields unchanged. Each setText call fires that field's
                // watcher, so validation and focus moves run just as if the user had typed the
                // value.
                it?.let {
                    dateState.setTime(it.getTime())
                    // Zero padding makes the length-2 checks pass: month 5 becomes "05".
                    binding.fieldDay.setText("%02d".format(it.getDay()))
                    binding.fieldMonth.setText("%02d".format(it.getMonth()))
                    binding.fieldYear.setText(it.getYear().toString())
                }
            }
        }

        // Returning true consumes every editor action, not only IME_ACTION_NEXT.
        binding.firstName.setOnEditorActionListener { _, p1, _ ->
            if (p1 == EditorInfo.IME_ACTION_NEXT) {
                binding.firstName.clearFocus()
                binding.lastName.requestFocus()
            }
            true
        }

        binding.lastName.setOnEditorActionListener { _, p1, _ ->
            if (p1 == EditorInfo.IME_ACTION_NEXT) {
                binding.lastName.clearFocus()
                binding.fieldYear.requestFocus()
            }
            true
        }

        binding.fieldYear.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The button state is refreshed on every edit, but the range check waits for four
            // characters. For example, "1370" clears the error and jumps to the month field, while
            // "1250" marks the field red. Text that fails toInt() shows the format error instead.
            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
                if (s != null && s.length == 4) {
                    try {
                        // accepted birth years
                        if (binding.fieldYear.text.toString().toInt() in 1410 downTo 1299) {
                            binding.fieldYear.clearFocus()
                            binding.fieldMonth.requestFocus()
                            setFieldError(binding.tilYear,false)
                        } else {
                            setFieldError(binding.tilYear,true)
                        }
                    } catch (e: Exception) {
                        hostActivity().showError("فرمت سال وارد شده اشتباه است!")
                    }
                }
            }
        })

        binding.fieldMonth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
                if (s != null && s.length == 2) {
                    try {
                        // A two-digit month above 12, such as "13", is flagged. Anything else,
                        // such as "05", advances focus to the day field.
                        if (binding.fieldMonth.text.toString().toInt() > 12)
                            setFieldError(binding.tilMonth, true)
                        else {
                            setFieldError(binding.tilMonth, false)
                            binding.fieldMonth.clearFocus()
                            binding.fieldDay.requestFocus()
                        }
                    } catch (e: Exception) {
                        hostActivity().showError("فرمت ماه وارد شده اشتباه است!")

                    }
                }
            }
        })

        binding.fieldDay.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
                if (s != null && s.length == 2) {
                    try {
                        // Same pattern as the month field, with 31 as the limit. An accepted day
                        // sends focus on to the national id field.
                        if (binding.fieldDay.text.toString().toInt() > 31) {
                            setFieldError(binding.tilDay,true)
                        } else {
                            setFieldError(binding.tilDay, false)
                            binding.tilDay.clearFocus()
                            binding.tilNationalId.requestFocus()
                        }
                    } catch (e: Exception) {
                        hostActivity().showError("فرمت روز وارد شده اشتباه است!")
                    }
                }
            }
        })

        binding.fieldNationalId.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
                // Only the length is checked here. Ten characters move focus on to the phone
                // field.
                if (s != null && s.length == 10) {
                    binding.tilNationalId.clearFocus()
                    binding.tilPhone.requestFocus()
                }
            }
        })

        binding.fieldPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
                // The mobile format is checked only at exactly 11 characters. A valid number
                // focuses the submit button and hides the keyboard, while an invalid one marks the
                // field red.
                if (binding.fieldPhone.text?.length == 11) {
                    if (InputValidator.isValidMobile(binding.fieldPhone.text.toString())) {
                        setFieldError(binding.tilPhone,false)
                        binding.submitButton.requestFocus()
                        hostActivity().hideKeyboard()
                    } else {
                        setFieldError(binding.tilPhone,true)
                    }
                }
            }
        })
        binding.submitButton.setOnClickListener {
            navigate()
        }
    }

    fun navigate(){
        // The texts are written into the request before navigating, so the upload screen sees
        // them. The birth date is joined as year-month-day, e.g. "1370-05-09".
        hostActivity().finalizeRequest().apply {
            firstName = binding.firstName.text.toString()
            lastName = binding.lastName.text.toString()
            phone = binding.fieldPhone.text.toString()
            nationalCode = binding.fieldNationalId.text.toString()
            birthDate = "${binding.fieldYear.text}-${binding.fieldMonth.text}-${binding.fieldDay.text}"
        }
        findNavController().navigate(InsuranceUserInfoDirections.toDocumentUploadFragment())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    /**
     * Field lengths are checked here, along with the birth date ranges and the mobile format. A later
     * watcher's setFieldError can still disable the button.
     */
    private fun updateSubmitState() {
        binding.submitButton.apply {
            // A year that does not parse falls back to 0, which lies outside 1299..1410, so "13a0"
            // keeps the button disabled. All the conditions must hold at once.
            isEnabled = !binding.firstName.text.isNullOrEmpty() &&
                    !binding.lastName.text.isNullOrEmpty() &&
                    binding.fieldYear.text?.length == 4 &&
                    (binding.fieldYear.text.toString().toIntOrNull() ?: 0) in 1299..1410 &&
                    binding.fieldMonth.text?.length == 2 &&
                    (binding.fieldMonth.text.toString().toIntOrNull() ?: 0) <= 12 &&
                    binding.fieldDay.text?.length == 2 &&
                    (binding.fieldDay.text.toString().toIntOrNull() ?: 0) <= 31 &&
                    binding.fieldNationalId.text?.length == 10 &&
                    binding.fieldPhone.text?.length == 11 &&
                    InputValidator.isValidMobile(binding.fieldPhone.text.toString())
        }
    }

}
