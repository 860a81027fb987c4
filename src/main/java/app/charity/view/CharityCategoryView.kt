/*
 * Declares the category row as a Ui that showCategories fills with a title and tiles, with a
 * companion factory that returns a CharityCategoryViewImpl.
 */
package app.charity.view

import android.content.Context
import app.charity.model.Category
import splitties.views.dsl.core.Ui

/**
 * category view layered by [CharityCategoryViewImpl].
 */
interface CharityCategoryView : Ui {

    fun showCategories(categories: List<Category>, title: String)

    companion object CategoryViewFactory {
        fun createView(
            ctx: Context,
            onClickListener: (Category) -> Unit
        ): CharityCategoryView {
            return CharityCategoryViewImpl(ctx, onClickListener)
        }
    }

}
