package app.ui.finesguide

import app.feed.ItemUi
import ui.shop.ListItem

/** A product's row in the paged lists (ItemAdapter's view type 0). */
interface PlaceholderUi : ItemUi<ListItem.ProductItem>
