package ir.mimelin.android.utils

import android.content.Context
import com.google.android.material.transformation.FabTransformationSheetBehavior

/**
 * Shows the view it is attached to when the anchored FAB expands and hides it when the FAB
 * collapses.
 */
@Suppress("DEPRECATION")
class EmitExpandableTransformationBehavior(context: Context) :
    FabTransformationSheetBehavior(context, null)
