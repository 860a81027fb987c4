// Stand-in for the IranKish MPG payment SDK (com.irankish.mpg.core), not served by any registry:
// MPG, the entry point that starts a payment, a bill payment or a card transfer and answers through
// a callback. No gateway is reachable here, so every operation answers cancelled (unpaid), unless a
// test's own call to setTestAnswerPaid(true) makes it answer paid with a receipt.
package com.irankish.mpg.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.irankish.mpg.core.domain.callbacks.BillPaymentCallback;
import com.irankish.mpg.core.domain.callbacks.PaymentCallback;
import com.irankish.mpg.core.domain.callbacks.TransferCallback;
import com.irankish.mpg.core.domain.receipt.BillPayment;
import com.irankish.mpg.core.domain.receipt.Payment;
import com.irankish.mpg.core.domain.receipt.Receipt;
import com.irankish.mpg.core.domain.receipt.Transfer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public final class MPG {
    private static MPGConfig config;
    private static volatile boolean testAnswerPaid = false;
    private static final Random random = new Random();

    private MPG() {
    }

    /** Test hook of this stand-in: true makes the next operations answer paid; false (default) cancelled. */
    public static void setTestAnswerPaid(boolean paid) {
        testAnswerPaid = paid;
    }

    public static void init(MPGConfig mpgConfig) {
        if (mpgConfig == null || mpgConfig.getApiKey() == null || mpgConfig.getApiKey().isEmpty()) {
            throw new IllegalArgumentException("MPG: api key is required");
        }
        config = mpgConfig;
    }

    private static void checkInit() {
        if (config == null) throw new IllegalStateException("MPG: init(MPGConfig) was not called");
    }

    private static <T> Receipt<T> receipt(String invoice, Long amount, T extra) {
        String rrn = String.valueOf(100000000000L + (long) (random.nextDouble() * 899999999999L));
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        return new Receipt<>(null, amount, "success", "200", null, "00", date, invoice, rrn,
                UUID.randomUUID().toString(), extra);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void newPayment(Activity activity, String invoiceNumber, long amount, PaymentCallback callback) {
        checkInit();
        final boolean paid = testAnswerPaid;
        post(() -> {
            if (paid) {
                Receipt<Payment> r = receipt(invoiceNumber, amount, new Payment(config.getApiKey(), "00"));
                callback.onSuccess(r);
                callback.onComplete(true, r);
            } else {
                callback.onCancel();
                callback.onComplete(false, null);
            }
        });
    }

    public static void newBillPayment(Activity activity, String invoiceNumber, String billId, String paymentId,
                                      BillPaymentCallback callback) {
        checkInit();
        final boolean paid = testAnswerPaid;
        post(() -> {
            if (paid) {
                Receipt<BillPayment> r = receipt(invoiceNumber, null, new BillPayment(billId, paymentId, "bill"));
                callback.onSuccess(r);
                callback.onComplete(true, r);
            } else {
                callback.onCancel();
                callback.onComplete(false, null);
            }
        });
    }

    public static void newTransfer(Activity activity, String invoiceNumber, TransferCallback callback) {
        checkInit();
        final boolean paid = testAnswerPaid;
        post(() -> {
            if (paid) {
                Receipt<Transfer> r = receipt(invoiceNumber, null, new Transfer(null, null, null));
                callback.onInquirySuccess(r);
                callback.onTransferSuccess(r);
                callback.onComplete(true, r);
            } else {
                callback.onCancel();
                callback.onComplete(false, null);
            }
        });
    }
}
