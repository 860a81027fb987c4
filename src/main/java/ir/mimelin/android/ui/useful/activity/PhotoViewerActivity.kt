/*
 * Shows one image from a URL below a toolbar and a thin separator, with the whole layout built in
 * code using Anko's verticalLayout. The URL comes from the "param_url" intent extra. When the URL
 * is empty, the activity closes right after building its content.
 */
package ir.mimelin.android.ui.useful.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.github.chrisbanes.photoview.PhotoView
import app.util.loadImage
import app.util.separatorHeight
import ir.mimelin.android.R
import app.ui.layout.createToolbar as buildToolbar
import app.ui.layout.createDivider as createSeparator
import org.jetbrains.anko.verticalLayout

class PhotoViewerActivity : AppCompatActivity() {
    companion object{
    }
    private var url=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra falls back to an empty string, which the check after
        // setContentView treats as a reason to finish.
        url=intent?.getStringExtra("param_url") ?:""
        setContentView(verticalLayout {
            addView(this@PhotoViewerActivity.buildToolbar(R.string.photo).root,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            val separator = this@PhotoViewerActivity.createSeparator()
            val separatorHeight = this@PhotoViewerActivity.separatorHeight()
            addView(separator, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight))
            val photoView = PhotoView(context)
            photoView.loadImage(url)
            gravity = Gravity.CENTER
            // With zero height and weight 1, the photo takes all the height left under the toolbar
            // and separator.
            addView(photoView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1F
                gravity = Gravity.CENTER
            })
        })
        if(url == "") finish()
    }


}
