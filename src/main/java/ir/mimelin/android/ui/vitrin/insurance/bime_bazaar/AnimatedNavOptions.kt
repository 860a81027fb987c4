/*
 * Supplies a reusable navigation-options block that sets the enter, exit, pop-enter and pop-exit
 * animation resources on any NavOptionsBuilder it is applied to.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import androidx.navigation.NavOptionsBuilder
import ir.mimelin.android.R

internal object AnimatedNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.anim {
            enter = R.anim.nav_default_enter_anim
            exit = R.anim.nav_default_enter_anim
            popEnter = R.anim.nav_default_pop_enter_anim
            popExit = R.anim.nav_default_pop_enter_anim
        }
    }
}
