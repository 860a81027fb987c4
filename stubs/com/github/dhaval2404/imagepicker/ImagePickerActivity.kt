// Stand-in for ImagePicker (com.github.dhaval2404:imagepicker), not served by any registry: its
// ImagePickerActivity, which the app only recognises among started activities (to restyle it).
// Started, it lets the user pick an image through the system picker and returns its Uri as the
// result data (RESULT_OK), or RESULT_CANCELED.
package com.github.dhaval2404.imagepicker

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

open class ImagePickerActivity : AppCompatActivity() {
    private val pick = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) setResult(RESULT_OK, Intent().setData(uri)) else setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) pick.launch("image/*")
    }
}
