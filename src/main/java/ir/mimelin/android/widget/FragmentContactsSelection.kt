/*
 * A LinearLayout subclass adding no members beyond its Context constructor.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.widget.LinearLayout

class FragmentContactsSelection(context: Context) : LinearLayout(context)
