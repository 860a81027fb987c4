package app.actions

import app.charity.model.ShopType

/**
 * Every screen action in one sealed type, so a when over it must cover all cases. Objects carry no
 * data. Classes carry the value their handler reads.
 */
sealed interface Action2 {
    object ReloadAction : Action2
    object DismissAction : Action2
    class OpenUrlAction(val url: String) : Action2
    object BackAction : Action2
    object HomeAction : Action2
    class OpenMarkupAction(val markupKey: String) : Action2
    class RefreshAction(val refresh: Boolean = false) : Action2
    object ShareAction : Action2
    object SearchAction : Action2
    object SettingsAction : Action2
    object ProfileAction : Action2
    object LogoutAction : Action2
    object LoginAction : Action2
    object ReportAction : Action2
    object HelpAction : Action2
    object NotificationsAction : Action2
    object WalletAction : Action2
    object InviteAction : Action2
    object ContactAction : Action2
    object SupportAction : Action2
    object CancelAction : Action2
    object RetryAction : Action2
    object SubmitAction : Action2

    /**
     * colorId stays null unless a specific colour is chosen for productId.
     */
    class ProductSelectedAction(
        val productId: String,
        val isIncremented: Boolean,
        val colorId: String? = null
    ) :
        Action2

    class ProductTypeAction(val productType: ShopType) : Action2
    class ComponentAction(val componentId: String) : Action2
}
