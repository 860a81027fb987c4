/*
 * Holds eleven views of the main_toolbar layout for callers: title and subtitle texts, a profile
 * image, a wallet amount, a badge, two action icons and four layouts. The static id table decides
 * which slot of the mapBindings array each view lands in. The three-argument constructor reads
 * those slots back into final fields using the same numbers. Both inflate paths and bind end in
 * that constructor, which tags the root with this binding and schedules a first bind. No variables
 * or expressions are bound, so executeBindings only clears the dirty flag.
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
 * Binding for layout main_toolbar: one field per view that its callers use.
 */
public class MainToolbarBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must stay in step with the indexes the constructor reads; for
        // example, tvTitle is put at 8 and read from bindings[8].
        sViewsWithIds.put(R.id.primaryActionIcon, 1);
        sViewsWithIds.put(R.id.secondaryActionIcon, 2);
        sViewsWithIds.put(R.id.badge, 3);
        sViewsWithIds.put(R.id.toolbarLayout, 4);
        sViewsWithIds.put(R.id.ivProfile, 5);
        sViewsWithIds.put(R.id.selectMessageLayout, 6);
        sViewsWithIds.put(R.id.tvWalletAmount, 7);
        sViewsWithIds.put(R.id.tvTitle, 8);
        sViewsWithIds.put(R.id.rightIconContainer, 9);
        sViewsWithIds.put(R.id.textContainer, 10);
        sViewsWithIds.put(R.id.tvSubtitle, 11);
    }

    @NonNull
    public final android.view.View primaryActionIcon;
    @NonNull
    public final android.view.View secondaryActionIcon;
    @NonNull
    public final android.widget.TextView badge;
    @NonNull
    public final android.widget.LinearLayout toolbarLayout;
    @NonNull
    public final android.widget.ImageView ivProfile;
    @NonNull
    public final android.widget.LinearLayout selectMessageLayout;
    @NonNull
    public final android.widget.TextView tvWalletAmount;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.LinearLayout rightIconContainer;
    @NonNull
    public final android.widget.LinearLayout textContainer;
    @NonNull
    public final android.widget.TextView tvSubtitle;

    public MainToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve is the eleven mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, INCLUDES, sViewsWithIds));
    }

    public MainToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing zero local fields means no observable object is tracked, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0);
        // Each cast throws ClassCastException if the layout gives that id to a different view
        // type; the two action icons are typed only as View, so any view type fits them.
        this.primaryActionIcon = (android.view.View) bindings[1];
        this.secondaryActionIcon = (android.view.View) bindings[2];
        this.badge = (android.widget.TextView) bindings[3];
        this.toolbarLayout = (android.widget.LinearLayout) bindings[4];
        this.ivProfile = (android.widget.ImageView) bindings[5];
        this.selectMessageLayout = (android.widget.LinearLayout) bindings[6];
        this.tvWalletAmount = (android.widget.TextView) bindings[7];
        this.tvTitle = (android.widget.TextView) bindings[8];
        this.rightIconContainer = (android.widget.LinearLayout) bindings[9];
        this.textContainer = (android.widget.LinearLayout) bindings[10];
        this.tvSubtitle = (android.widget.TextView) bindings[11];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Leaves one pending bit and schedules the first bind, so hasPendingBindings is true until
        // that bind runs.
        invalidateAll();
    }

    @NonNull
    public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is fixed here; a caller with a view inflated elsewhere uses bind instead.
        View view = inflater.inflate(R.layout.main_toolbar, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new MainToolbarBinding(null, view);
    }

    @NonNull
    public static MainToolbarBinding bind(@NonNull View view) {
        // The given view is treated as the layout root: it fills slot 0 and receives this binding
        // as its tag.
        return new MainToolbarBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // The cast throws ClassCastException unless main_toolbar's root is a LinearLayout.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The value 1 replaces the all-ones start value, leaving one pending bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until executeBindings runs, because the flag starts
            // with all bits set and invalidateAll leaves one bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // main_toolbar declares no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view receives values from this binding, so clearing the flag is the whole bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
