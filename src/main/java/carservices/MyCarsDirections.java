/*
 * Builds the navigation actions out of the my-cars screen. The two save actions carry no
 * arguments. The two inquiry actions return a WithVinNumber: the VIN is set on it after creation
 * and is written to the arguments Bundle only when it is not null.
 */
package carservices;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * Actions out of the my-cars screen. The two inquiry actions carry the card's VIN as "vinNumber".
 */
public class MyCarsDirections {
  private MyCarsDirections() {
  }

  @NonNull
  public static NavDirections actionMyCarsFragmentToSaveVehicleCardFragment() {
    return new ActionOnlyNavDirections(R.id.saveVehicleCardFragment);
  }

  @NonNull
  public static NavDirections actionMyCarsFragmentToSaveLicenceCardFragment() {
    return new ActionOnlyNavDirections(R.id.saveLicenceCardFragment);
  }

  @NonNull
  public static WithVinNumber actionMyCarsFragmentToTechnicalVisitFragment() {
    return new WithVinNumber(R.id.technicalVisitFragment);
  }

  @NonNull
  public static WithVinNumber actionMyCarsFragmentToInquireCertificateScoreFragment() {
    return new WithVinNumber(R.id.certificateScoreFragment);
  }

  /**
   * The VIN starts null. If setVinNumber is never called, navigation carries an empty Bundle, so
   * the target must cope with "vinNumber" being absent.
   */
  public static class WithVinNumber implements NavDirections {
    private final int actionId;
    @Nullable
    private String vinNumber;

    public WithVinNumber(int actionId) {
      this.actionId = actionId;
    }

    /**
     * Returns this so it chains onto the factory, e.g.
     * actionMyCarsFragmentToTechnicalVisitFragment().setVinNumber(vin).
     */
    @NonNull
    public WithVinNumber setVinNumber(@Nullable String vinNumber) {
      this.vinNumber = vinNumber;
      return this;
    }

    @Nullable
    public String getVinNumber() {
      return vinNumber;
    }

    @Override
    public int getActionId() {
      return actionId;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so a later setVinNumber shows up in the next one.
      Bundle result = new Bundle();
      if (vinNumber != null) {
        result.putString("vinNumber", vinNumber);
      }
      return result;
    }
  }
}
