package app.flight.model

/** How a gas bill is looked up: by bill id or by subscription id. */
enum class BillType2(val value: String) {
    BILL_ID("billId"),
    SUBSCRIPTION_ID("subscriptionId")
}
