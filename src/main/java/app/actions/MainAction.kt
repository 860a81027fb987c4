package app.actions

import app.charity.model.ShopType

/**
 * Every screen action in one sealed type, so a when over it must cover all cases. Objects carry no
 * data. Classes carry the value their handler reads.
 */
sealed interface MainAction {
    object ReloadAction : MainAction
    object DismissAction : MainAction
    class OpenUrlAction(val url: String) : MainAction
    object BackAction : MainAction
    object HomeAction : MainAction
    class OpenMarkupAction(val markupKey: String) : MainAction
    class RefreshAction(val refresh: Boolean = false) : MainAction
    object ShareAction : MainAction
    object SearchAction : MainAction
    object SettingsAction : MainAction
    object ProfileAction : MainAction
    object LogoutAction : MainAction
    object LoginAction : MainAction
    object ReportAction : MainAction
    object HelpAction : MainAction
    object NotificationsAction : MainAction
    object WalletAction : MainAction
    object InviteAction : MainAction
    object ContactAction : MainAction
    object SupportAction : MainAction
    object CancelAction : MainAction
    object RetryAction : MainAction
    object SubmitAction : MainAction

    /**
     * colorId stays null unless a specific colour is chosen for productId.
     */
    class ProductSelectedAction(
        val productId: String,
        val isIncremented: Boolean,
        val colorId: String? = null
    ) :
        MainAction

    class ProductTypeAction(val productType: ShopType) : MainAction
    class ComponentAction(val componentId: String) : MainAction
}
