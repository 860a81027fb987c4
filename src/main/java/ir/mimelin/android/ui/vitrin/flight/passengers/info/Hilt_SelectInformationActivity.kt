package ir.mimelin.android.ui.vitrin.flight.passengers.info

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of SelectInformationActivity: a BaseActivity (locale, messages), injected through the
 * application's component as BaseActivity injects every screen.
 */
abstract class Hilt_SelectInformationActivity : BaseActivity()
