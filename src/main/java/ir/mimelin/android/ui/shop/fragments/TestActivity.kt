/*
 * Opens an activity whose whole content is an empty frame layout painted with the window
 * background color; it adds no views and reads no state.
 */
package ir.mimelin.android.ui.shop.fragments

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.mimelin.android.R
import splitties.views.dsl.core.frameLayout
import splitties.views.backgroundColorResource

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(frameLayout {
            backgroundColorResource = R.color.windowBackground
        })

    }
}
