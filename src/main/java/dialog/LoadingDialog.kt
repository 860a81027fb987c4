package dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ProgressBar

/** A dialog that shows only a spinner and can't be cancelled while something loads. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        setCancelable(false)
    }
}

/** A loading dialog for this screen, set up by [init]; the caller shows it. */
fun Activity.loadingDialog(init: LoadingDialog.() -> Unit): LoadingDialog = LoadingDialog(this).apply(init)
