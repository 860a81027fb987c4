package product.ui

import contract.ShopContract

/**
 * The product screen sees the shared shop view model through its contract.
 */
typealias ProductViewModel = ShopContract
