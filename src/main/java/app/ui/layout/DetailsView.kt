package app.ui.layout

import android.widget.ImageView
import android.widget.TextView
import app.util.hide
import app.util.show
import splitties.views.dsl.core.Ui

interface DetailsView : Ui {
    val iconView : ImageView
    val sizeView : TextView
    val titleView : TextView
    /**
     * A null size hides sizeView. A later non-null size sets the text and shows it again.
     */
    fun bindTitleAndSize(title: String, size: String?) {
        titleView.text = title
        size?.let {
            sizeView.text = it
            sizeView.show()
        } ?: run { sizeView.hide() }
    }
}
