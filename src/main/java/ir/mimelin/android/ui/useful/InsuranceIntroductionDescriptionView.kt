/*
 * Lays out an introduction block in code: a 128-unit logo at the top left, a title filling the
 * space to its right, and a description below both. Each child gets a fixed id from ViewIds.
 * Constraints are added in three ConstraintSet passes, and each pass clones the layout as it
 * stands. The barrier is created between the second and third passes so the description can sit
 * under whichever of logo or title ends lower. setValues only fills text and image.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import app.util.FontUtils
import app.util.ResourceUtils

class InsuranceIntroductionDescriptionView(context: Context) : ConstraintLayout(context) {
    private val titleView: TextView
    private val descriptionView: TextView
    private val logoView: ImageView
    private val headerBarrier: Barrier

    init {
        // This layout's own id is drawn again until it lies above 5, so it cannot clash with the
        // fixed child ids 2 to 5. For example, a generated 3 is discarded and replaced.
        do { id = generateViewId() } while (id in 1..ViewIds.barrierId)

        titleView = TextView(context).apply {
            id = ViewIds.titleId
            textSize = 25f
            typeface = FontUtils.getPrimaryTypeface(context)
            setTextColor(ResourceUtils.getColorCompat(context, 2131099779))
            gravity = Gravity.RIGHT
        }
        descriptionView = TextView(context).apply {
            id = ViewIds.descriptionId
            textSize = 14f
            typeface = FontUtils.getSecondaryTypeface(context)
            setTextColor(ResourceUtils.getColorCompat(context, 2131099819))
            gravity = Gravity.RIGHT
        }
        logoView = ImageView(context).apply {
            id = ViewIds.logoId

            scaleType = ImageView.ScaleType.FIT_CENTER
        }


        addView(logoView, LayoutParams(ResourceUtils.getDimenPx(128), ResourceUtils.getDimenPx(128)))
        addView(titleView, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT))
        addView(descriptionView, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT))

        // clone copies the constraints of children already added, and each pass is applied before
        // the next one clones, so earlier connections carry over. Inside these blocks, a bare id
        // is this layout's id.
        ConstraintSet().apply {
            clone(this@InsuranceIntroductionDescriptionView)

            connect(logoView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.getDimenPx(16))
            connect(logoView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.getDimenPx(24))

            applyTo(this@InsuranceIntroductionDescriptionView)
        }


        ConstraintSet().apply {
            clone(this@InsuranceIntroductionDescriptionView)

            // With MATCH_CONSTRAINT width, the title stretches from 16 units right of the logo to
            // 16 units from the right edge, and its top lines up with the logo's top.
            connect(titleView.id, ConstraintSet.LEFT, logoView.id, ConstraintSet.RIGHT, ResourceUtils.getDimenPx(16))
            connect(titleView.id, ConstraintSet.TOP, logoView.id, ConstraintSet.TOP, 0)
            connect(titleView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.getDimenPx(16))

            applyTo(this@InsuranceIntroductionDescriptionView)
        }

        // A BOTTOM barrier follows the lower edge of the logo and the title. If the title wraps
        // past the 128-unit logo, the barrier moves down with it; otherwise it stays at the logo's
        // bottom.
        headerBarrier = Barrier(context).apply {
            id = ViewIds.barrierId
            referencedIds = intArrayOf(ViewIds.logoId, ViewIds.titleId)
            type = Barrier.BOTTOM
        }
        // The barrier has to be a child before the third pass clones the layout, so the
        // description's top can connect to it.
        addView(headerBarrier)


        ConstraintSet().apply {
            clone(this@InsuranceIntroductionDescriptionView)

            connect(descriptionView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.getDimenPx(16))
            connect(descriptionView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.getDimenPx(16))
            connect(descriptionView.id, ConstraintSet.TOP, headerBarrier.id, ConstraintSet.BOTTOM, ResourceUtils.getDimenPx(16))

            applyTo(this@InsuranceIntroductionDescriptionView)
        }

    }
    fun setValues(headerText: String, desc: String, logoRes: Int) {
        titleView.text = headerText
        descriptionView.text = desc
        logoView.setImageDrawable(ResourceUtils.getDrawableCompat(context, logoRes))
    }

    /**
     * These are the fixed ids used by the children, by the barrier's referencedIds and by the id
     * check in init.
     */
    class ViewIds {
        companion object {
            private val placeholderId = 1
            val logoId = 2
            val titleId = 3
            val descriptionId = 4
            val barrierId = 5
        }
    }
}
