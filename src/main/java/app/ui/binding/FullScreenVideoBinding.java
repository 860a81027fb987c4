/*
 * Wraps the full_screen_video layout and, unlike a binding with an empty table, names its
 * FrameLayout root as rootLayout. It also exposes four children: a CustomToolbar, a VideoView, an
 * ImageView and a ProgressBar. The static table puts those four ids in slots 1 to 4, while slot 0
 * stays the root. The two-argument constructor has mapBindings fill a five-slot array, and the
 * array constructor casts every slot, including slot 0, into a field. Without variables or
 * observed fields, the rest only sets, tests and clears mDirtyFlags.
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
 * Binding for layout full_screen_video: one field per view that its callers use.
 */
public class FullScreenVideoBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is left out of the table because mapBindings always places the root there; the
        // children start at 1.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.videoView, 2);
        sViewsWithIds.put(R.id.ivPlay, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }

    @NonNull
    public final android.widget.FrameLayout rootLayout;
    @NonNull
    public final ir.mimelin.android.widget.CustomToolbar toolbar;
    @NonNull
    public final android.widget.VideoView videoView;
    @NonNull
    public final android.widget.ImageView ivPlay;
    @NonNull
    public final android.widget.ProgressBar progressBar;

    public FullScreenVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 5 covers slots 0 to 4; a shorter array would make the read of bindings[4] throw.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, sViewsWithIds));
    }

    public FullScreenVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root itself, so rootLayout and getRoot refer to the same FrameLayout, and
        // a root of another class throws ClassCastException here.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.toolbar = (ir.mimelin.android.widget.CustomToolbar) bindings[1];
        // A view under the videoView id that is not a VideoView throws ClassCastException, and the
        // binding is never built.
        this.videoView = (android.widget.VideoView) bindings[2];
        this.ivPlay = (android.widget.ImageView) bindings[3];
        this.progressBar = (android.widget.ProgressBar) bindings[4];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        // Runs after every field is set, so the binding stored on the root is complete.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FullScreenVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.full_screen_video, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new FullScreenVideoBinding(null, view);
    }

    @NonNull
    public static FullScreenVideoBinding bind(@NonNull View view) {
        // The view must be a FrameLayout root of this layout, since the constructor casts it to
        // FrameLayout as slot 0.
        return new FullScreenVideoBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.FrameLayout getRoot() {
        // Returns the same object as rootLayout; the constructor already checked the FrameLayout
        // type, so this cast cannot fail.
        return (android.widget.FrameLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flag holds only 1 or 0 after construction, since only this method and
            // executeBindings assign it.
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
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is all a rebind does; no view here is bound to data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
