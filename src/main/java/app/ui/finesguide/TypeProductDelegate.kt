/*
 * Declares an ItemUi contract for ListItem.StoreItem, adding no members.
 */
package app.ui.finesguide

import app.feed.ItemUi

import ui.shop.ListItem

interface TypeProductDelegate : ItemUi<ListItem.StoreItem> {
}
