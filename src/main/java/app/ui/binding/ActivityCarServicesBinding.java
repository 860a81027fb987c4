/*
 * Binds an inflated activity_car_services tree rooted at a FrameLayout and exposes its
 * toolbarContainer LinearLayout. Both inflate overloads and bind create the binding through the
 * two-argument constructor. It collects views with mapBindings into a two-slot array and copies
 * slot 1 into the field. No variables are bound, so rebinding only clears a dirty flag that
 * invalidateAll set.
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
 * Binding for layout activity_car_services: one field per view that its callers use.
 */
public class ActivityCarServicesBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbarContainer, 1);
    }

    @NonNull
    public final android.widget.LinearLayout toolbarContainer;

    public ActivityCarServicesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root at index 0 and toolbarContainer at index 1, as put in the map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, INCLUDES, sViewsWithIds));
    }

    public ActivityCarServicesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 1 must hold a LinearLayout, so the cast throws if the view with that id is of
        // another type.
        this.toolbarContainer = (android.widget.LinearLayout) bindings[1];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityCarServicesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, the same as calling the three-argument
        // form with null and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCarServicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_car_services, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new ActivityCarServicesBinding(null, view);
    }

    @NonNull
    public static ActivityCarServicesBinding bind(@NonNull View view) {
        return new ActivityCarServicesBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.FrameLayout getRoot() {
        // The root of this layout is a FrameLayout. A binding built by bind on a view of another
        // type throws ClassCastException here.
        return (android.widget.FrameLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags happens under this binding's own monitor, here, in
        // hasPendingBindings and in executeBindings.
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
        // No layout variables exist, so every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind, because there are no expressions to evaluate
        // against views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
