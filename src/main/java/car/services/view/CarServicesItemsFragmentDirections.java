/*
 * The action-prefixed methods are aliases that return the same directions as the short names. The
 * plain actions carry no arguments. Only WithVin builds a bundle, and its target is fixed whatever
 * address it holds.
 */
package car.services.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * Actions out of the car services list. Each action goes to its destination's id; withVin opens
 * the car services web view on the given address (argument "webView").
 */
public class CarServicesItemsFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private CarServicesItemsFragmentDirections() {
  }

  @NonNull
  public static NavDirections myCarsFragment() {
    return new ActionOnlyNavDirections(R.id.myCarsFragment);
  }

  @NonNull
  public static NavDirections certificateScoreFragment() {
    return new ActionOnlyNavDirections(R.id.certificateScoreFragment);
  }

  @NonNull
  public static NavDirections technicalVisitFragment() {
    return new ActionOnlyNavDirections(R.id.technicalVisitFragment);
  }

  @NonNull
  public static NavDirections carFinesFragment() {
    return new ActionOnlyNavDirections(R.id.carFinesFragment);
  }

  @NonNull
  public static NavDirections carAccidentsFragment() {
    return new ActionOnlyNavDirections(R.id.carAccidentsFragment);
  }

  @NonNull
  public static NavDirections actionCarServicesItemsFragmentToMyCarsFragment() {
    return myCarsFragment();
  }

  @NonNull
  public static NavDirections actionInquiryFragmentToCarAccidentsFragment() {
    return carAccidentsFragment();
  }

  @NonNull
  public static NavDirections actionInquiryFragmentToCertificateScoreFragment() {
    return certificateScoreFragment();
  }

  @NonNull
  public static NavDirections actionInquiryFragmentToTechnicalVisitFragment() {
    return technicalVisitFragment();
  }

  @NonNull
  public static WithVin withVin(@NonNull String webView) {
    return new WithVin(webView);
  }

  /**
   * Keeps the address given at construction and builds a fresh Bundle on each getArguments call,
   * so changing a returned bundle does not change the action.
   */
  public static class WithVin implements NavDirections {
    private final String webView;

    public WithVin(@NonNull String webView) {
      this.webView = webView;
    }

    @NonNull
    public String getWebView() {
      return webView;
    }

    @Override
    public int getActionId() {
      // The destination is constant; only the address varies, and it travels in the bundle.
      return R.id.carServicesWebViewFragment;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle result = new Bundle();
      result.putString("webView", webView);
      return result;
    }
  }
}
