/*
 * Defines the kinds of list item the adapter shows. Each kind fixes an itemType number that
 * ItemAdapter maps to a holder and carries an order that the adapter sorts by when items are added
 * one at a time.
 */
package app.section

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.main.sections.showcase.main.ShowCaseItemModel

/**
 * order is mutable, but changing it does not move an item already in the adapter until the next
 * addItem sorts again.
 */
sealed class WalletListItem(var order: Float, val itemType: Int) : ItemModel() {
    class PlaceholderItem : WalletListItem(0f, 0) {
        companion object
    }

    class EmptyItem : WalletListItem(0f, 0) {
        companion object
    }

    class TextItem(
        order: Float,
        @DrawableRes val drawableRes: Int,
        val text: String,
        var hasNeighbor: Boolean = false
    ) : WalletListItem(order, 9) {
        companion object
    }

    class ButtonItem : WalletListItem(0f, 0) {
        /**
         * Both listeners are lateinit and throw if they are read before they are assigned.
         */
        lateinit var rootClickListener: (View) -> Unit
        lateinit var buttonClickListener: (View) -> Unit
        var value: Int? = null

        companion object
    }

    class BannerItem(
        order: Float,
        @DrawableRes val drawableRes: Int? = null,
        val bannerUrl: String? = null,
        val element: Element? = null
    ) : WalletListItem(order, 5) {
        companion object
    }

    class CarouselItem(order: Float, val list: ArrayList<Element>, var currentItem: Int = 0) :
        WalletListItem(order, 8) {
        companion object
    }


    class ShowCaseItem(
        order: Float,
        val item: ShowCaseItemModel
    ) : WalletListItem(order, 1) {
        companion object
    }

    class TitleItem(
        order: Float,
        @StringRes val titleRes: Int = -1,
        val title: String? = null
    ) : WalletListItem(order, 3) {
        companion object
    }


    class SpaceItem(order: Float, val spaceInDip: Int) : WalletListItem(order, 2) {
        companion object
    }


}
