/*
 * Runs a three-page onboarding flow: a ViewPager2 of Lottie animation fragments above a title and
 * a description, dot indicators, and Next/Back buttons that give way to a Start button on the last
 * page. The pager's scroll callback keeps the texts, button visibility and currentPosition in
 * step, while the buttons only ask the pager to move. Start or the skip icon marks onboarding as
 * seen through the injected presenter and opens MainActivity when logged in, else AuthActivity,
 * passing on the launch extras. The presenter is attached in onCreate and detached in onDestroy,
 * and every view is built in code.
 */
package ir.mimelin.android.ui.onboarding

import android.animation.Animator
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import app.util.hide
import app.util.loadFont
import app.util.resolveColor
import app.util.setVisible
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import mvp.Presenter
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.dimen
import splitties.views.centerText
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles
import app.ui.layout.createIconButton
import java.io.Serializable
import javax.inject.Inject

class OnBoardingActivity : Hilt_OnBoardingActivity() {

    /**
     * Attached in onCreate before the click handlers can use it and detached in onDestroy; it
     * answers isLoggedIn and stores the onboarding-seen flag.
     */
    @Inject
    lateinit var mPresenter: Presenter<Any>

    private lateinit var sliderAdapter: SlidePagerAdapter
    private lateinit var viewPager: ViewPager2
    /**
     * Filled by initSlides, which must run before the adapter is built because the adapter reads
     * this list; list order is page order, so index 0 is the first page shown.
     */
    lateinit var sliderList: ArrayList<Slide2>
    private lateinit var tvTitle: TextView
    private lateinit var tvDescription: TextView
    private lateinit var btnNext: Button
    private lateinit var btnBack: Button
    private lateinit var btnStart: MaterialButton
    private lateinit var ivIgnore: MaterialButton
    private lateinit var dotsIndicator: DotsIndicator
    private lateinit var frameBtn: FrameLayout
    /**
     * Index the pager last reported through onPageScrolled; the Next and Back handlers step it and
     * pass it to setCurrentItem, and the scroll callback overwrites it on every scroll event.
     */
    private var currentPosition = 0
    private lateinit var contentLayout: LinearLayout
    /**
     * Copy of the launching intent's extras, taken in onCreate and forwarded unchanged to
     * whichever screen openNextScreen starts.
     */
    private val intentExtras = Bundle()

    /**
     * Initialize slide items
     */
    fun initSlides() {
        // Builds a fresh list on each call, so calling again discards the earlier slides; each
        // entry names one raw resource for both its enter and exit animation.
        sliderList = ArrayList()
        sliderList.add(Slide2("slide3", R.raw.on_boarding_activity_slide2, R.raw.on_boarding_activity_slide2))
        sliderList.add(Slide2("slide1", R.raw.on_boarding_activity_slide2_2, R.raw.on_boarding_activity_slide2_2))
        sliderList.add(Slide2("slide2", R.raw.on_boarding_activity_slide2_3, R.raw.on_boarding_activity_slide2_3))
    }

    /**
     * Builds one SlideFragment per slide and forwards each fragment's animation-end event to the
     * callback with the page position it was created for; for example, the third slide finishing
     * calls the callback with 2.
     */
    class SlidePagerAdapter(
        fa: FragmentActivity,
        private val list: ArrayList<Slide2>,
        private val onAnimationEndListener: (position: Int) -> Unit
    ) : FragmentStateAdapter(fa) {
        override fun getItemCount() = list.size

        override fun createFragment(position: Int): Fragment {
            val fragment = SlideFragment.newInstance(list[position])
            // Only fragments created through this method receive a listener; SlideFragment treats
            // a missing listener as a no-op.
            fragment.setEndListener {
                onAnimationEndListener(position)
            }
            return fragment
        }
    }

    // slide item
    class Slide2(
        val name: String,
        val enterAnim: Int,
        val exitAnim: Int,
        var isInEnterMode: Boolean = true
    ) : Serializable

