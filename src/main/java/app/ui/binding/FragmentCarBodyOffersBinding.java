/*
 * Wraps an inflated fragment_car_body_offers view tree and exposes nine of its views: a
 * RecyclerView, an empty-state LinearLayout, a TextView and six CheckBoxes. inflate and bind both
 * reach the constructor. There mapBindings fills a ten-slot array with the root and each id-mapped
 * view, each slot is cast into its field, the root is tagged with this binding, and invalidateAll
 * marks it dirty. The layout declares no variables, so setVariable rejects every id and
 * executeBindings does nothing but clear mDirtyFlags.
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
 * Binding for layout fragment_car_body_offers: one field per view that its callers use.
 */
public class FragmentCarBodyOffersBinding extends ViewDataBinding {

    /**
     * Null, so mapBindings looks for no included layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 9 must match, one to one, the bindings indices cast in the constructor; a
        // duplicated or shifted slot puts the wrong view into a field or fails its cast.
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.llEmptyState, 2);
        sViewsWithIds.put(R.id.tvDesc, 3);
        sViewsWithIds.put(R.id.discountOption, 4);
        sViewsWithIds.put(R.id.theftOption, 5);
        sViewsWithIds.put(R.id.firstOption, 6);
        sViewsWithIds.put(R.id.secondOption, 7);
        sViewsWithIds.put(R.id.thirdOption, 8);
        sViewsWithIds.put(R.id.fourthOption, 9);
    }

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.LinearLayout llEmptyState;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.CheckBox discountOption;
    @NonNull
    public final android.widget.CheckBox theftOption;
    @NonNull
    public final android.widget.CheckBox firstOption;
    @NonNull
    public final android.widget.CheckBox secondOption;
    @NonNull
    public final android.widget.CheckBox thirdOption;
    @NonNull
    public final android.widget.CheckBox fourthOption;

    public FragmentCarBodyOffersBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 is slot 0 for the root plus the nine ids registered above; a slot numbered
        // 10 or higher would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, INCLUDES, sViewsWithIds));
    }

    public FragmentCarBodyOffersBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 registers no observed local fields, consistent with onFieldChange returning
        // false.
        super(bindingComponent, root, 0);
        // The casts are unchecked until run time: if the view under an id has another type, a
        // ClassCastException is thrown here during construction.
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.llEmptyState = (android.widget.LinearLayout) bindings[2];
        this.tvDesc = (android.widget.TextView) bindings[3];
        this.discountOption = (android.widget.CheckBox) bindings[4];
        this.theftOption = (android.widget.CheckBox) bindings[5];
        this.firstOption = (android.widget.CheckBox) bindings[6];
        this.secondOption = (android.widget.CheckBox) bindings[7];
        this.thirdOption = (android.widget.CheckBox) bindings[8];
        this.fourthOption = (android.widget.CheckBox) bindings[9];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 and requests the first binding pass.
        invalidateAll();
    }

    @NonNull
    public static FragmentCarBodyOffersBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the new root is neither attached nor given parent
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCarBodyOffersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_car_body_offers, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        // No DataBindingComponent is supplied to the new binding.
        return new FragmentCarBodyOffersBinding(null, view);
    }

    @NonNull
    public static FragmentCarBodyOffersBinding bind(@NonNull View view) {
        // Works only on a view tree from this layout, since the ids are looked up and cast as
        // listed above.
        return new FragmentCarBodyOffersBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // Throws ClassCastException if the root view is not a LinearLayout.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites every earlier bit with 0x1 before requesting a rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock keeps this read consistent with writers in invalidateAll and
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable id is handled, so every call reports that the variable was not used.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 is the whole binding pass here; none of the nine views is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
