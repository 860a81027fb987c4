// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// Payment, the extra part of a purchase receipt.
package com.irankish.mpg.core.domain.receipt;

public class Payment {
    private final String terminalId;
    private final String respCode;

    public Payment(String terminalId, String respCode) {
        this.terminalId = terminalId;
        this.respCode = respCode;
    }

    public String getTerminalId() { return terminalId; }

    public String getRespCode() { return respCode; }
}
