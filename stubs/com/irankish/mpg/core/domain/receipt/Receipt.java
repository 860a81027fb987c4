// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// Receipt<T>, the gateway's answer for one operation, with the operation-specific part in extra.
package com.irankish.mpg.core.domain.receipt;

public class Receipt<T> {
    private final String pan;
    private final Long amount;
    private final String status;
    private final String httpCode;
    private final String message;
    private final String code;
    private final String date;
    private final String invoice;
    private final String rrn;
    private final String token;
    private final T extra;

    public Receipt(String pan, Long amount, String status, String httpCode, String message, String code,
                   String date, String invoice, String rrn, String token, T extra) {
        this.pan = pan;
        this.amount = amount;
        this.status = status;
        this.httpCode = httpCode;
        this.message = message;
        this.code = code;
        this.date = date;
        this.invoice = invoice;
        this.rrn = rrn;
        this.token = token;
        this.extra = extra;
    }

    public String getPan() { return pan; }

    public Long getAmount() { return amount; }

    public String getStatus() { return status; }

    public String getHttpCode() { return httpCode; }

    public String getMessage() { return message; }

    public String getCode() { return code; }

    public String getDate() { return date; }

    public String getInvoice() { return invoice; }

    public String getRrn() { return rrn; }

    public String getToken() { return token; }

    public T getExtra() { return extra; }
}
