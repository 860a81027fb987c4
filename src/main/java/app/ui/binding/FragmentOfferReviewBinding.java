/*
 * Wraps an inflated fragment_offer_review view tree and exposes three of its views (a confirm
 * button, a company-name label and a tariff label), plus two untyped variables, user info and
 * offer. Either setter stores its value, sets bit 0 of the lock-guarded dirty flag and requests a
 * rebind. The rebind, executeBindings, clears the flag and, when the offer is an offer.OfferData,
 * copies its company name and tariff text into the two labels. The constructor fills the view
 * fields from the slots that mapBindings builds from the static id map.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.R;

/**
 * Binding for layout fragment_offer_review: one field per view that its callers use, plus the variables they set.
 */
public class FragmentOfferReviewBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 go to the ids below, and the root keeps slot 0; for example, tvTariff ends
        // up in bindings[3].
        sViewsWithIds.put(R.id.confirmButton, 1);
        sViewsWithIds.put(R.id.tvCompanyName, 2);
        sViewsWithIds.put(R.id.tvTariff, 3);
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton confirmButton;
    @NonNull
    public final android.widget.TextView tvCompanyName;
    @NonNull
    public final android.widget.TextView tvTariff;
    /**
     * This holds whatever setUserInfo last stored, and getUserInfo returns it unchanged.
     */
    @Nullable
    protected Object mUserInfo;
    @Nullable
    protected Object mOffer;

    public FragmentOfferReviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 covers the root plus the three registered ids; it must grow whenever an id is
        // added to the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
    }

    public FragmentOfferReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.confirmButton = (com.google.android.material.button.MaterialButton) bindings[1];
        this.tvCompanyName = (android.widget.TextView) bindings[2];
        // Each cast must match the class of the view in the layout, or construction throws
        // ClassCastException.
        this.tvTariff = (android.widget.TextView) bindings[3];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentOfferReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOfferReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_offer_review, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new FragmentOfferReviewBinding(null, view);
    }

    @NonNull
    public static FragmentOfferReviewBinding bind(@NonNull View view) {
        return new FragmentOfferReviewBinding(null, view);
    }

    public void setUserInfo(@Nullable Object userInfo) {
        this.mUserInfo = userInfo;
        synchronized(this) {
            // Both setters use the same bit 0x1, so a change to either variable runs the whole
            // executeBindings; for example, a flag of 0 becomes 1 and hasPendingBindings turns
            // true.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public Object getUserInfo() {
        return mUserInfo;
    }

    public void setOffer(@Nullable Object offer) {
        this.mOffer = offer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public Object getOffer() {
        return mOffer;
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is handled here, so the typed setters are the only way to supply the two
        // variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flag is cleared before mOffer is read, so a setOffer that lands during this pass
            // sets the bit again and another pass follows.
            mDirtyFlags = 0;
        }
        // A null offer, or an object of another class, fails this check and leaves both labels
        // with their previous text.
        if (mOffer instanceof offer.OfferData) {
            offer.OfferData shown = (offer.OfferData) mOffer;
            tvCompanyName.setText(shown.getCompanyName());
            tvTariff.setText(shown.getTariffText());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
