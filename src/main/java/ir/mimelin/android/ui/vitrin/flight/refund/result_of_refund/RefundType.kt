package ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund

/** The kind of refund a refund body asks for: [type] is the value sent. */
enum class RefundType(val type: String) {
    NORMAL_REFUND("NormalRefund"),
    FULL_REFUND("FullRefund")
}
