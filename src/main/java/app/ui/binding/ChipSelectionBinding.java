/*
 * Exposes the chip_selection layout's title and description text views, its ChipGroup and a
 * Material button as typed fields over a LinearLayout root. The two-argument constructor collects
 * those four views with mapBindings using the ids in sViewsWithIds. The three-argument constructor
 * copies slots 1 to 4 into the fields, clears the root's tag, records itself on the root and calls
 * invalidateAll. The binding takes no variables and watches no fields, so its rebind cycle only
 * sets and clears mDirtyFlags under the instance lock.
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
 * Binding for layout chip_selection: one field per view that its callers use.
 */
public class ChipSelectionBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Each put ties a view id to the index the constructor reads; for example, R.id.chipGroup
        // goes to slot 2, which the constructor casts to ChipGroup.
        sViewsWithIds.put(R.id.tvDescription, 1);
        sViewsWithIds.put(R.id.chipGroup, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.button, 4);
    }

    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvDescription;
    @NonNull
    public final com.google.android.material.chip.ChipGroup chipGroup;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final com.google.android.material.button.MaterialButton button;

    public ChipSelectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 for the root and 1 to 4 for the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, sViewsWithIds));
    }

    public ChipSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // tvDescription is cast to AppCompatTextView while tvTitle is a plain TextView; each cast
        // must match the class the layout inflates, or a ClassCastException is thrown.
        this.tvDescription = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.chipGroup = (com.google.android.material.chip.ChipGroup) bindings[2];
        this.tvTitle = (android.widget.TextView) bindings[3];
        this.button = (com.google.android.material.button.MaterialButton) bindings[4];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ChipSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChipSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.chip_selection, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new ChipSelectionBinding(null, view);
    }

    @NonNull
    public static ChipSelectionBinding bind(@NonNull View view) {
        return new ChipSelectionBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with 0 local fields given to super, there is nothing observed that could
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