    /**
     * Shows one slide's Lottie animation in a centered square, restarting it each time the page is
     * resumed and rewinding it when the page pauses.
     */
    class SlideFragment : Fragment() {
        private lateinit var anim: LottieAnimationView
        private var animationEndListener: (() -> Unit)? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): ConstraintLayout = requireActivity().constraintLayout {
            // anim is assigned only here, so onViewCreated, onResume and onPause, which all touch
            // it, need the view to have been created first.
            anim = LottieAnimationView(context)
            // Zero-size constraints pinned to all four parent edges with a 1:1 ratio make the
            // animation the largest centered square that fits the page.
            add(anim, lParams(matchConstraints, matchConstraints) {
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                dimensionRatio = "1:1"
            })
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Reads the slide stored by newInstance; without that argument the cast yields null
            // and no animation resource is set.
            val model = arguments?.get("ITEM") as Slide2?
            model?.let(::bindSlide)
            // The end listener is read when the animation finishes rather than captured here, so a
            // listener set through setEndListener at any time before then still fires.
            anim.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    animationEndListener?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }

        /**
         * FragmentStateAdapter lets only the current page reach the resumed state, so only the
         * visible slide plays, while neighbors kept alive by offscreenPageLimit stay paused.
         */
        override fun onResume() {
            playAnimation()
            super.onResume()
        }

        /**
         * Cancelling and resetting progress to 0 makes the animation start from its first frame
         * the next time this page is shown, instead of continuing midway.
         */
        override fun onPause() {
            anim.cancelAnimation()
            anim.progress = 0F
            super.onPause()
        }

        fun playAnimation() {
            anim.playAnimation()
        }

        /**
         * Only enterAnim is applied; exitAnim and isInEnterMode are not read anywhere in this
         * class.
         */
        fun bindSlide(model: Slide2) {
            setAnimationRes(model.enterAnim)
        }

        fun setAnimationRes(@RawRes resId: Int) {
            anim.setAnimation(resId)
        }

        fun setEndListener(listener: () -> Unit) {
            animationEndListener = listener
        }

