/*
 * Data-binding class for a scroll layout that declares no variables. The two-argument constructor
 * asks mapBindings to find the root and six views by id, and the array constructor casts each slot
 * and passes it to ScrollBindingBase. A single dirty flag drives rebinding, and executeBindings
 * has no expressions to apply, so it only clears that flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.R;

public class ProductSpecificationBinding extends ScrollBindingBase {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is not in this table because it holds the root ScrollView; the ids listed here
        // fill slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        // This id is taken from the material library's R class, while the other ids come from the
        // app's own R class.
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(ir.mimelin.android.R.id.btn_share, 2);
        sViewsWithIds.put(ir.mimelin.android.R.id.title_catalog, 3);
        sViewsWithIds.put(ir.mimelin.android.R.id.btn_red_icon, 4);
        sViewsWithIds.put(ir.mimelin.android.R.id.btn_gray_icon, 5);
        sViewsWithIds.put(ir.mimelin.android.R.id.btn_blue_icon, 6);
    }

    @NonNull
    public final ScrollView scrollView;

    public ProductSpecificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root in slot 0 plus the six views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, INCLUDES, sViewsWithIds));
    }
    public ProductSpecificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 6 (btn_blue_icon)
        // comes first and slot 1 (the guideline) comes fourth.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[4]
                , (androidx.constraintlayout.widget.Guideline) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // Tags the root with this binding after the scroll view's own tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0; the field starts as all ones, so a binding counts as pending
                // from construction on.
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
        boolean variableSet = true;
            // Accepts any variable id and stores nothing, because the layout has no variables.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, since no observable fields are registered.
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing under the same lock as invalidateAll makes hasPendingBindings return false
        // until the next invalidation.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
