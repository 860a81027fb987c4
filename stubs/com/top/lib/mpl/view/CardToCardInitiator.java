// Stand-in for the Parsian/Top MPL payment SDK (com.top.lib.mpl), not served by any registry:
// CardToCardInitiator, the card-to-card activity started for result with the extras "Token",
// "destinationCard" and "amount". No gateway is reachable here: it finishes at once with
// RESULT_CANCELED and "status" -1 (nothing transferred), unless a test's own call to
// setTestAnswerPaid(true) makes it answer RESULT_OK with "status" 0.
package com.top.lib.mpl.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CardToCardInitiator extends Activity {
    private static volatile boolean testAnswerPaid = false;

    /** Test hook of this stand-in: true makes the transfer answer done; false (default) cancelled. */
    public static void setTestAnswerPaid(boolean paid) {
        testAnswerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        result.putExtra("Token", in.getStringExtra("Token"));
        result.putExtra("destinationCard", in.getStringExtra("destinationCard"));
        result.putExtra("amount", in.getIntExtra("amount", 0));
        if (testAnswerPaid && in.getStringExtra("Token") != null && !in.getStringExtra("Token").isEmpty()) {
            result.putExtra("status", 0);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra("status", -1);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
