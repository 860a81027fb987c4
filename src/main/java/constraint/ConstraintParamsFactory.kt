package constraint

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/** Constraint layout params (sizes in pixels or MATCH_CONSTRAINT / WRAP_CONTENT). */
object ConstraintParamsFactory {
    fun create(parent: ViewGroup, width: Int, height: Int): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(width, height)
}
