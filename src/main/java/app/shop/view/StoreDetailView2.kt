package app.shop.view

import gn.c0_2
import account.UserProfile

/**
 * Adds store and loading streams to the categories and actions every shop screen gets.
 */
interface StoreDetailView2: ShopBaseView {
    fun observeStore(): c0_2<UserProfile>
    fun observeLoading(): c0_2<Boolean>
}
