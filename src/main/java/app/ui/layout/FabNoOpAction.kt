/*
 * A floating action button callback that ignores both its button and state arguments.
 */
package app.ui.layout

import com.google.android.material.floatingactionbutton.FloatingActionButton

object FabNoOpAction : (FloatingActionButton, Int) -> Unit {
    override fun invoke(fab: FloatingActionButton, state: Int) {
       //no-op
    }
}
