// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// BillPaymentCallback, the outcome of MPG.newBillPayment.
package com.irankish.mpg.core.domain.callbacks;

import com.irankish.mpg.core.domain.receipt.BillPayment;
import com.irankish.mpg.core.domain.receipt.Receipt;

public interface BillPaymentCallback {
    void onCancel();

    void onFailure(Receipt<BillPayment> receipt);

    void onSuccess(Receipt<BillPayment> receipt);

    void onComplete(boolean isSuccess, Receipt<BillPayment> receipt);
}
