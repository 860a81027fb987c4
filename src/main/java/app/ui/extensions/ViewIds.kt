package app.ui.extensions

import android.view.View

/** View ids for constraints between code-built views. */
object ViewIds {
    /** The view's id, assigning one first when it has none. */
    fun idOrNew(view: View): Int = view.getOrCreateViewId()
}

object ViewIdUtils {
    fun getOrCreateViewId(view: View): Int = view.getOrCreateViewId()
}
