/*
 * Data-binding class for a toolbar layout rooted in a MotionLayout, with no variables or
 * expressions. mapBindings fills five slots: slot 0 with the root and slots 1 to 4 with views
 * found by id. These are cast and passed to MotionToolbarBindingBase. One dirty flag tracks
 * whether a rebind is pending, and executeBindings only clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.R;

public class ProductsPhotosBinding extends MotionToolbarBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_container, 1);
        sViewsWithIds.put(R.id.title_toolbar, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.fvr_container, 4);
    }

    public ProductsPhotosBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the MotionLayout root plus the four ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, sViewsWithIds));
    }
    public ProductsPhotosBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the views in its own order: the root first, then slot 3
        // (close), slot 2 (title), slot 1 (toolbar) and slot 4.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.FrameLayout) bindings[2]
                , (ir.mimelin.android.widget.CustomToolbar) bindings[1]
                , (android.widget.FrameLayout) bindings[4]
        );
        // The root is reachable through the base class's motionLayout field; its tag is cleared
        // before setRootTag attaches this binding.
        this.motionLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the single dirty bit and then schedules a rebind through requestRebind.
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
        // Returns true for every id without storing anything; there are no variables to set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing in this layout is observed.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag under the lock makes hasPendingBindings false until invalidateAll runs
        // again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
