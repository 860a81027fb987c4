package app.shop.view

import kotlinx.coroutines.flow.StateFlow
import account.UserProfile

/**
 * Adds profile and loading streams to the categories and actions every shop screen gets.
 */
interface ShopProfileView: ShopBaseView {
    fun observeProfile(): StateFlow<UserProfile?>
    fun observeLoading(): StateFlow<Boolean?>
}
