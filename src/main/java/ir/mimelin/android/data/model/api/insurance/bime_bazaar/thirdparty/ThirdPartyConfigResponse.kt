/*
 * Carries the option lists behind the third-party insurance form, such as policy terms, car usages
 * and companies, with the transaction beside them.
 */
package ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty

import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import model.BaseModel

class ThirdPartyConfigResponse(
    var data: Data? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    /**
     * Each list starts empty when built through the constructor, so code that builds one itself
     * gets empty lists, not nulls.
     */
    class Data(
        var liabilityPropertyDamage: ArrayList<String> = arrayListOf(),
        var policyTerm: ArrayList<Int> = arrayListOf(),
        var policyStatus: ArrayList<ValueName> = arrayListOf(),
        var driverNoDamageFactor: ArrayList<String> = arrayListOf(),
        var noDamageFactor: ArrayList<String> = arrayListOf(),
        var carUsages: ArrayList<ValueName> = arrayListOf(),
        var activeCarUsage: ArrayList<String> = arrayListOf(),
        var allCompanies: ArrayList<Company> = arrayListOf()
    ) : java.io.Serializable
}
