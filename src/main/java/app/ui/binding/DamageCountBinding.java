/*
 * Binds the damage_count layout and exposes twelve id-bearing views as typed fields over a
 * FrameLayout root. These are three groups of a plus image, a minus image and a text view
 * (property, life, driver), plus a RadioGroup, a Material next button and a NestedScrollView. The
 * two-argument constructor uses sViewsWithIds to have mapBindings fill a thirteen-slot array. The
 * three-argument constructor copies slots 1 to 12 into the fields in order, clears the root's tag,
 * attaches the binding to the root and requests a rebind. No variables or observed fields exist,
 * so later state changes are confined to mDirtyFlags.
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
 * Binding for layout damage_count: one field per view that its callers use.
 */
public class DamageCountBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order the constructor reads them; for example, R.id.tvDriver is put at
        // 9, and the constructor casts bindings[9] to TextView for tvDriver. Adding a view needs a
        // new slot here, a matching cast below and a larger size in the mapBindings call.
        sViewsWithIds.put(R.id.ivPlusProperty, 1);
        sViewsWithIds.put(R.id.ivMinusProperty, 2);
        sViewsWithIds.put(R.id.tvProperty, 3);
        sViewsWithIds.put(R.id.ivPlusLife, 4);
        sViewsWithIds.put(R.id.ivMinusLife, 5);
        sViewsWithIds.put(R.id.tvLife, 6);
        sViewsWithIds.put(R.id.ivPlusDriver, 7);
        sViewsWithIds.put(R.id.ivMinusDriver, 8);
        sViewsWithIds.put(R.id.tvDriver, 9);
        sViewsWithIds.put(R.id.radioGroup, 10);
        sViewsWithIds.put(R.id.nextButton, 11);
        sViewsWithIds.put(R.id.nsv, 12);
    }

    @NonNull
    public final android.widget.ImageView ivPlusProperty;
    @NonNull
    public final android.widget.ImageView ivMinusProperty;
    @NonNull
    public final android.widget.TextView tvProperty;
    @NonNull
    public final android.widget.ImageView ivPlusLife;
    @NonNull
    public final android.widget.ImageView ivMinusLife;
    @NonNull
    public final android.widget.TextView tvLife;
    @NonNull
    public final android.widget.ImageView ivPlusDriver;
    @NonNull
    public final android.widget.ImageView ivMinusDriver;
    @NonNull
    public final android.widget.TextView tvDriver;
    @NonNull
    public final android.widget.RadioGroup radioGroup;
    @NonNull
    public final com.google.android.material.button.MaterialButton nextButton;
    @NonNull
    public final androidx.core.widget.NestedScrollView nsv;

    public DamageCountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot, 12 for nsv, so every index the constructor reads
        // is in range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, INCLUDES, sViewsWithIds));
    }

    public DamageCountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The casts run in slot order; if one fails with ClassCastException, construction stops
        // and no binding is returned.
        this.ivPlusProperty = (android.widget.ImageView) bindings[1];
        this.ivMinusProperty = (android.widget.ImageView) bindings[2];
        this.tvProperty = (android.widget.TextView) bindings[3];
        this.ivPlusLife = (android.widget.ImageView) bindings[4];
        this.ivMinusLife = (android.widget.ImageView) bindings[5];
        this.tvLife = (android.widget.TextView) bindings[6];
        this.ivPlusDriver = (android.widget.ImageView) bindings[7];
        this.ivMinusDriver = (android.widget.ImageView) bindings[8];
        this.tvDriver = (android.widget.TextView) bindings[9];
        this.radioGroup = (android.widget.RadioGroup) bindings[10];
        this.nextButton = (com.google.android.material.button.MaterialButton) bindings[11];
        this.nsv = (androidx.core.widget.NestedScrollView) bindings[12];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DamageCountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DamageCountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When a parent is given but attachToParent is false, the parent only supplies layout
        // params for the new root and the view stays unattached.
        View view = inflater.inflate(R.layout.damage_count, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new DamageCountBinding(null, view);
    }

    @NonNull
    public static DamageCountBinding bind(@NonNull View view) {
        return new DamageCountBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.FrameLayout getRoot() {
        // The cast expects a FrameLayout root; any other root class throws ClassCastException.
        return (android.widget.FrameLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only dirty bit used; requestRebind later leads to executeBindings,
            // which resets it.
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
        synchronized(this) {
            // Only the flags are reset; none of the twelve views is written, so their text and
            // state stay as callers set them.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
