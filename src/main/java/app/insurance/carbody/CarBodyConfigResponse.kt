/*
 * Maps the JSON reply that configures the car body insurance form, using Gson field names. The
 * reply holds a success flag and a Data block of option lists: car usages, several company lists,
 * no-incident year lists, states and covers, plus a flag for whether a third-party company is
 * needed. Data hands its year lists out through accessors that return the backing lists
 * themselves.
 */
package app.insurance.carbody

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import model.BaseModel

/**
 * Both fields default to null, so a body without "data" or "success" still parses, and callers
 * must null-check both.
 */
data class CarBodyConfigResponse(
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("success")
    val success: Boolean? = null
) : BaseModel() {
    /**
     * Every parameter has a default, so a field missing from the JSON is left as an empty list or
     * false.
     */
    data class Data(
        @SerializedName("carUsage")
        val carUsage: ArrayList<ValueName> = arrayListOf(),
        @SerializedName("activeCarUsage")
        val activeCarUsage: ArrayList<String> = arrayListOf(),
        @SerializedName("companies")
        val companies: ArrayList<Company> = arrayListOf(),
        @SerializedName("carbodyYearsWithoutIncident")
        val carbodyYearsWithoutIncident: ArrayList<Int> = arrayListOf(),
        @SerializedName("thirdpartyYearsWithoutIncident")
        val thirdpartyYearsWithoutIncident: ArrayList<Int> = arrayListOf(),
        @SerializedName("isThirdpartyCompanyRequiredForCarbody")
        val isThirdpartyCompanyRequiredForCarbody: Boolean = false,
        @SerializedName("thirdpartyCompanies")
        val thirdpartyCompanies: ArrayList<Company> = arrayListOf(),
        @SerializedName("lifeCompanies")
        val lifeCompanies: ArrayList<Company> = arrayListOf(),
        @SerializedName("allCompanies")
        val allCompanies: ArrayList<Company> = arrayListOf(),
        @SerializedName("policyStatus")
        val policyStatus: ArrayList<Company> = arrayListOf(),
        @SerializedName("states")
        val states: ArrayList<ValueName> = arrayListOf(),
        @SerializedName("previousCompany")
        val previousCompany: ArrayList<Company> = arrayListOf(),
        @SerializedName("discountCovers")
        val discountCovers: ArrayList<ValueName> = arrayListOf(),
        @SerializedName("theftCovers")
        val theftCovers: ArrayList<ValueName> = arrayListOf(),
    ): BaseModel() {
        /** The no-damage years a car body step offers, and those of the third-party policy. */
        fun carBodyYears(): ArrayList<Int> = carbodyYearsWithoutIncident

        // Returns the same list object as the field, not a copy, so changes made through it show
        // in the field.
        fun thirdPartyYears(): ArrayList<Int> = thirdpartyYearsWithoutIncident

        // Same list as carBodyYears(), so both see the same contents and changes.
        val years: ArrayList<Int> get() = carbodyYearsWithoutIncident
    }
}
