package nornelia;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the insured's details: on to the document upload.
 */
public class InsuranceUserInfoDirections {
  private InsuranceUserInfoDirections() {
  }

  @NonNull
  public static NavDirections toDocumentUploadFragment() {
    return new ActionOnlyNavDirections(R.id.action_insuranceUserInfo_to_documentUpload);
  }
}
