package ir.mimelin.android.widget

import android.content.Context
import android.widget.TextView

/** The discount mark at a card's corner (InsuranceDetailCell keeps it hidden until it has one). */
class DiscountView(context: Context) : TextView(context)
