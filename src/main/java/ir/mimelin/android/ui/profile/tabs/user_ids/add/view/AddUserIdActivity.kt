/*
 * Form for entering a new user id, which is rechecked on every text change. The text must have at
 * least five characters and, after ptersianDigitsToEnglishValue, must match REGEX_CHECK; submit is
 * enabled only while both checkboxes are ticked. The presenter pushes guide markups through
 * setGuideMarkups, and a button shows them in a bottom sheet. showMarkupDetail ends the screen
 * with RESULT_OK, and back ends it with RESULT_CANCELED; both call showCardSelection first.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.add.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import app.ui.binding.AddUserIdBinding
import app.util.ptersianDigitsToEnglishValue
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import app.ui.layout.ToolbarBuilder.createToolbar
import og.AddUserIdMvpPresenter
import app.markup2.MarkupView
import markup.MarkupResponse
import java.util.ArrayList
import java.util.regex.Pattern
import javax.inject.Inject
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class AddUserIdActivity : Hilt_AddUserIdActivity(), MarkupView {

    @Inject
    lateinit var mPresenter: AddUserIdMvpPresenter<MarkupView>

    private lateinit var binding: AddUserIdBinding

    fun setupViews() {
        mPresenter.onViewPrepared()
        // Submit starts disabled, and only the text watcher below enables it.
        binding.submitButton.isEnabled = false

        fun onSubmitClick(activity: AddUserIdActivity, view: View) {
            if (activity.binding.etId.text.isNullOrEmpty()) {
                activity.binding.etId.error = activity.getString(R.string.error_empty_value)
            }
            // Sends the text as typed, without the ptersianDigitsToEnglishValue conversion used
            // for the regex check.
            activity.mPresenter.addUserId(
                activity.binding.etId.text.toString()
            )
        }
        binding.submitButton.setOnClickListener { view ->
            onSubmitClick(this, view)
        }

        binding.etId.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts the raw text, so "ab_12" (5 chars) ticks the box and "ab12" does not.
                binding.lengthCheckBox.isChecked = binding.etId.text.toString().length >= 5

                val ptersianDigitsToEnglishValue =
                    binding.etId.text.toString().ptersianDigitsToEnglishValue

                // The pattern must cover the whole string, so "my_id1" matches and "my id" fails
                // on the space.
                binding.regexCheckBox.isChecked =
                    Pattern.matches(REGEX_CHECK, ptersianDigitsToEnglishValue)

                // Runs after both checks on every edit, so deleting a character can disable the
                // button again.
                binding.submitButton.isEnabled =
                    binding.lengthCheckBox.isChecked &&
                            binding.regexCheckBox.isChecked
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        fun onShowMarkupsClick(activity: AddUserIdActivity, view: View) {
            // Clicking does nothing until the presenter has supplied at least one markup.
            if (activity.markups.isEmpty()) return
            MarkupBottomSheet(activity)
                .setTitle(activity.getString(R.string.create_user_id))
                .setMarkups(activity.markups)
                .show()
        }
        binding.showMarkupsButton.setOnClickListener { view ->
            onShowMarkupsClick(this, view)
        }
    }

    /**
     * The id argument is not used. Any call is handled as success, returning RESULT_OK to the
     * caller.
     */
    override fun showMarkupDetail(id: String) {
        showCardSelection()
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Holds the latest markups from the presenter. setGuideMarkups clears the list before adding,
     * so each call replaces it rather than appending.
     */
    private val markups = ArrayList<MarkupResponse.Markup>()

    override fun setGuideMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        showCardSelection()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddUserIdBinding.inflate(layoutInflater)
        // The built toolbar goes into the binding's toolbar container before the content view is
        // set.
        binding.toolbar.addView(
            createToolbar(this, R.string.my_ids).root,
            ViewGroup.LayoutParams(matchParent, wrapContent)
        )
        setContentView(binding.root)
        // Must come before setupViews, which calls onViewPrepared on the presenter.
        mPresenter.onAttach(this)
        setupViews()
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    companion object {
        /**
         * Allows only ASCII letters, digits and underscore, one or more of them.
         */
        private const val REGEX_CHECK = "^[a-zA-Z0-9_]+$"
    }
}
