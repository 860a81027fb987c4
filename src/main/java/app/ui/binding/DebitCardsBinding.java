/*
 * Gives typed access to five id-bearing views of debit_cards over a FrameLayout root: a TextView,
 * a SwipeRefreshLayout, two RecyclerViews and a LinearLayout. The two-argument constructor has
 * mapBindings find them by the ids in sViewsWithIds and fill a six-slot array. The three-argument
 * constructor reads slots 1 to 5 from that array, then clears the root's tag, attaches the binding
 * to the root and calls invalidateAll. The only state changed afterwards is mDirtyFlags, guarded
 * by the instance lock in invalidateAll, hasPendingBindings and executeBindings.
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
 * Binding for layout debit_cards: one field per view that its callers use.
 */
public class DebitCardsBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // The slot given to each id is the index the constructor reads; for example,
        // R.id.emptyState at 5 becomes the LinearLayout field emptyState.
        sViewsWithIds.put(R.id.tvEmptyBanks, 1);
        sViewsWithIds.put(R.id.srlBankCards, 2);
        sViewsWithIds.put(R.id.rvBankCardsFilters, 3);
        sViewsWithIds.put(R.id.rvBankCards, 4);
        sViewsWithIds.put(R.id.emptyState, 5);
    }

    @NonNull
    public final android.widget.TextView tvEmptyBanks;
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout srlBankCards;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvBankCardsFilters;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvBankCards;
    @NonNull
    public final android.widget.LinearLayout emptyState;

    public DebitCardsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 6: slot 0 is the root, and slots 1 to 5 hold the views registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, sViewsWithIds));
    }

    public DebitCardsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvEmptyBanks = (android.widget.TextView) bindings[1];
        this.srlBankCards = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2];
        // rvBankCardsFilters and rvBankCards are both RecyclerViews, told apart only by their
        // slots 3 and 4; swapping those numbers in sViewsWithIds would swap the fields.
        this.rvBankCardsFilters = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.rvBankCards = (androidx.recyclerview.widget.RecyclerView) bindings[4];
        this.emptyState = (android.widget.LinearLayout) bindings[5];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DebitCardsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the returned binding's root is not attached to any
        // view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DebitCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.debit_cards, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new DebitCardsBinding(null, view);
    }

    @NonNull
    public static DebitCardsBinding bind(@NonNull View view) {
        // The given view becomes the root, and its subtree is searched for the five ids.
        return new DebitCardsBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.FrameLayout getRoot() {
        return (android.widget.FrameLayout) super.getRoot();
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
        // Every variableId is rejected, since this binding declares none.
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
