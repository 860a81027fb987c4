package product.ui

/**
 * One of the contracts that ShopHomeView joins; it adds no member of its own (nothing calls one).
 */
interface ScrollBindingBase
