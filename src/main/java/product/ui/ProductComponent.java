package product.ui;

import ir.mimelin.android.ui.shop.fragments.product.ProductFragment;

/**
 * The component type ProductHiltFragment casts to when injecting a ProductFragment.
 */
public interface ProductComponent {
  void injectFragment(ProductFragment fragment);
}
