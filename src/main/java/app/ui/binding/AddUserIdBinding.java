/*
 * Maps the six id-bearing views of the add_user_id layout (two Material buttons, a text input, two
 * check boxes and a frame) to typed final fields, and wraps the root for data binding. The
 * two-argument constructor asks mapBindings for a seven-slot array, walking the tree from the root
 * with the ids in sViewsWithIds. The three-argument constructor casts slots 1 to 6 into the
 * fields, clears the root's tag, stores the binding on the root and requests a rebind. No
 * variables or observed fields exist, so mDirtyFlags, guarded by the instance lock, is the only
 * state that changes after construction.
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
 * Binding for layout add_user_id: one field per view that its callers use.
 */
public class AddUserIdBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here are the indexes the constructor reads; for example, R.id.toolbar is
        // put at 6, so bindings[6] becomes toolbar. Renumbering one side without the other assigns
        // the wrong view or fails a cast.
        sViewsWithIds.put(R.id.submitButton, 1);
        sViewsWithIds.put(R.id.etId, 2);
        sViewsWithIds.put(R.id.lengthCheckBox, 3);
        sViewsWithIds.put(R.id.regexCheckBox, 4);
        sViewsWithIds.put(R.id.showMarkupsButton, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton submitButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etId;
    @NonNull
    public final android.widget.CheckBox lengthCheckBox;
    @NonNull
    public final android.widget.CheckBox regexCheckBox;
    @NonNull
    public final com.google.android.material.button.MaterialButton showMarkupsButton;
    @NonNull
    public final android.widget.FrameLayout toolbar;

    public AddUserIdBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is one more than the highest slot, 6, so bindings[1] to bindings[6] all exist.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, sViewsWithIds));
    }

    public AddUserIdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view class the layout inflates; a mismatch throws
        // ClassCastException and no binding is returned.
        this.submitButton = (com.google.android.material.button.MaterialButton) bindings[1];
        this.etId = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.lengthCheckBox = (android.widget.CheckBox) bindings[3];
        this.regexCheckBox = (android.widget.CheckBox) bindings[4];
        this.showMarkupsButton = (com.google.android.material.button.MaterialButton) bindings[5];
        this.toolbar = (android.widget.FrameLayout) bindings[6];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static AddUserIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddUserIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.add_user_id, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new AddUserIdBinding(null, view);
    }

    @NonNull
    public static AddUserIdBinding bind(@NonNull View view) {
        // The given view is treated as the root, and its subtree is searched for the ids in
        // sViewsWithIds.
        return new AddUserIdBinding(null, view);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flags are cleared; the six views keep whatever state callers gave them.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
