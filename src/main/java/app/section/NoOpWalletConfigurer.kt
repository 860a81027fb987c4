package app.section

import ui.showcase.ActionButtonUi

/** Leaves the wallet item UI as it was built. */
class NoOpWalletConfigurer : (ActionButtonUi) -> Unit {
    override fun invoke(walletItem: ActionButtonUi) = Unit

    companion object {
        /**
         * One shared instance is enough, since invoke keeps no state.
         */
        val instance = NoOpWalletConfigurer()
    }
}
