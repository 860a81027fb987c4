package product.ui;

import ir.mimelin.android.ui.shop.fragments.product.ProductSpecificationFragment;

/**
 * The component type ProductSpecificationHiltFragment casts to when injecting a ProductSpecificationFragment.
 */
public interface ProductSpecificationComponent {
  void injectFragment(ProductSpecificationFragment fragment);
}
