package ir.mimelin.android.ui.venesh.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the screens that list and act on transactions. Everything it offers comes from
 * BaseActivity (setTransactionFetcher, showCardSelection, the transaction dialogs); subclasses
 * register their presenter as the transaction fetcher in onCreate.
 */
abstract class BaseTransactionActivity : BaseActivity()
