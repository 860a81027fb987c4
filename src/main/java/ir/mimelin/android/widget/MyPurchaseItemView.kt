/*
 * Binds one purchase transaction into a card whose child views are supplied from outside through
 * the lateinit properties. setData has two modes. The loading mode shows blank rounded fields,
 * hides the buttons and runs the shimmer. The filled mode restores solid backgrounds, stops the
 * shimmer and writes the transaction's values. The views must be assigned before setData and
 * onItemClick before a click, or the access fails.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.util.FontUtils
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.formatColoredPriceOptional
import app.util.hide
import app.util.loadImage
import app.util.setRoundedBackgroundOptional
import app.util.setSolidBackground
import app.util.show
import app.util.setTint

@SuppressLint("ViewConstructor")
class MyPurchaseItemView(context: Context) : MaterialCardView(context) {

	lateinit var imageView: ImageView

	lateinit var titleView: HSTextView

	lateinit var orderCodeView: HSTextView

	lateinit var priceView: HSTextView

	lateinit var primaryButton: HSButton

	lateinit var actionButton: HSButton

	lateinit var countView: HSTextView

	lateinit var dateView: HSTextView

	lateinit var shimmerLayout: ShimmerFrameLayout

	/**
	 * Holds the title's start margin as it was before the first bind without images replaced it.
	 * It stays null until then, and the margin is restored from it when images return.
	 */
	private var defaultTitleMarginStart: Int? = null

	lateinit var onItemClick: (transaction: Transaction) -> Unit

	fun setData(transaction: Transaction) {
		if (transaction.isLoading) {
			dateView.setRoundedBackgroundOptional()
			// Strings of spaces give the rounded placeholder backgrounds a width while no data is
			// shown.
			dateView.text = "                    "
			titleView.setRoundedBackgroundOptional()
			titleView.text = "                                  "
			priceView.setRoundedBackgroundOptional()
			priceView.text = "                    "
			primaryButton.hide()
			orderCodeView.text = "                 "
			orderCodeView.setRoundedBackgroundOptional()
			imageView.setRoundedBackgroundOptional()
			countView.setRoundedBackgroundOptional()
			countView.text = "                "
			actionButton.hide()
			shimmerLayout.startShimmer()
		} else {
			dateView.setSolidBackground()
			titleView.setSolidBackground()
			priceView.setSolidBackground()
			primaryButton.show()
			orderCodeView.setSolidBackground()
			imageView.setSolidBackground()
			countView.setSolidBackground()
			actionButton.show()
			shimmerLayout.stopShimmer()

			dateView.text = transaction.price?.formatColoredPriceOptional()
			titleView.text = transaction.detail?.info?.product?.title
			priceView.text = transaction.amount.toString()
			// A null status counts as inactive and takes the second color.
			if (transaction.status?.isActive == true) {
				primaryButton.setTint(2131099879)
				// An alpha of 76 out of 255 makes the button background a faint version of the
				// tint color.
				primaryButton.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, 2131099879)).withAlpha(76)
			} else {
				primaryButton.isAllCaps = false
				primaryButton.setTint(2131099810)
				primaryButton.backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, 2131099810)).withAlpha(76)
			}
			// Everything below, including the order code, the count, the image and the click
			// listener, runs only when the transaction has a style.
			transaction.style?.also { style ->
				style.primaryColor?.also {
					// For a #RRGGBB value the replace yields #4dRRGGBB, the same color with alpha
					// 0x4d, close to the 76 used above. This overrides the status colors.
					primaryButton.setBackgroundColor(Color.parseColor(it.replace("#", "#4d")))
					primaryButton.setTextColor(Color.parseColor(it))
				}
				style.text?.also {
					primaryButton.text = it
				}

				orderCodeView.text = PriceFormatter.formatPrice("کد سفارش : ", "${transaction.orderId}", ResourceUtils.getColor(context, 2131099844), ResourceUtils.getColor(context, 2131099782), FontUtils.regular(context), FontUtils.medium(context), 10f, 10f)
				countView.text = PriceFormatter.formatPrice("تعداد : ", transaction.detail?.info?.count?.toString() ?: "", ResourceUtils.getColor(context, 2131099844), ResourceUtils.getColor(context, 2131099782), FontUtils.regular(context), FontUtils.medium(context), 10f, 10f)

				if (transaction.detail?.info?.product?.images?.isNotEmpty() == true) {
					val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
					layoutParams.marginStart = defaultTitleMarginStart ?: layoutParams.marginStart
					titleView.layoutParams = layoutParams
					imageView.show()
					// isNotEmpty guards the list, but its first entry may still be null, and
					// loading runs only for a non-null entry.
					transaction.detail?.info?.product?.images?.firstOrNull()?.also {
						imageView.loadImage(it)

					}
				} else {
					val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
					if (defaultTitleMarginStart == null) defaultTitleMarginStart = layoutParams.marginStart
					layoutParams.marginStart = ResourceUtils.dp(16)
					imageView.hide()

				}

				// The listener is set again on each bind, so a click always reports the
				// transaction bound most recently.
				actionButton.setOnClickListener {
					onItemClick(transaction)
				}
			}
		}
	}
}
