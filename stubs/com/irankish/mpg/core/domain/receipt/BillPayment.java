// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// BillPayment, the extra part of a bill-payment receipt.
package com.irankish.mpg.core.domain.receipt;

public class BillPayment {
    private final String billId;
    private final String billPaymentId;
    private final String type;

    public BillPayment(String billId, String billPaymentId, String type) {
        this.billId = billId;
        this.billPaymentId = billPaymentId;
        this.type = type;
    }

    public String getBillId() { return billId; }

    public String getBillPaymentId() { return billPaymentId; }

    public String getType() { return type; }
}
