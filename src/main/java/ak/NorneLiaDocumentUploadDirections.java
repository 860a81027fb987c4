package ak;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;

/**
 * The action out of the document upload: on to the delivery options.
 */
public class NorneLiaDocumentUploadDirections {
  private NorneLiaDocumentUploadDirections() {
  }

  @NonNull
  public static NavDirections action() {
    return new ActionOnlyNavDirections(R.id.action_documentUpload_to_deliveryOptions);
  }
}
