/*
 * Holds one full-width CustomEditText in a FrameLayout and exposes only its title, which setTitle
 * passes straight through.
 */
package ir.mimelin.android.ui.shop.cart

import android.content.Context
import android.widget.FrameLayout
import ir.mimelin.android.widget.CustomEditText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent

class RequireFieldItem(context: Context) : FrameLayout(context) {

    /**
     * Private, so setTitle is the only shown way to change the field.
     */
    private val editText = CustomEditText(context)

    init {
        addView(editText, lParams(matchParent, wrapContent))
    }

    fun setTitle(title: String) {
        editText.title = title
    }
}
