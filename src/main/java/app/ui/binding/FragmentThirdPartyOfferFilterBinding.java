/*
 * Wraps the fragment_third_party_offer_filter layout and exposes seven of its views as typed final
 * fields: a ChipGroup, a RadioGroup, a Slider, two TextViews and two Buttons. The static table
 * gives their ids slots 1 to 7. The two-argument constructor has mapBindings fill an eight-slot
 * array from the inflated tree, and the array constructor casts each slot into its field. No
 * variables or observed fields exist, so state is limited to mDirtyFlags, which invalidateAll sets
 * to 1 and executeBindings clears.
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
 * Binding for layout fragment_third_party_offer_filter: one field per view that its callers use.
 */
public class FragmentThirdPartyOfferFilterBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Resource ids and Java fields are case-sensitive, so A and a, and B and b, are separate
        // ids and separate fields with their own slots.
        sViewsWithIds.put(R.id.a, 1);
        sViewsWithIds.put(R.id.b, 2);
        sViewsWithIds.put(R.id.w, 3);
        // Slot numbers run 1 to 7 without gaps and match the constructor's reads; for example,
        // slot 4 is read into y, and slot 7 into z.
        sViewsWithIds.put(R.id.y, 4);
        sViewsWithIds.put(R.id.A, 5);
        sViewsWithIds.put(R.id.B, 6);
        sViewsWithIds.put(R.id.z, 7);
    }

    @NonNull
    public final com.google.android.material.chip.ChipGroup a;
    @NonNull
    public final android.widget.Button b;
    @NonNull
    public final android.widget.RadioGroup w;
    @NonNull
    public final com.google.android.material.slider.Slider y;
    @NonNull
    public final android.widget.TextView A;
    @NonNull
    public final android.widget.TextView B;
    @NonNull
    public final android.widget.Button z;

    public FragmentThirdPartyOfferFilterBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 8 is one past the highest slot, 7; any smaller value makes the read of
        // bindings[7] throw.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, sViewsWithIds));
    }

    public FragmentThirdPartyOfferFilterBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // A view whose class differs from the field's declared type, such as a plain ViewGroup
        // under the ChipGroup id, throws ClassCastException here.
        this.a = (com.google.android.material.chip.ChipGroup) bindings[1];
        this.b = (android.widget.Button) bindings[2];
        this.w = (android.widget.RadioGroup) bindings[3];
        this.y = (com.google.android.material.slider.Slider) bindings[4];
        this.A = (android.widget.TextView) bindings[5];
        this.B = (android.widget.TextView) bindings[6];
        this.z = (android.widget.Button) bindings[7];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        // Placed after every field assignment, so a binding reached through the root's tag is
        // complete.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentThirdPartyOfferFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentThirdPartyOfferFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_third_party_offer_filter, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        // The view passed here is either the fresh root or, when attached, the parent's last
        // child, as the preceding line selects.
        return new FragmentThirdPartyOfferFilterBinding(null, view);
    }

    @NonNull
    public static FragmentThirdPartyOfferFilterBinding bind(@NonNull View view) {
        // The given view must be this layout's root, because it fills slot 0 and the slot lookups
        // start from it.
        return new FragmentThirdPartyOfferFilterBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // A root that is not a LinearLayout makes this cast throw ClassCastException; nothing
        // checks the root type earlier.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 1 overwrites the all-ones starting value; after construction the flag only
            // holds 1 or 0.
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
        // No variables belong to this layout, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind, because no view property depends on data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
