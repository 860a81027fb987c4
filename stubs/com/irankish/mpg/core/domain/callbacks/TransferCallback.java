// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// TransferCallback, the outcome of MPG.newTransfer (inquiry of the destination card, then the transfer).
package com.irankish.mpg.core.domain.callbacks;

import com.irankish.mpg.core.domain.receipt.Receipt;
import com.irankish.mpg.core.domain.receipt.Transfer;

public interface TransferCallback {
    void onCancel();

    void onInquiryFailure(Receipt<Transfer> receipt);

    void onInquirySuccess(Receipt<Transfer> receipt);

    void onTransferFailure(Receipt<Transfer> receipt);

    void onTransferSuccess(Receipt<Transfer> receipt);

    void onComplete(boolean isSuccess, Receipt<Transfer> receipt);
}
