/*
 * Wraps a toolbar layout that is inflated through a generated binding, and exposes setters for
 * title, subtitle, profile photo, badge, wallet amount and elevation. All constructors lead into
 * the three-argument one, which inflates the binding and routes the two action icons to one
 * ActionIconClickListener. setSelectMessageVisibility swaps the normal toolbar row for a selection
 * row, animated unless told not to be.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import coil.Coil
import coil.request.ImageRequest
import app.ui.binding.MainToolbarBinding
import ir.mimelin.android.Base
import app.util.hide
import app.util.show

class MainToolbar : LinearLayout {

    /**
     * Inflates the layout into this view and forwards the two icon taps. It is called from the
     * constructor, so binding is set before any setter can run.
     */
    fun initBinding() {
        binding = MainToolbarBinding.inflate(LayoutInflater.from(context), this, true)

        binding.primaryActionIcon.setOnClickListener { onFirstActionClick(it) }
        binding.secondaryActionIcon.setOnClickListener { onSecondActionClick(it) }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initBinding()
    }

    lateinit var binding: MainToolbarBinding
    /**
     * Null until setOnActionIconClickListener is called. Taps before that reach no one.
     */
    private var actionIconClickListener: ActionIconClickListener? = null
    private var lastValue: Float = -1f

    private fun onFirstActionClick(view: View?) {
        actionIconClickListener?.onPrimaryAction()
    }

    private fun onSecondActionClick(view: View?) {
        actionIconClickListener?.onSecondaryAction()
    }

    interface ActionIconClickListener {
        fun onPrimaryAction()
        fun onSecondaryAction()
    }

    fun showBadge() {
        binding.badge.visibility = View.VISIBLE
    }

    /**
     * A value of 0 means no elevation. Any other value is read as a dimension resource in pixels.
     * Below Lollipop the call does nothing.
     */
    fun setElevation(@DimenRes elevationRes: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.toolbarLayout.elevation =
                if (elevationRes == 0) 0f
                else resources.getDimensionPixelSize(elevationRes).toFloat()
        }
    }

    fun setOnActionIconClickListener(onActionIconClickListener: ActionIconClickListener) {
        actionIconClickListener = onActionIconClickListener
    }

    /**
     * Also reveals the badge. Coil loads url into ivProfile asynchronously and shows the
     * placeholder drawable until the image arrives.
     */
    fun setProfilePhoto(url: String?) {
        showBadge()

        binding.ivProfile.run {
            val imageLoader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context)
                .placeholder(2131231080)
                .data(url)
                .target(this)
                .build()
            imageLoader.enqueue(request)
        }
    }

    fun setSelectMessageVisibility(selectionMode: Boolean, animate: Boolean = true) {
        // The delayed transition must start before the visibility changes, so that the next layout
        // pass animates the swap.
        if (animate) TransitionManager.beginDelayedTransition(binding.root)

        if (selectionMode) {
            binding.toolbarLayout.hide()
            binding.selectMessageLayout.show()
        } else {
            binding.toolbarLayout.show()
            binding.selectMessageLayout.hide()
        }
    }

    /**
     * A subtitle shrinks the title to 16sp so both lines fit. A null subtitle restores 20sp and
     * removes the subtitle from the layout.
     */
    fun setSubtitle(subtitle: String?) {
        binding.run {
            subtitle?.let {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tvSubtitle?.visibility = View.VISIBLE
                tvSubtitle?.text = subtitle
            }
            ?: run {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                tvSubtitle?.visibility = View.GONE
            }
        }
    }

    fun setWalletAmount(amount: String) {
        binding.tvWalletAmount.text = amount
    }

    /**
     * The string is resolved through Base.get() rather than this view's context. Both setTitle
     * overloads also hide rightIconContainer and show textContainer.
     */
    fun setTitle(@StringRes title: Int) {
        binding.tvTitle?.text = Base.get().getString(title)

        binding.rightIconContainer.hide()
        binding.textContainer.show()
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title

        binding.rightIconContainer.hide()
        binding.textContainer.show()
    }

    /**
     * The listener goes on textContainer, so the whole text area, title and subtitle together,
     * becomes the click target.
     */
    fun setTitleClickListener(listener: View.OnClickListener) {
        binding.textContainer.setOnClickListener(listener)
    }
}
