/*
 * Wraps the fragment_select_from_list layout and exposes five of its views as final fields. The
 * static table assigns each view's id a slot from 1 to 5. The two-argument constructor has
 * mapBindings collect those views into a six-slot array, and the array constructor casts slots 1
 * to 5 into the fields in table order. The layout declares no variables or observed fields, so the
 * remaining methods only manage the mDirtyFlags value that invalidateAll sets and executeBindings
 * clears.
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
 * Binding for layout fragment_select_from_list: one field per view that its callers use.
 */
public class FragmentSelectFromListBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // The order here is not alphabetical; the constructor reads slot 1 into x, 2 into w, 3
        // into v, 4 into b and 5 into a, so this table and those reads must change together.
        sViewsWithIds.put(R.id.x, 1);
        sViewsWithIds.put(R.id.w, 2);
        sViewsWithIds.put(R.id.v, 3);
        sViewsWithIds.put(R.id.b, 4);
        sViewsWithIds.put(R.id.a, 5);
    }

    @NonNull
    public final android.widget.TextView x;
    @NonNull
    public final android.widget.LinearLayout w;
    @NonNull
    public final android.widget.TextView v;
    @NonNull
    public final android.widget.TextView b;
    @NonNull
    public final android.widget.Button a;


    public FragmentSelectFromListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 6 is the highest slot, 5, plus one; a shorter array would make the read of
        // bindings[5] throw.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, sViewsWithIds));
    }

    public FragmentSelectFromListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast assumes the view under that id has the declared class; a mismatch throws
        // ClassCastException before the binding exists.
        this.x = (android.widget.TextView) bindings[1];
        this.w = (android.widget.LinearLayout) bindings[2];
        this.v = (android.widget.TextView) bindings[3];
        this.b = (android.widget.TextView) bindings[4];
        this.a = (android.widget.Button) bindings[5];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        // Runs only after every field is set, so a binding looked up from the root's tag never has
        // unassigned fields.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentSelectFromListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSelectFromListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout inflated here must be the one whose ids fill the table above, or the slots
        // would hold views from another tree.
        View view = inflater.inflate(R.layout.fragment_select_from_list, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new FragmentSelectFromListBinding(null, view);
    }

    @NonNull
    public static FragmentSelectFromListBinding bind(@NonNull View view) {
        return new FragmentSelectFromListBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // Throws ClassCastException if a root of another class was passed to bind; the
        // constructors never check it.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // From this point the flag is only ever 1 or 0, since nothing else assigns it.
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
        // False for every id: the layout accepts no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The lock shared with invalidateAll and hasPendingBindings makes the reset visible to
            // them on any thread.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
