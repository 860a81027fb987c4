/*
 * Binds seven views of the my_ids layout: a swipe-to-refresh container, a banner image, buttons
 * for adding ids and for deleted invitees, two count texts and the ids RecyclerView. An inflate
 * overload or bind creates the binding. The constructor takes the views from an eight-slot array
 * built from the id table, keeps each one in a final field and stores the binding in the root's
 * tag. There are no variables, so callers fill the counts and the list themselves, and
 * executeBindings only resets the flag.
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
 * Binding for layout my_ids: one field per view that its callers use.
 */
public class MyIdsBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // If these numbers are reordered without the constructor's indexes, views land in the
        // wrong fields and their casts fail; for example, idsRecyclerView is slot 7 and is read
        // from bindings[7].
        sViewsWithIds.put(R.id.swipeRefresh, 1);
        sViewsWithIds.put(R.id.deletedInviteesButton, 2);
        sViewsWithIds.put(R.id.ivBanner, 3);
        sViewsWithIds.put(R.id.addIdButton, 4);
        sViewsWithIds.put(R.id.referIdCountText, 5);
        sViewsWithIds.put(R.id.deletedCountText, 6);
        sViewsWithIds.put(R.id.idsRecyclerView, 7);
    }

    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final com.google.android.material.button.MaterialButton deletedInviteesButton;
    @NonNull
    public final android.widget.ImageView ivBanner;
    @NonNull
    public final com.google.android.material.button.MaterialButton addIdButton;
    @NonNull
    public final android.widget.TextView referIdCountText;
    @NonNull
    public final android.widget.TextView deletedCountText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView idsRecyclerView;

    public MyIdsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots hold the seven ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, sViewsWithIds));
    }

    public MyIdsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // SwipeRefreshLayout and RecyclerView come from their androidx libraries, so the layout
        // has to use those exact classes or a subclass, or the cast throws.
        this.swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1];
        this.deletedInviteesButton = (com.google.android.material.button.MaterialButton) bindings[2];
        this.ivBanner = (android.widget.ImageView) bindings[3];
        this.addIdButton = (com.google.android.material.button.MaterialButton) bindings[4];
        this.referIdCountText = (android.widget.TextView) bindings[5];
        this.deletedCountText = (android.widget.TextView) bindings[6];
        this.idsRecyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[7];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The first bind is only scheduled here; it changes no view because the binding has no
        // expressions.
        invalidateAll();
    }

    @NonNull
    public static MyIdsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent and no attach gives a detached root that the caller adds
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyIdsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.my_ids, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new MyIdsBinding(null, view);
    }

    @NonNull
    public static MyIdsBinding bind(@NonNull View view) {
        // The given view fills slot 0, gets this binding as its tag and must be castable to
        // LinearLayout for getRoot.
        return new MyIdsBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // The cast throws ClassCastException if my_ids has any root other than a LinearLayout.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit stands for the whole binding, since there are no variables to track
            // separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, whether it is the starting all-ones value or
            // the single bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable ids exist for my_ids, so the answer is false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A zero flag marks the binding as up to date until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
