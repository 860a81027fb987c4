/*
 * Loads shop categories, product lists and extra product info from the data manager and pushes
 * them to the view. loadCategory remembers the category id and caches that category's stores.
 * loadSubCategory relies on both when the selection is cleared: it shows the cached stores again
 * and reloads products for the remembered category. A specific subcategory hides the stores and
 * loads only that subcategory's products. Failures in category or product loading are shown as
 * empty lists.
 */
package app.shop2

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import io.reactivex.disposables.CompositeDisposable
import app.charity.model.CategoryResponse
import app.charity.model.ProductMoreInfoResponse
import app.charity.model.ProductsResponse

class ProductsPresenterImpl<V : ProductsMvpView>(dataManager: DataManager,
                                                 schedulerProvider: SchedulerProvider,
                                                 compositeDisposable: CompositeDisposable) :
        BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ProductsMvpPresenter<V> {
    /**
     * Set by loadCategory before its request runs, so the id is kept even if that request fails.
     */
    var currentCategoryId: String? = null
    /**
     * Holds the last stores received for a category; it is empty until a category load succeeds
     * and is left unchanged on error.
     */
    var stores : List<Store> = emptyList()
    val transactions: ArrayList<Transaction> = ArrayList()

    override fun loadCategory(categoryId: String) {
        currentCategoryId = categoryId
        compositeDisposable.add(dataManager.getShopCategory(categoryId)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CategoryResponse>(view) {
                    override fun handleResult(result: CategoryResponse?) {
                        result?.data?.let { data ->
                            getMvpView()?.showSubCategories(data.subCategories)
                            stores = data.stores
                            getMvpView()?.showStores(data.stores)
                        }

                    }
                    // Clears both lists on screen but leaves the cached stores untouched.
                    override fun onError(t: Throwable) {
                        getMvpView()?.showSubCategories(emptyList())
                        getMvpView()?.showStores(emptyList())
                    }
                }))

    }

    override fun loadMoreInfo(type: String, id: String) {
        compositeDisposable.add(dataManager.getShopMoreInfo(type, id)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<ProductMoreInfoResponse>(view) {
                    override fun handleResult(result: ProductMoreInfoResponse?) {
                        result?.data?.let { data ->
                            getMvpView()?.showMoreInfo(data)
                        }

                    }

                }))
    }

    /**
     * For example, after loadCategory("5") succeeds, loadSubCategory(null) shows the cached stores
     * and loads products with IdType.Category and "5". loadSubCategory("9") shows no stores and
     * loads with IdType.SubCategory and "9". If no category has been loaded yet, a null id only
     * shows an empty store list.
     */
    override fun loadSubCategory(subCategoryId: String?) {
        if (subCategoryId!=null) {
            view?.showStores(emptyList())
            loadProducts(ProductsRequest.IdType.SubCategory,subCategoryId)
        }
        else {
            view?.showStores(stores)
            currentCategoryId?.let { loadProducts(ProductsRequest.IdType.Category,it) }
        }
    }

    override fun loadProducts(idType: ProductsRequest.IdType, id: String) {
        compositeDisposable.add(dataManager.getShopProducts(ProductsRequest(idType, id, 0, 1000).mapData)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<ProductsResponse>(view) {
                    override fun handleResult(result: ProductsResponse?) {
                        result?.products?.let { products -> getMvpView()?.showProducts(products) }
                    }

                    override fun onError(t: Throwable) {
                        getMvpView()?.showProducts(emptyList())
                    }

                }))


    }

}
