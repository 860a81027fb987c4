/*
 * Loads the shop showcase for whichever shop type the view model's state holds.
 */
package ir.mimelin.android.ui.main.viewmodel

class RefreshShopShowCaseCoroutine(
    private val model: MainViewModel
) {
    suspend operator fun invoke() = model.dataManager.getShopShowcase(
        model.getShopTypeState().value.type
    )
}
