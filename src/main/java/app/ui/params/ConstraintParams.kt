package app.ui.params

import androidx.constraintlayout.widget.ConstraintLayout

/** Constraint layout params of [width] x [height]; the caller adds the constraints and validates. */
fun createLayoutParams(width: Int, height: Int): ConstraintLayout.LayoutParams =
    ConstraintLayout.LayoutParams(width, height)
