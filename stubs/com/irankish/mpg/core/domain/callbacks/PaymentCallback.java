// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// PaymentCallback, the outcome of MPG.newPayment.
package com.irankish.mpg.core.domain.callbacks;

import com.irankish.mpg.core.domain.receipt.Payment;
import com.irankish.mpg.core.domain.receipt.Receipt;

public interface PaymentCallback {
    void onCancel();

    void onFailure(Receipt<Payment> receipt);

    void onSuccess(Receipt<Payment> receipt);

    void onComplete(boolean isSuccess, Receipt<Payment> receipt);
}
