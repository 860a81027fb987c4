package ir.mimelin.android.ui.onboarding

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of OnBoardingActivity. injection.InjectorHolder has no inject method for OnBoardingActivity yet (the presenter type
 * it injects has no implementation bound), so the inherited inject() fills what the nearest
 * superclass's method covers.
 */
abstract class Hilt_OnBoardingActivity : BaseActivity()
