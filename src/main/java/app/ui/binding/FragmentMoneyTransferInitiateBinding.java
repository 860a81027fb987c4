/*
 * Wraps an inflated fragment_money_transfer_initiate view tree and hands callers typed references
 * to five of its views: a bank label, two card-entry fields, an amount field and a continue
 * button. The static id map gives each of those ids a slot. mapBindings walks the tree and fills
 * the slots, and the three-argument constructor casts each slot into its field. No variables
 * exist, so the dirty flag only records whether the scheduled pass, which writes nothing, has run.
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
 * Binding for layout fragment_money_transfer_initiate: one field per view that its callers use.
 */
public class FragmentMoneyTransferInitiateBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 is reserved for the root; for example, a view with id
        // etAmount lands in bindings[4].
        sViewsWithIds.put(R.id.tvBanks, 1);
        sViewsWithIds.put(R.id.etSourceCard, 2);
        sViewsWithIds.put(R.id.etDestinationCard, 3);
        sViewsWithIds.put(R.id.etAmount, 4);
        sViewsWithIds.put(R.id.btnContinue, 5);
    }

    @NonNull
    public final android.widget.TextView tvBanks;
    @NonNull
    public final android.widget.AutoCompleteTextView etSourceCard;
    @NonNull
    public final android.widget.AutoCompleteTextView etDestinationCard;
    @NonNull
    public final android.widget.EditText etAmount;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnContinue;


    public FragmentMoneyTransferInitiateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 covers slots 0 to 5, that is, the root plus the five registered ids; adding
        // an id means raising this count as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, INCLUDES, sViewsWithIds));
    }

    public FragmentMoneyTransferInitiateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the class of the view in the layout, or construction throws
        // ClassCastException; the slot numbers here must agree with the puts in the static block.
        this.tvBanks = (android.widget.TextView) bindings[1];
        this.etSourceCard = (android.widget.AutoCompleteTextView) bindings[2];
        this.etDestinationCard = (android.widget.AutoCompleteTextView) bindings[3];
        this.etAmount = (android.widget.EditText) bindings[4];
        this.btnContinue = (com.google.android.material.button.MaterialButton) bindings[5];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // This sets the flag to 1 and requests the first pass; until that pass runs,
        // hasPendingBindings returns true.
        invalidateAll();
    }

    @NonNull
    public static FragmentMoneyTransferInitiateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated view is not attached, and the fields are ready as soon as
        // this returns.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMoneyTransferInitiateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_money_transfer_initiate, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new FragmentMoneyTransferInitiateBinding(null, view);
    }

    @NonNull
    public static FragmentMoneyTransferInitiateBinding bind(@NonNull View view) {
        // bind expects the layout's own root; mapBindings fills the five slots by looking up their
        // ids under that view.
        return new FragmentMoneyTransferInitiateBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flag is assigned rather than or-ed, so it always ends at exactly 1, whatever it
            // held before.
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
            // Nothing is bound to the views, so this pass only clears the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
