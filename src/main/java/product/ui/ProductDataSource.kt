package product.ui

import fn.f
import gn.c0_2
import gn.u_2
import app.shop2.ShopDataSource

/**
 * Adds refresh and three observable streams to ShopDataSource: messages, errors and loading.
 */
interface ProductDataSource : ShopDataSource {

    fun refresh()
    fun observeMessages(): c0_2<String>
    fun observeErrors(): f<String>
    fun observeLoading(): u_2<Int?>
}
