/*
 * Wraps the view tree of layout update_dialog and gives callers a message text and two buttons as
 * final fields. inflate builds the tree from the layout and bind wraps one already built, and both
 * reach the two-argument constructor. That constructor collects a four-slot array through
 * mapBindings, and the array constructor copies slots 1 to 3 into the fields. No variables are
 * bound, so the dirty-flag methods only set and clear a flag.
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
 * Binding for layout update_dialog: one field per view that its callers use.
 */
public class UpdateDialogBinding extends ViewDataBinding {

    /**
     * mapBindings has no included layouts to handle here.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 must match the indices the array constructor casts; a mismatch puts a view
        // of the wrong type in a field.
        sViewsWithIds.put(R.id.messageText, 1);
        sViewsWithIds.put(R.id.forceUpdateButton, 2);
        sViewsWithIds.put(R.id.homeButton, 3);
    }

    @NonNull
    public final android.widget.TextView messageText;
    @NonNull
    public final com.google.android.material.button.MaterialButton forceUpdateButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton homeButton;

    public UpdateDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is root slot 0 plus the three mapped ids, keeping index 3 in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, INCLUDES, sViewsWithIds));
    }

    public UpdateDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The casts run once, at construction, and fail then if a view has another type.
        this.messageText = (android.widget.TextView) bindings[1];
        this.forceUpdateButton = (com.google.android.material.button.MaterialButton) bindings[2];
        this.homeButton = (com.google.android.material.button.MaterialButton) bindings[3];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Dirties the binding and requests a rebind that only clears the flag again.
        invalidateAll();
    }

    @NonNull
    public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.update_dialog, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new UpdateDialogBinding(null, view);
    }

    @NonNull
    public static UpdateDialogBinding bind(@NonNull View view) {
        // The given view becomes the root, and its tag ends up holding this binding.
        return new UpdateDialogBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // Throws ClassCastException unless the root is a LinearLayout.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The single bit marks the binding as needing a rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever the flag is nonzero, including before any rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No layout variables exist, so the id is never handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so there are no field changes to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expression results to apply; resetting the flag completes the rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
