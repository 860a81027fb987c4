package loading

import android.content.Context

/**
 * # createLoadingView
 *
 * This function is an extension function on the `Context` class.
 *
 * It creates a new instance of the `LoadingUi` class, passing the current `Context` to its constructor.
 *
 * @return [LoadingContract] A new instance of the `LoadingUi` class.
 */
fun Context.createLoadingView(): LoadingContract {
    // Every call builds a new view tree. Nothing is cached or shared between callers.
    return LoadingUi(this)
}
