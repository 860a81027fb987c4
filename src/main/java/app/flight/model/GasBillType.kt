package app.flight.model

import ir.mimelin.android.Base
import ir.mimelin.android.R

/** How a gas bill is looked up: by bill id or by subscription id. */
enum class GasBillType(val value: String, private val nameRes: Int) {
    BILL_ID("billId", R.string.gas_bill_by_bill_id),
    SUBSCRIPTION_ID("subscriptionId", R.string.gas_bill_by_subscription_id);

    /** The name shown to the user. */
    val namePersian: String
        get() = Base.get().getString(nameRes)
}
