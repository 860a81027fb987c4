package ir.mimelin.android.ui.shop.cart.address.self

import ir.mimelin.android.ui.base.view.BaseActivity

/** The address screen's base: the app's activity base (loading, dialogs), which hosts the address nav graph. */
typealias NavigationActivity = BaseActivity
