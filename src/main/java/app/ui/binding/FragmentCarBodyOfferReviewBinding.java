/*
 * Wraps an inflated fragment_car_body_offer_review view tree, exposes its submit button, and holds
 * two untyped variables that callers can store and read back. inflate and bind both end in the
 * constructor. There mapBindings collects the root and the one id-mapped view into a two-slot
 * array, the view is cast into its field, the root is tagged with this binding, and everything is
 * marked dirty. The two setters and invalidateAll set bit 0x1 of mDirtyFlags under the object's
 * lock and request a rebind. executeBindings only clears the flags, so neither variable reaches
 * any view here.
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
 * Binding for layout fragment_car_body_offer_review: one field per view that its callers use, plus the variables they set.
 */
public class FragmentCarBodyOfferReviewBinding extends ViewDataBinding {

    /**
     * Null, so mapBindings maps no included layouts for this layout.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slot 1 must match the bindings[1] cast in the constructor; changing one without the
        // other puts the wrong view into submitButton or fails the cast.
        sViewsWithIds.put(R.id.submitButton, 1);
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton submitButton;
    @Nullable
    protected Object mCarBodyRequest;
    @Nullable
    protected Object mUserInfo;

    public FragmentCarBodyOfferReviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 sizes the array: slot 0 for the root and slot 1 for submitButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, sViewsWithIds));
    }

    public FragmentCarBodyOfferReviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no local fields are observed, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.submitButton = (com.google.android.material.button.MaterialButton) bindings[1];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and requests the first binding pass.
        invalidateAll();
    }

    @NonNull
    public static FragmentCarBodyOfferReviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the root gets no LayoutParams from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCarBodyOfferReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_car_body_offer_review, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        // A null DataBindingComponent is passed on to mapBindings and the base constructor.
        return new FragmentCarBodyOfferReviewBinding(null, view);
    }

    @NonNull
    public static FragmentCarBodyOfferReviewBinding bind(@NonNull View view) {
        // The view must come from this layout; getRoot casts it to LinearLayout and throws
        // ClassCastException otherwise.
        return new FragmentCarBodyOfferReviewBinding(null, view);
    }

    public void setCarBodyRequest(@Nullable Object carBodyRequest) {
        this.mCarBodyRequest = carBodyRequest;
        synchronized(this) {
            // Both setters raise the same bit 0x1, so a pending rebind does not record which
            // variable changed.
            mDirtyFlags |= 0x1L;
        }
        // Called after the lock is released; it requests a binding pass rather than running one
        // inline.
        requestRebind();
    }

    @Nullable
    public Object getCarBodyRequest() {
        return mCarBodyRequest;
    }

    public void setUserInfo(@Nullable Object userInfo) {
        this.mUserInfo = userInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public Object getUserInfo() {
        return mUserInfo;
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // The cast relies on the layout's top element being a LinearLayout.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any earlier bits collapse to the single bit 0x1.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones initial value; only
            // executeBindings brings the flags back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for every id, so carBodyRequest and userInfo can be set only through their
        // typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flags without touching any view; hasPendingBindings then returns false
            // until a setter or invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
