package carbodyoffer

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CarBodyOffersResponse(
    var data: ArrayList<CarBodyOffer>? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    class CarBodyOffer(
        var discount: Long = 0,
        var price: Long = 0,
        var companyName: String? = null
    ) : java.io.Serializable {
        /** True when the offer's price is reduced, i.e. it carries a discount amount. */
        val hasDiscount: Boolean
            get() = discount > 0
    }
}
