/*
 * Shows banks as square cards, placing each card in a column given by position % spanSize.
 * BankListAdapter keeps one mutable list, which setBanks replaces all at once. onCreateViewHolder
 * builds a fresh BankView for each holder, and onBindViewHolder passes the bank and its position
 * to BankViewHolder.bind. bind fills the card through BankView.setBank and then sets its margins
 * from the column. BankView builds its logo, title and status badge in code inside a
 * ShimmerFrameLayout, and setBank shows a shimmer placeholder while bank.isLoading is true and the
 * filled card otherwise.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.source_bank

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.setCenterAlignment
import app.util.FontUtils
import app.util.gone
import app.util.gonePermanently
import app.util.loadRoundedImage
import app.util.visible
import app.util.visibleIf
import app.util.resolveColor
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import views.LayoutParamsUtils
import views.ViewBackgroundUtils
import transfer2.BanksListResponse.Bank
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

/**
 * The list is held by reference, so setBanks changes the caller's ArrayList too. spanSize must be
 * above zero, because bind takes position modulo it.
 */
internal class BankListAdapter(
    private val list: ArrayList<Bank>,
    private val spanSize: Int,
) : RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    fun setBanks(bankList: ArrayList<Bank>) {
        // The list is cleared before addAll, so passing the adapter's own list in would leave it
        // empty.
        list.clear()
        list.addAll(bankList)
        // Every row is redrawn because there is no per-item diff, which is why the lint warning is
        // suppressed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        // Each holder owns its own BankView, and spanSize travels with it so bind can work out the
        // column.
        return BankViewHolder(BankView(parent.context), spanSize)
    }

    override fun getItemCount(): Int = list.size

    internal class BankViewHolder(
        private val bankView: BankView,
        private val spanSize: Int,
    ) : RecyclerView.ViewHolder(bankView) {

        /**
         * New layoutParams are built on every bind, so a recycled view drops the margins of its
         * previous position.
         */
        fun bind(bank: Bank, position: Int) {
            bankView.setBank(bank)
            with(bankView) {
                layoutParams = FrameLayout.LayoutParams(
                    LayoutParamsUtils.defaultWidth(),
                    LayoutParamsUtils.defaultHeight()
                ).apply {
                    // Outer columns get a wider margin towards the screen edge
                    when {
                        // For example, with spanSize 3, position 3 lands here (3 % 3 == 0),
                        // position 5 matches the next branch (5 % 3 == 2), and position 4 falls to
                        // else. With spanSize 1 every position takes this branch.
                        position % spanSize == 0 -> {
                            val start = (16 * context.resources.displayMetrics.density).toInt()
                            // From API 17 the margin is relative, so it follows layout direction;
                            // below that it is a fixed left margin. At density 2.0, 16dp is 32px.
                            if (Build.VERSION.SDK_INT >= 17) marginStart = start else leftMargin = start
                            val end = (8 * context.resources.displayMetrics.density).toInt()
                            if (Build.VERSION.SDK_INT >= 17) marginEnd = end else rightMargin = end

                        }
                        position % spanSize == spanSize - 1 -> {
                            val start = (8 * context.resources.displayMetrics.density).toInt()
                            if (Build.VERSION.SDK_INT >= 17) marginStart = start else leftMargin = start
                            val end = (16 * context.resources.displayMetrics.density).toInt()
                            if (Build.VERSION.SDK_INT >= 17) marginEnd = end else rightMargin = end
                        }
                        else -> {
                            // The middle column uses absolute left and right margins; both are
                            // 12dp, so layout direction changes nothing here.
                            leftMargin = (12 * context.resources.displayMetrics.density).toInt()
                            rightMargin = (12 * context.resources.displayMetrics.density).toInt()
                        }
                    }

                    // Top and bottom margins are 8dp in every column.
                    bottomMargin = (8 * context.resources.displayMetrics.density).toInt()
                    topMargin = (8 * context.resources.displayMetrics.density).toInt()
                }
            }
        }

    }

    /**
     * Builds the card's content in code, and forces the card square by passing the width spec as
     * the height.
     */
    internal class BankView(context: Context) : MaterialCardView(context) {
        val shimmerLayout = ShimmerFrameLayout(context)

        val logoView: ImageView = this.context.viewFactory
            .invoke(ImageView::class.java, this.context.wrapCtxIfNeeded(0))
            .apply { id = View.NO_ID }

        val titleView: TextView = this.context.viewFactory
            .invoke(TextView::class.java, this.context.wrapCtxIfNeeded(0))
            .apply {
                id = View.NO_ID
                setCenterAlignment()
                // Single-line mode together with the 1–10sp autosize range (step 1sp) shrinks long
                // names instead of wrapping them.
                setSingleLine()
                typeface = FontUtils.getTypeface(context)
                textSize = 10f
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this, 1, 10, 1, TypedValue.COMPLEX_UNIT_SP
                )
            }

        val statusView: TextView = this.context.viewFactory
            .invoke(TextView::class.java, this.context.wrapCtxIfNeeded(0))
            .apply {
                id = View.NO_ID
                setText(R.string.approved)
                textSize = 8f
                // The badge starts hidden; setBank decides whether to show it.
                gonePermanently()
                setTextColor(this.context.resolveColor(R.color.gray_6b))
                val density = this.context.resources.displayMetrics.density
                val startPadding = (24 * density).toInt()
                if (Build.VERSION.SDK_INT >= 17) {
                    setPaddingRelative(startPadding, paddingTop, paddingEnd, paddingBottom)
                } else {
                    setPadding(startPadding, paddingTop, paddingRight, paddingBottom)
                }
                val endPadding = (12 * density).toInt()
                if (Build.VERSION.SDK_INT >= 17) {
                    // This second call reads paddingStart, which the first call just set, so the
                    // 24dp start padding is kept.
                    setPaddingRelative(paddingStart, paddingTop, endPadding, paddingBottom)
                } else {
                    setPadding(paddingLeft, paddingTop, endPadding, paddingBottom)
                }
                // The pill background has a 25dp corner radius and the same green as the selected
                // stroke.
                val drawable = GradientDrawable()
                drawable.setColor(ContextCompat.getColor(context, R.color.green_active200))
                drawable.cornerRadius = density * 25f
                ViewBackgroundUtils.setBackground(this, drawable)
                isSelected = false
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
                )

                // The card shows its stroke only while selected
                val colors = intArrayOf(ContextCompat.getColor(context, R.color.green_active200), Color.TRANSPARENT)
                // This sets the stroke on the enclosing card, not on the badge. ColorStateList
                // takes the first matching state, so a selected card gets the green stroke and any
                // other card a transparent one.
                this@BankView.setStrokeColor(ColorStateList(states, colors))
                this@BankView.strokeWidth = (1 * density).toInt()

            }


        init {
            // RTL is forced whatever the locale, so the badge's START gravity and margin resolve
            // to the right edge.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            cardElevation = 0f
            radius = this.context.resources.displayMetrics.density * 16f
            setCardBackgroundColor(Color.parseColor("#F2F4F5"))

            val density = shimmerLayout.context.resources.displayMetrics.density

            // The logo is a centred 32dp square, raised 3dp by its bottom margin.
            val logoParams = FrameLayout.LayoutParams((density * 32).toInt(), (32 * density).toInt())
            logoParams.gravity = Gravity.CENTER
            logoParams.bottomMargin = (3 * density).toInt()
            shimmerLayout.addView(logoView, logoParams)

            val titleParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            titleParams.bottomMargin = (density * 6).toInt()
            titleParams.leftMargin = (8 * density).toInt()
            titleParams.rightMargin = (8 * density).toInt()
            shimmerLayout.addView(titleView, titleParams)

            // Status badge sits in the top start corner, partly outside the card
            val statusParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            statusParams.gravity = Gravity.TOP or Gravity.START
            statusParams.topMargin = (6 * density).toInt()
            // The negative start margin and the 24dp start padding together keep the text inside
            // while the pill runs past the edge. At density 3.0 the margin is -48px.
            val statusStartMargin = (-16 * density).toInt()
            if (Build.VERSION.SDK_INT >= 17) {
                statusParams.marginStart = statusStartMargin
            } else {
                statusParams.leftMargin = statusStartMargin
            }
            shimmerLayout.addView(statusView, statusParams)

            addView(
                shimmerLayout,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        // Measures the height with the width spec so the card stays square
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }

        /**
         * Fills the card or switches it to the loading placeholder. Every view changed in one
         * branch is reset in the other, so recycled cards show no stale state.
         */
        fun setBank(bank: Bank) {
            if (!bank.isLoading) {
                // Three fixed prefixes are removed wherever they occur. A null title stays null,
                // and the TextView then shows empty text.
                titleView.text = bank.title
                    ?.replace("\u0628\u0627\u0646\u06a9 ", "")
                    ?.replace("\u0645\u0648\u0633\u0633\u0647 \u0627\u0639\u062a\u0628\u0627\u0631\u06cc ", "")
                    ?.replace("\u0642\u0631\u0636 \u0627\u0644\u062d\u0633\u0646\u0647 ", "")

                // The badge shows when the bank is active or coming soon. If both are true, the
                // active text wins.
                statusView.visibleIf(bank.isActive == true || bank.isComingSoon)

                if (bank.isActive == true)
                    statusView.setText(R.string.approved)
                else if (bank.isComingSoon)
                    statusView.setText(R.string.saver_soon)

                // A null logo is passed on as an empty string.
                logoView.loadRoundedImage(bank.logo.orEmpty())

                // Full opacity applies only when the bank is neither active nor coming soon;
                // otherwise the logo and title are drawn at 0.3. A null isActive counts as not
                // active.
                val contentAlpha = if (bank.isActive != true && !bank.isComingSoon) 1f else 0.3f
                logoView.alpha = contentAlpha
                titleView.alpha = contentAlpha

                // The selected state drives the card's stroke colour list set up in statusView.
                isSelected = bank.isSelected

                shimmerLayout.hideShimmer()
                titleView.visible()
                logoView.visible()
            } else {
                // While loading, the shimmer runs and the title, logo and badge are all hidden.
                shimmerLayout.showShimmer(true)
                titleView.gone()
                logoView.gone()
                statusView.gonePermanently()
            }
        }
    }
}
