/*
 * Builds the navigation action from the profit-donation screen to the add-recurrent screen. It
 * carries a non-null Action and a charityId string. The nested class stores both in a map and
 * writes them into a Bundle on getArguments. It reports
 * R.id.action_profitDonation_to_add_recurrent as its action id. equals, hashCode and toString
 * combine both arguments with that id.
 */
package app.charity.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import ir.mimelin.android.R;
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.Action;

import java.io.Serializable;
import java.util.HashMap;

public class ProfitDonationFragmentDirections {

    @NonNull
    public static ActionProfitDonationToAddRecurrent actionProfitDonationFragmentToAddRecurrentFragment(@NonNull Action action,
                                                                          @NonNull String charityId) {
        // Entry point that just wraps the two arguments. The null checks happen in the
        // constructor.
        return new ActionProfitDonationToAddRecurrent(action, charityId);
    }

    public static class ActionProfitDonationToAddRecurrent implements NavDirections {
        /**
         * Keys are "action" and "charityId". The constructor always puts both, so the containsKey
         * checks below always find them.
         */
        public final HashMap arguments = new HashMap();

        public ActionProfitDonationToAddRecurrent(@NonNull Action action, @NonNull String charityId) {
            // Each null check runs before its put. A null action therefore throws before anything
            // is stored.
            if (action == null) {
                throw new IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("action", action);
            if (charityId == null) {
                throw new IllegalArgumentException("Argument \"charityId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("charityId", charityId);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("action")) {
                Action action = (Action) arguments.get("action");
                // Parcelable is tried first, and a null value also takes this branch. Serializable
                // is used only if Action is not Parcelable, and neither one throws.
                if (Parcelable.class.isAssignableFrom(Action.class) || action == null) {
                    __outBundle.putParcelable("action", (Parcelable) Parcelable.class.cast(action));
                } else if (Serializable.class.isAssignableFrom(Action.class)) {
                    __outBundle.putSerializable("action", (Serializable) Serializable.class.cast(action));
                } else {
                    throw new UnsupportedOperationException(Action.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("charityId")) {
                String charityId = (String) arguments.get("charityId");
                // Strings go straight into the bundle, with no type check needed.
                __outBundle.putString("charityId", charityId);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_profitDonation_to_add_recurrent;
        }

        @NonNull
        public Action getAction() {
            return (Action) arguments.get("action");
        }

        @NonNull
        public String getCharityId() {
            return (String) arguments.get("charityId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionProfitDonationToAddRecurrent that = (ActionProfitDonationToAddRecurrent) object;
            // Equality compares, in order: presence and value of action, then presence and value
            // of charityId, then the action id.
            if (arguments.containsKey("action") != that.arguments.containsKey("action")) {
                return false;
            }
            if (getAction() != null ? !getAction().equals(that.getAction()) : that.getAction() != null) {
                return false;
            }
            if (arguments.containsKey("charityId") != that.arguments.containsKey("charityId")) {
                return false;
            }
            if (getCharityId() != null ? !getCharityId().equals(that.getCharityId()) : that.getCharityId() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Action hash a, charityId hash c and action id i combine as ((31 + a) * 31 + c) * 31
            // + i, where a null value counts as 0.
            result = 31 * result + (getAction() != null ? getAction().hashCode() : 0);
            result = 31 * result + (getCharityId() != null ? getCharityId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Shows the action id first, then both arguments. For example,
            // "ActionProfitDonationFragmentToAddRecurrentFragment(actionId=5){action=…,
            // charityId=7}".
            return "ActionProfitDonationFragmentToAddRecurrentFragment(actionId=" + getActionId() + "){"
                    + "action=" + getAction()
                    + ", charityId=" + getCharityId()
                    + "}";
        }
    }
}
