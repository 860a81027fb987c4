/*
 * Carries the company and the offer request needed to start a third-party purchase, and flattens
 * both into string query parameters.
 */
package offer

import com.google.gson.annotations.SerializedName

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company

import model.BaseModel

data class ThirdPartyInitializeRequest(
        @SerializedName("thirdPartyOfferRequest")
        private val thirdPartyOfferRequest: ThirdPartyOfferRequest? = null,
        @SerializedName("company")
        private val company: Company? = null

) : BaseModel() {

    fun toQueryMap(): Map<String, String> {
        val map = hashMapOf<String, String>()
        company?.let { c ->
            map["company"] = c.getUrlName().orEmpty()
        }
        // This is merged after the company entry, so a "company" key in the offer request's map
        // would replace it.
        thirdPartyOfferRequest?.let { third ->
            map.putAll(third.toMap())
        }
        return map
    }
}
