/*
 * Holds typed references to four id-bearing views of channel_layout on top of a LinearLayout root:
 * two plain Views, a SwipeRefreshLayout and a RecyclerView. Construction starts from a Context, a
 * LayoutInflater or an existing view. Every path ends in the three-argument constructor, which
 * reads slots 1 to 4 of the array from mapBindings into the fields, clears the root's tag, records
 * the binding on the root and calls invalidateAll. Afterwards only mDirtyFlags changes;
 * invalidateAll sets it and executeBindings clears it under the instance lock.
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
 * Binding for layout channel_layout: one field per view that its callers use.
 */
public class ChannelLayoutBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // These slots feed the constructor's bindings[1] to bindings[4] reads, so each number here
        // must match the index used there.
        sViewsWithIds.put(R.id.messaging, 1);
        sViewsWithIds.put(R.id.main, 2);
        sViewsWithIds.put(R.id.swipeRefresh, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }

    @NonNull
    public final android.view.View messaging;
    @NonNull
    public final android.view.View main;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /** Inflates channel_layout with no parent (the fragment returns the root from onCreateView). */
    public ChannelLayoutBinding(@NonNull android.content.Context context) {
        // With a null parent the inflater has no container from which to build the root's layout
        // params, so the root's own XML layout attributes are not applied.
        this(null, LayoutInflater.from(context).inflate(R.layout.channel_layout, null, false));
    }

    public ChannelLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 covers slot 0 for the root and slots 1 to 4 for the mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, INCLUDES, sViewsWithIds));
    }

    public ChannelLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // messaging and main are kept as plain View, so callers must cast them to reach any
        // subtype methods.
        this.messaging = (android.view.View) bindings[1];
        this.main = (android.view.View) bindings[2];
        this.swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3];
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[4];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ChannelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChannelLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.channel_layout, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new ChannelLayoutBinding(null, view);
    }

    @NonNull
    public static ChannelLayoutBinding bind(@NonNull View view) {
        return new ChannelLayoutBinding(null, view);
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
            // Any nonzero value means a rebind is still owed, including the all-ones value the
            // field starts with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This binding has no variables, so the call is rejected for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
