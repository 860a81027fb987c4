/*
 * Creates a SectionTitleView on this Context, styled by the given ShopType.
 */
package sheetrow

import android.content.Context
import app.charity.model.ShopType

fun Context.createSectionTitleView(productType: ShopType): SectionTitleView =
    SectionTitleViewImpl(this, productType)
