// Stand-in for the Parsian/Top MPL payment SDK (com.top.lib.mpl), not served by any registry:
// PaymentInitiator, the gateway activity started for result with the extras "Type", "Token" and
// "OrderID". No gateway is reachable here: it finishes at once with RESULT_CANCELED and "status" -1
// (unpaid), unless a test's own call to setTestAnswerPaid(true) makes it answer result code 1 with
// "status" 0 (paid). The token and order id are sent back as given.
package com.top.lib.mpl.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentInitiator extends Activity {
    private static volatile boolean testAnswerPaid = false;

    /** Test hook of this stand-in: true makes the gateway answer paid; false (default) cancelled. */
    public static void setTestAnswerPaid(boolean paid) {
        testAnswerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        result.putExtra("Token", in.getStringExtra("Token"));
        result.putExtra("OrderID", in.getIntExtra("OrderID", 0));
        if (testAnswerPaid && in.getStringExtra("Token") != null && !in.getStringExtra("Token").isEmpty()) {
            result.putExtra("status", 0);
            setResult(1, result);
        } else {
            result.putExtra("status", -1);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
