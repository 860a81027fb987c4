/*
 * Base contract for every shop screen: a StateFlow of showcase categories and a channel of
 * ShopAction values.
 */
package app.shop.view

import app.charity.data.ShopShowCaseResponse
import kotlinx.coroutines.flow.StateFlow
import ui.base.viewmodel.AppState
import ui.base.viewmodel.BaseContract

interface ShopBaseView: BaseContract<AppState> {
    fun observeCategories(): StateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>>
    fun actions(): kotlinx.coroutines.channels.Channel<ShopAction>
}
