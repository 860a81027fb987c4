package ir.mimelin.android.ui.vitrin.bill

import android.content.Intent
import android.os.Bundle
import ir.mimelin.android.ui.base.view.BaseActivity
import j8.j_2
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Hands the scanned value back under resultKey and its format's string under barcodeFormatKey,
 * with RESULT_OK.
 */
class BarcodeScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    companion object {
        var resultKey = "result"
        var barcodeFormatKey = "barcode_format"
    }

    private var scannerView: ZXingScannerView? = null

    override fun handleResult(rawResult: j_2) {
        val returnIntent = Intent()
        returnIntent.putExtra(resultKey, rawResult.f())
        returnIntent.putExtra(barcodeFormatKey, rawResult.b().toString())
        setResult(RESULT_OK, returnIntent)
        // Closes after the first result, so each launch returns at most one scan.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onPause() {
        super.onPause()
        scannerView?.g()
    }

    override fun onResume() {
        super.onResume()
        // The handler is set again on every resume, before e() runs.
        scannerView?.setResultHandler(this)
        scannerView?.e()
    }
}
