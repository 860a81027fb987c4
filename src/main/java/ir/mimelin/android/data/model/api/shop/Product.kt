/*
 * Holds one shop product as mapped by Gson, along with some screen state kept beside the server
 * data. Fields marked @Transient are excluded by Gson and carry local state: the selected count,
 * loading flags, theme colors and a shared flow. The class-body getters derive prices from the raw
 * price and discount each time they are read. getShareText turns deepId into a share message with
 * a link. The nested types describe form fields, showcase placement, stock quotas, the creator and
 * an attached video.
 */
package ir.mimelin.android.data.model.api.shop

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.MutableSharedFlow
import app.charity.model.Category
import app.charity.model.ShopType
import model.BaseModel

@Keep
data class Product(

    @SerializedName("images")
    var images: List<String> = listOf(),

    @SerializedName("coupon")
    var coupon: String? = null,

    @SerializedName("finite")
    var finite: Finite? = null,

    @SerializedName("hasPostalDelivery")
    var hasPostalDelivery: Boolean? = null,

    @SerializedName("hasCourierDelivery")
    var hasCourierDelivery: Boolean? = null,

    @SerializedName("discount")
    var discount: Float? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("store")
    var store: Store? = null,

    @SerializedName("subCategoryId")
    var subCategoryId: String? = null,

    @SerializedName("categoryPersian")
    var categoryPersian: String? = null,

    @SerializedName("subCategoryPersian")
    var subCategoryPersian: String? = null,

    @SerializedName("persianCategory")
    var persianCategory: String? = null,

    @SerializedName("priority")
    var priority: Int? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("specifications")
    var specifications: List<Specification> = listOf(),

    @SerializedName("enabled")
    var enabled: Boolean? = null,

    @SerializedName("colors")
    var colors: List<Specification> = listOf(),

    @SerializedName("requiredFields")
    var requiredFields: List<RequiredField> = listOf(),

    @SerializedName("specialFields")
    var specialFields: ArrayList<RequiredField>? = null,


    @SerializedName("price")
    var price: Long? = null,


    @SerializedName("showcase")
    var showcase: Showcase? = null,


    @SerializedName("productId")
    var id: String? = null,


    @SerializedName("creatorIdentity")
    var creatorIdentity: CreatorIdentity? = null,

    @SerializedName("categoryId")
    var categoryId: String? = null,

    @SerializedName("relatedCategory")
    var relatedCategory: List<Category> = listOf(),

    @SerializedName("relatedStore")
    var relatedStore: List<Store> = listOf(),

    @SerializedName("icon")
    var icon: String? = null,

    @SerializedName("isLoading")
    var isLoading: Boolean = false,

    @SerializedName("userProfit")
    var userProfit: Float? = null,

    @SerializedName("parentProfit")
    var parentProfit: Float? = null,

    @SerializedName("canBeAddedFromShowcase")
    var canBeAddedFromShowcase: Boolean = false,

    @SerializedName("postalDeliveryPrice")
    var postalDeliveryPrice: Float? = null,

    @SerializedName("courierDeliveryPrice")
    var courierDeliveryPrice: Float? = null,

    @SerializedName("video")
    var video: Video? = null,

    @Transient
    var selectedCount: Int = 0,

    @Transient
    var isLoadingCount: Boolean = false,

    @Transient
    val selectedCountFlow: MutableSharedFlow<Unit> = MutableSharedFlow(),


    @Transient
    var primaryColor: Int? = null,

    @Transient
    var primaryDarkColor: Int? = null,

    @SerializedName("deepId")
    var deepId: String? = null,

    @SerializedName("productType")
    var productType: String? = null,

    ) : BaseModel() {

    // Derived from price on every read; a value set here is never read back
    var basePrice: Long = 0L
        get() = price?.div(10) ?: 0L

    // Truncates discount toward zero on every read, so 12.7 gives 12. discountedPrice below uses
    // the untruncated float instead: with price 50000 and discount 12.5 it yields 5000 * 87.5 /
    // 100 = 4375.
    var discountPercentage: Int = 0
        get() = discount?.toInt() ?: 0

    // Derived from price and discount on every read; a value set here is never read back
    var discountedPrice: Long = 0L
        get() = price?.div(10)?.let {
            (it.toFloat() * (100f - (discount ?: 0f)) / 100f).toLong()
        } ?: 0L

    // This is declared in the class body with neither @Transient nor @SerializedName, so Gson maps
    // it under its own field name. Kotlin leaves it out of the data class equals, hashCode, copy
    // and toString.
    var isCourier: Boolean = false

    // Like isCourier, this sits outside the data class identity, so two products that differ only
    // in chosen colors compare equal.
    var userSelectedColors: List<Specification>? = null


    // Returns null when deepId is null. Otherwise it builds the title and a blank line, the link,
    // and a fixed sign-off. For example, deepId "abc" and userId "u1" give a link ending in
    // "/abc/r/u1".
    fun getShareText(userId : String): String? {
        return deepId?.let {

            buildString {
                // A null title is skipped along with its trailing blank line, so the message then
                // begins with the link.
                title?.let { t ->
                    append(t)
                    append("\n\n")
                }
                append("https://")
                append("shop.example")
                append("/")
                // Only the first character of productType goes into the path. When productType is
                // null, the first character of ShopType.SHOP's type is used.
                append(productType?.first() ?: ShopType.SHOP.type.first())
                // This segment is always the product id type, whatever the productType is.
                append("/" + ProductsRequest.IdType.Product.value)
                append("/")
                append(it)
                // An empty userId leaves out the whole "/r/" referral segment.
                if(userId.isNotEmpty()) {
                    append("/r/")
                    append(userId)
                }
                append("\n\n")
                // This fixed closing text is appended after a blank line, whether or not a title
                // was written.
                append("مرکز خرید نمونه")
            }
        }
    }


    // Returns true only when specialFields is non-null and holds at least one entry.
    // requiredFields plays no part in this check.
    fun hasSpecialField(): Boolean {
        return !specialFields.isNullOrEmpty()
    }


    // Describes one input field shown for a product. result is a mutable list that holds the
    // entered values, and minLength and maxLength default to 0 and 256. viewPriority is skipped by
    // Gson and exposed to Java as a plain field.
    data class RequiredField(
        @SerializedName("hasFocus")
        var hasFocus: Boolean = false,

        @SerializedName("viewType")
        var viewType: String? = null,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("hint")
        var hint:String? = null,

        @SerializedName("helper")
        var helper: String? = null,

        @SerializedName("singleSelection")
        var singleSelection: Boolean? = null,

        @SerializedName("default")
        var default: List<String> = listOf(),

        @SerializedName("result")
        var result: ArrayList<String> = arrayListOf(),

        @SerializedName("list")
        var list: List<ListItem> = listOf(),

        @SerializedName("drawable")
        @DrawableRes
        var drawableRes: Int? = null,

        @SerializedName("viewHeight")
        var viewHeight: Float? = null,

        @SerializedName("showTitle")
        var showTitle: Boolean = true,

        @SerializedName("minLength")
        var minLength: Int = 0,

        @SerializedName("maxLength")
        var maxLength: Int = 256,


        @Transient
        @JvmField
        var viewPriority: Int? = null,


        ) : BaseModel()


    // Gives the product's placement in a showcase. Both values are nullable when the server omits
    // them.
    data class Showcase(
        @SerializedName("priority")
        var priority: Int? = null,

        @SerializedName("isInShowcase")
        var isInShowcase: Boolean? = null,
    ) : BaseModel()

    // Is one selectable option of a RequiredField list. isSelected starts false unless the JSON
    // sets it.
    data class ListItem(
        @SerializedName("text")
        var text: String? = null,

        @SerializedName("icon")
        var icon: String? = null,

        @SerializedName("isSelected")
        var isSelected: Boolean = false
    ) : BaseModel()

    // Describes stock quota data. Every value is nullable, so callers must handle a partly filled
    // object.
    data class Finite(
        @SerializedName("quotaNumber")
        var quotaNumber: Int? = null,

        @SerializedName("quota")
        var quota: Boolean? = null,

        @SerializedName("remained")
        var remained: Int? = null,

        @SerializedName("isFinite")
        var isFinite: Boolean? = null,
    ) : BaseModel()

    // Gives the phone and id of the product's creator. Both may be null.
    data class CreatorIdentity(
        @SerializedName("phone")
        var phone: String? = null,

        @SerializedName("id")
        var id: String? = null,
    ) : BaseModel()

    // Unlike the other nested types, every property here is non-null and has no default, so each
    // one must be supplied to the constructor.
    data class Video(
        @SerializedName("link")
        var link: String,

        @SerializedName("size")
        var size: Int,

        @SerializedName("contentType")
        var contentType: String,

        @SerializedName("thumbnail")
        var thumbnail: String
    ) : BaseModel()

}
