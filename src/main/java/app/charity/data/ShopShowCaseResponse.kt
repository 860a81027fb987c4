/*
 * Gson model of a shop showcase response: the response wraps Data, which holds a list of
 * ShowcaseItem rows. Each row turns its string type and showType into enums and, combined with a
 * ShopType passed in, picks a ViewType whose integer code identifies how the row is laid out. Tag
 * turns hex color strings into color ints, treating white as no color. Fields marked @Transient
 * are skipped by Gson and hold client-side state such as productType, isLoading and spaceHeight.
 */
package app.charity.data

import android.graphics.Color

import com.google.gson.annotations.SerializedName

import app.charity.model.Category
import app.charity.model.ShopType
import model.BaseModel

import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store

import java.util.Locale

/**
 * productType is excluded from JSON, so it is not filled from the server response and is typically
 * passed to resolveViewType.
 */
data class ShopShowCaseResponse(
        @SerializedName("success")
        val isSuccess: Boolean = false,
        @SerializedName("data")
        val `data`: Data? = null,
        @SerializedName("info")
        val info: String? = null,
        @Transient
        var productType: ShopType = ShopType.SHOP
) : BaseModel() {
    data class Data(
            @SerializedName("showcaseItems")
            val showcaseItems: List<ShowcaseItem>? = null

    ) : BaseModel() {
        data class ShowcaseItem(
                @SerializedName("type")
                val type: String? = null,
                @SerializedName("query")
                val query: String? = null,
                @SerializedName("hasMore")
                val hasMore: Boolean? = false,
                @SerializedName("tag")
                val tag: Tag? = null,
                @SerializedName("numberInView")
                val numberInView: String? = null,
                @SerializedName("showType")
                val showType: String? = null,
                @SerializedName("elementItems")
                val elementItems: List<Element>? = null,
                @SerializedName("categoryItems")
                val categoryItems: List<Category>? = null,
                @SerializedName("productItems")
                val productItems: List<Product>? = null,
                @SerializedName("shopItems")
                val stores: List<Store>? = null,
                @Transient
                var isLoading: Boolean = false,
                @Transient
                var spaceHeight: Int = 0
        ) : BaseModel() {
            data class Tag(
                    @SerializedName("persian")
                    val persian: String? = null,
                    @SerializedName("primaryDarkColor")
                    val primaryDarkColor: String? = null,
                    @SerializedName("primaryColor")
                    val primaryColor: String? = null
            ) : BaseModel() {
                /**
                 * Recomputed on each access. Returns null for a missing value, for the exact
                 * string "#FFFFFF", or when Color.parseColor throws on a malformed string; for
                 * example, "#FF0000" yields the int for opaque red.
                 */
                val primaryColorInt: Int? get() {
                    return try {
                        if (primaryColor != null && primaryColor != "#FFFFFF") {
                            Color.parseColor(primaryColor)
                        } else
                            null
                    } catch (e: Exception) {
                        null
                    }
                }

                /**
                 * Same rules as primaryColorInt, applied to primaryDarkColor.
                 */
                val primaryDarkColorInt: Int? get() {
                    return try {
                        if (primaryDarkColor != null && primaryDarkColor != "#FFFFFF") {
                            Color.parseColor(primaryDarkColor)
                        } else
                            null
                    } catch (e: Exception) {
                        null
                    }
                }
            }

            /**
             * ItemType.fromName throws for names that are not enum entries, and the catch turns
             * that into null. For example, "banner" gives BANNER, while "video" gives null.
             */
            fun getItemType(): ItemType? {
                return try {
                    if (type != null)
                        ItemType.fromName(type)
                    else
                        null
                } catch (e: Exception) {
                    null
                }
            }

            /**
             * A null showType skips the lookup and returns null; an unknown name is caught and
             * also becomes null.
             */
            fun getLayoutType(): LayoutType? {
                return try {
                    showType?.let { LayoutType.fromName(it) }
                } catch (e: Exception) {
                    null
                }
            }

            /**
             * A null or unrecognised type returns EMPTY early through the elvis return. For
             * example, type "product" with showType "slider" gives PRODUCT_SLIDER, while showType
             * "grid" or null gives PRODUCT_ROW.
             */
            fun resolveViewType(productType: ShopType): ViewType = when (getItemType()
                    ?: return ViewType.EMPTY) {
                ItemType.SHOP -> when (productType) {
                    ShopType.SHOP -> ViewType.SHOP_GRID
                    ShopType.BRAND -> ViewType.SHOP_BRAND
                    else -> ViewType.SHOP_GRID
                }
                ItemType.BANNER -> ViewType.BANNER
                // This branch has no else, so it compiles only because it covers every ShopType
                // entry; adding a ShopType entry requires a new case here.
                ItemType.CATEGORY -> when (productType) {
                    ShopType.SHOP -> ViewType.CATEGORY_SHOP
                    ShopType.BRAND -> ViewType.CATEGORY_BRAND
                    ShopType.CHARITY -> ViewType.CATEGORY_CHARITY
                }
                ItemType.SLIDER -> ViewType.SLIDER
                ItemType.PRODUCT -> when (getLayoutType()) {
                    LayoutType.SLIDER -> ViewType.PRODUCT_SLIDER
                    else -> ViewType.PRODUCT_ROW
                }
            }

            enum class ItemType {
                SLIDER, BANNER, PRODUCT, SHOP, CATEGORY;

                companion object {
                    /**
                     * Uppercasing with Locale.ROOT keeps the match independent of the device
                     * locale. valueOf throws IllegalArgumentException instead of returning null,
                     * which is why the callers wrap this in try/catch.
                     */
                    fun fromName(name: String): ItemType? = valueOf(name.uppercase(Locale.ROOT))
                }
            }

            enum class LayoutType {
                SLIDER, ROW, GRID;

                companion object {
                    fun fromName(name: String): LayoutType? = valueOf(name.uppercase(Locale.ROOT))
                }
            }

            /**
             * Each entry carries an integer code, and fromViewType maps a code back to its entry.
             */
            enum class ViewType(val viewType: Int) {
                BANNER(0),
                SLIDER(1),
                CATEGORY_SHOP(2),
                CATEGORY_CHARITY(3),
                PRODUCT_ROW(4),
                SHOP_GRID(5),
                PRODUCT_SLIDER(6),
                EMPTY(7),
                LOADING(8),
                /**
                 * CATEGORY_BRAND reuses code 2 from CATEGORY_SHOP, so both produce the same
                 * integer code.
                 */
                CATEGORY_BRAND(CATEGORY_SHOP.viewType),
                SHOP_BRAND(9),
                EMPTY_STATE(10)
                ;

                companion object {
                    /**
                     * The first matching branch wins, so code 2 always maps back to CATEGORY_SHOP
                     * and never to CATEGORY_BRAND. Code 7 and any code outside 0–10 fall through
                     * to EMPTY.
                     */
                    fun fromViewType(viewType: Int) =
                            when (viewType) {
                                BANNER.viewType -> BANNER
                                SLIDER.viewType -> SLIDER
                                CATEGORY_SHOP.viewType -> CATEGORY_SHOP
                                CATEGORY_CHARITY.viewType -> CATEGORY_CHARITY
                                PRODUCT_ROW.viewType -> PRODUCT_ROW
                                SHOP_GRID.viewType -> SHOP_GRID
                                SHOP_BRAND.viewType -> SHOP_BRAND
                                PRODUCT_SLIDER.viewType -> PRODUCT_SLIDER
                                LOADING.viewType -> LOADING
                                EMPTY_STATE.viewType -> EMPTY_STATE
                                else -> EMPTY
                            }
                }
            }
        }
    }
}
