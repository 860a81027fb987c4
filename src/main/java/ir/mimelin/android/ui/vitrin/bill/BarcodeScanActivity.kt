/*
 * Shows a full-screen camera barcode scanner and returns the first decoded barcode to the calling
 * activity as an OK result, then closes. The camera runs only while the activity is resumed:
 * onResume registers this activity as the result handler and starts the camera, and onPause stops
 * it.
 */
package ir.mimelin.android.ui.vitrin.bill

import android.content.Intent
import android.os.Bundle
import ir.mimelin.android.ui.base.view.BaseActivity
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class BarcodeScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    companion object {
        /**
         * Callers read the returned extras under these keys. Both are mutable, so reassigning one
         * changes where every later result is stored.
         */
        var resultKey = "result"
        var barcodeFormatKey = "barcode_format"
    }

    private var scannerView: ZXingScannerView? = null

    override fun handleResult(rawResult: Result) {
        val returnIntent = Intent()
        returnIntent.putExtra(resultKey, rawResult.text)
        // The format is sent as its enum constant's string form, not the enum itself.
        returnIntent.putExtra(barcodeFormatKey, rawResult.barcodeFormat.toString())
        setResult(RESULT_OK, returnIntent)
        // Finishing right after the first decode means only one scan is ever delivered per launch.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onPause() {
        super.onPause()
        scannerView?.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        scannerView?.setResultHandler(this)
        scannerView?.startCamera()
    }
}