        companion object {

            /**
             * The slide travels in the arguments bundle, which is saved with the fragment's state,
             * so a fragment rebuilt by the framework still finds its slide under "ITEM".
             */
            fun newInstance(item: Slide2): SlideFragment {
                val fragment = SlideFragment()
                fragment.arguments = bundleOf(
                    "ITEM" to item
                )
                return fragment
            }
        }
    }

    /**
     * Update texts of each slide.
     */
    private fun setSlideTexts(position: Int) {
        // Texts are chosen by page index, not by slide name, so positions 0 to 2 must match the
        // order in sliderList; any other index leaves the previous texts in place.
        when (position) {
            0 -> {
                tvTitle.text = getString(R.string.onboarding_bills_title)
                tvDescription.text = getString(R.string.onboarding_bills_text)
            }
            1 -> {
                tvTitle.text = getString(R.string.onboarding_services_title)
                tvDescription.text = getString(R.string.onboarding_services_text)
            }
            2 -> {
                tvTitle.text = getString(R.string.onboarding_income_title)
                tvDescription.text = getString(R.string.onboarding_income_text)
            }
        }
    }

    private fun openNextScreen() {
        // Both branches replace all flags with FLAG_ACTIVITY_CLEAR_TOP and attach the saved
        // extras; only the target activity differs.
        val intent = if (mPresenter.isLoggedIn()) {
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtras(intentExtras)
            }
        } else {
            Intent(this, AuthActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtras(intentExtras)
            }
        }
        startActivity(intent)
        // Finishing removes onboarding from the back stack, so pressing Back on the next screen
        // does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter.attach(this)

        transactionFetcher = mPresenter

        // extras is null when the activity is launched without any, in which case nothing is
        // copied and intentExtras stays empty.
        this.intent.extras?.let(intentExtras::putAll)

        // Must come before the adapter below is created, because the adapter is handed sliderList.
        initSlides()

        viewPager = ViewPager2(this).apply {
            // With right-to-left direction, page 0 sits at the right and each following page
            // enters from the left.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            isUserInputEnabled = true
            // Keeps one page on each side created, so a neighbor's animation is already loaded
            // when it is swiped in.
            offscreenPageLimit = 1
        }
        // The empty lambda means animation-end events reach the adapter but trigger nothing.
        sliderAdapter = SlidePagerAdapter(this, sliderList) {}
        viewPager.adapter = sliderAdapter

        // The callback reads frameBtn, btnStart, tvTitle and tvDescription, which are assigned
        // further down in onCreate, so those assignments must stay ahead of the first scroll
        // event.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // Navigation buttons on every page but the last, the start button only on the last
                frameBtn.setVisible(
                    position != viewPager.adapter?.run { itemCount - 1 }
                )
                btnStart.setVisible(
                    position == viewPager.adapter?.run { itemCount - 1 }
                )

                // position is the lower-index page while two pages are partly visible, so during a
                // drag from page 1 toward page 2 the texts keep page 1's content until page 2
                // fills the view.
                setSlideTexts(position)
                currentPosition = position
            }
        })

        tvTitle = textView {
            centerText()
            setTypeface(ResourcesCompat.getFont(this@OnBoardingActivity, 2131296267), Typeface.BOLD)
            setTextColor(color(2131099864))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        }

        tvDescription = textView {
            centerText()
            typeface = this@OnBoardingActivity.loadFont()
            setTextColor(color(2131099814))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        }

        // Inflated without a parent, so it carries no layout params of its own; the root
        // FrameLayout params below supply them.
        dotsIndicator = (layoutInflater.inflate(R.layout.on_boarding_activity_dots_indicator, null, false) as DotsIndicator).apply {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            dotsColor = resolveColor(2131099838)
            dotsClickable = false
            selectedDotColor = resolveColor(2131099864)
            // Bound to the same pager, so the dots follow swipes and button-driven page changes
            // alike; the indicator is also set right-to-left to match the pager's page order.
            setViewPager2(viewPager)
        }

        // The same dimension resource sets both the corner radius and, below, the height of each
        // of the three buttons.
        val startCornerRadius = resources.getDimension(2131165281).toInt()
        btnStart = MaterialComponentsStyles(this).button.unelevated {
            includeFontPadding = false
            setTextColor(color(2131099907))
            typeface = ResourcesCompat.getFont(context, 2131296263)
            textSize = 14f
            setText(R.string.onboarding_start)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(2131099880)
            cornerRadius = startCornerRadius
            setHeight(dimen(2131165281).toInt())
            // States are matched in order: the first color applies while enabled, the second,
            // selected by the negated attribute, while disabled.
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, 2131099879),
                    ContextCompat.getColor(context, 2131099815)
                )
            )
        }
        // Opens the next screen first and then stores the seen flag; the skip icon below does the
        // same two steps in the reverse order.
        btnStart.setOnClickListener {
            openNextScreen()
            mPresenter.setOnboardingSeen(true)
        }

        val nextCornerRadius = resources.getDimension(2131165281).toInt()
        btnNext = MaterialComponentsStyles(this).button.unelevatedWithIcon {
            includeFontPadding = false
            setIconTintResource(2131099907)
            typeface = ResourcesCompat.getFont(context, 2131296261)
            textSize = 14f
            setText(R.string.onboarding_next)
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            setTextColor(color(2131099907))
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            iconPadding = dip(8)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(2131099880)
            setIconResource(2131231074)
            cornerRadius = nextCornerRadius
            setHeight(dimen(2131165281).toInt())
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, 2131099879),
                    ContextCompat.getColor(context, 2131099815)
                )
            )
            iconTint = ContextCompat.getColorStateList(context, 2131099907)
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        }
        // From page 0 a click raises currentPosition to 1 and smooth-scrolls there; the scroll
        // callback then reports the new page and, on the last one, swaps these buttons for Start.
        btnNext.setOnClickListener {
            if (currentPosition < 3) {
                currentPosition++
            }
            viewPager.setCurrentItem(currentPosition, true)
        }

        val backCornerRadius = resources.getDimension(2131165281).toInt()
        btnBack = MaterialComponentsStyles(this).button.unelevated {
            includeFontPadding = false
            setTextColor(color(2131099818))
            typeface = ResourcesCompat.getFont(context, 2131296261)
            textSize = 14f
            setText(R.string.onboarding_back)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(2131099865)
            cornerRadius = backCornerRadius
            setHeight(dimen(2131165281).toInt())
            backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    ContextCompat.getColor(context, 2131101014),
                    ContextCompat.getColor(context, 2131099815)
                )
            )
        }
        btnBack.setOnClickListener {
            // The pre-decrement updates the field and the scroll target together, so from page 2 a
            // click scrolls to page 1; on page 0 the click does nothing.
            if (currentPosition > 0) {
                viewPager.setCurrentItem(--currentPosition, true)
            }
        }

        // Skip control in the top corner: stores the seen flag, then leaves through the same
        // openNextScreen path that Start uses.
        ivIgnore = createIconButton(
            drawableResId = 2131231187,
            colorResId = 2131099814,
            bgColorResId = 2131101014,
            rippleColorResId = 2131099865
        ).apply {
            setOnClickListener {
                mPresenter.setOnboardingSeen(true)
                openNextScreen()
            }
        }

        // Children of the root FrameLayout are stacked in the order they are added, later ones
        // drawn on top: the content column, the dots, the navigation row, the Start button and the
        // skip icon.
        val root = frameLayout {
            add(verticalLayout {
                contentLayout = this

                add(viewPager, lParams(matchParent, wrapContent) {
                    // The negative top margins here and on the title pull each view upward, so the
                    // title overlaps the lower edge of the square animation area.
                    topMargin = dip(-32)
                    gravity = Gravity.CENTER
                })

                add(tvTitle, lParams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(-40)
                })

                add(tvDescription, lParams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Applies to the enclosing vertical layout, not to these params
                    minimumWidth = dip(64)
                    rightMargin = dip(64)
                    leftMargin = dip(64)
                    topMargin = dip(16)
                })
            }, lParams(matchParent, matchParent))

            add(dotsIndicator, lParams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(100)
            })

            add(frameLayout {
                frameBtn = this

                add(btnNext, lParams(wrapContent, wrapContent) {
                    gravity = Gravity.START or Gravity.BOTTOM
                })

                add(btnBack, lParams(wrapContent, wrapContent) {
                    gravity = Gravity.END or Gravity.BOTTOM
                })

                bringToFront()
            }, lParams(matchParent, matchParent) {
                rightMargin = dip(16)
                leftMargin = dip(16)
                bottomMargin = dip(32)
            })

            add(btnStart.apply {
                // Hidden at first; the scroll callback shows it only once the last page is
                // reached.
                hide()
                bringToFront()
            }, lParams(matchParent, wrapContent) {
                rightMargin = dip(32)
                leftMargin = dip(32)
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(32)
            })

            add(ivIgnore, lParams(dip(32), dip(32)) {
                gravity = Gravity.END or Gravity.TOP
                topMargin = dip(32)
                // marginEnd exists from API 17 and follows the layout direction; older versions
                // fall back to a fixed right margin.
                if (Build.VERSION.SDK_INT >= 17) {
                    marginEnd = dip(32)
                } else {
                    rightMargin = dip(32)
                }
            })
        }

        // Fills in the first page's texts before the view is shown, because no scroll event has
        // arrived yet.
        setSlideTexts(currentPosition)
        setContentView(root)
    }

    override fun onDestroy() {
        mPresenter.detach()
        super.onDestroy()
    }

}
