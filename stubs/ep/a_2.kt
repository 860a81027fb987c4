// Stand-in for the logging library that app.util.Logger forwards to, known here only by its minified
// name (ep.a_2, a tag-and-arguments logger): info, debug and error lines go to android.util.Log.
package ep

import android.util.Log

object a_2 {
    private fun text(args: Array<out Any?>) = args.joinToString(" ")

    fun a(tag: String, vararg args: Any?) {
        Log.i(tag, text(args))
    }

    fun b(tag: String, vararg args: Any?) {
        Log.d(tag, text(args))
    }

    fun c(tag: String, vararg args: Any?) {
        Log.e(tag, text(args))
    }
}
