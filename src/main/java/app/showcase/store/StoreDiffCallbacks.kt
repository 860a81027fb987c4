/*
 * Holds DiffUtil item callbacks for showcase data, showcase items, store items and categories.
 * Every callback answers false to both questions, so DiffUtil never pairs an old item with a new
 * one. A list update is therefore dispatched as removals and insertions rather than moves or
 * in-place changes. Only storeItemDiff is exposed through getItemDiff, which StoreAdapter passes
 * to PagingDataAdapter.
 */
package app.showcase.store

import androidx.recyclerview.widget.DiffUtil
import app.charity.model.Category
import app.charity.model.StoreItem
import donation.ShowCaseItem

object StoreDiffCallbacks {
    val showCaseDataDiff: DiffUtil.ItemCallback<ShopShowCaseData> =
        object : DiffUtil.ItemCallback<ShopShowCaseData>() {
            override fun areItemsTheSame(oldItem: ShopShowCaseData, newItem: ShopShowCaseData): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: ShopShowCaseData, newItem: ShopShowCaseData): Boolean {
                return false
            }
        }
    val showCaseItemDiff: DiffUtil.ItemCallback<ShowCaseItem> =
        object : DiffUtil.ItemCallback<ShowCaseItem>() {
            override fun areItemsTheSame(oldItem: ShowCaseItem, newItem: ShowCaseItem): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: ShowCaseItem, newItem: ShowCaseItem): Boolean {
                return false
            }
        }

    val storeItemDiff: DiffUtil.ItemCallback<StoreItem> =
        object : DiffUtil.ItemCallback<StoreItem>() {
            override fun areItemsTheSame(oldItem: StoreItem, newItem: StoreItem): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: StoreItem, newItem: StoreItem): Boolean {
                return false
            }
        }
    /**
     * Compares Category values, despite the name.
     */
    val storeDiff: DiffUtil.ItemCallback<Category> =
        object : DiffUtil.ItemCallback<Category>() {
            override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
                return false
            }
        }

    /**
     * Accessor read by StoreAdapter's constructor; it returns the shared storeItemDiff instance.
     */
    fun getItemDiff(): DiffUtil.ItemCallback<StoreItem> {
        return storeItemDiff
    }
}
