package app.section

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.main.sections.showcase.main.ShowCaseItemModel

/**
 * The rows of the main showcase list. Each row is a [WalletListItem] (order and the view type
 * that picks its holder in ItemAdapter); the holders bind these types.
 */
abstract class ItemModel {

    /** Type 0 (ButtonViewHolder). */
    class PlaceholderItem : WalletListItem(0f, 0)

    class EmptyItem : WalletListItem(0f, 0)

    /** Type 9 (ButtonItemHolder). */
    class TextItem(
        order: Float,
        @DrawableRes val drawableRes: Int,
        val text: String,
        var hasNeighbor: Boolean = false
    ) : WalletListItem(order, 9)

    class ButtonItem : WalletListItem(0f, 0) {
        lateinit var rootClickListener: (View) -> Unit
        lateinit var buttonClickListener: (View) -> Unit
        var value: Int? = null
    }

    /** Type 5 (ImageItemHolder): a picture from [drawableRes] or from the address [url]. */
    class BannerItem(
        order: Float,
        @DrawableRes val drawableRes: Int? = null,
        url: String? = null,
        val element: Element? = null
    ) : WalletListItem(order, 5) {
        val bannerUrl: String? = url
    }

    class CarouselItem(order: Float, val list: ArrayList<Element>, var currentItem: Int = 0) :
        WalletListItem(order, 8) {
        val elements: ArrayList<Element> get() = list
    }

    class ShowCaseItem(order: Float, val item: ShowCaseItemModel) : WalletListItem(order, 1)

    /** titleRes -1 shows [title] instead. */
    class TitleItem(order: Float, @StringRes val titleRes: Int = -1, val title: String? = null) :
        WalletListItem(order, 3)

    class SpaceItem(order: Float, val spaceInDip: Int) : WalletListItem(order, 2)
}
