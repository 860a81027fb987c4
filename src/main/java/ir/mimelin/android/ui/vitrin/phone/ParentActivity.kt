package ir.mimelin.android.ui.vitrin.phone

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of the service host screens: a plain BaseActivity that its subclasses fill with their own
 * content.
 */
abstract class ParentActivity : BaseActivity()
