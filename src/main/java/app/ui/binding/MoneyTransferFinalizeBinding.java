/*
 * Binds the money_transfer_finalize layout, which has fifteen views for confirming a card
 * transfer. They are the source and destination card, owner and bank texts and a bank image, the
 * amount and message texts, expiry, CVV2 and password inputs, and resend, expiry and confirm
 * buttons. mapBindings fills a sixteen-slot array using the id table, and the constructor copies
 * slots 1 to 15 into final fields, leaving the root in slot 0. Callers set texts and read inputs
 * through these fields directly. The binding writes no values itself, so a rebind only clears its
 * dirty flag.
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
 * Binding for layout money_transfer_finalize: one field per view that its callers use.
 */
public class MoneyTransferFinalizeBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // The numbering has to match the constructor's indexes one for one; edtExpiry at 1 through
        // tvMessage at 15 leaves no gap and no reuse.
        sViewsWithIds.put(R.id.edtExpiry, 1);
        sViewsWithIds.put(R.id.btnResend, 2);
        sViewsWithIds.put(R.id.tvSourceCard, 3);
        sViewsWithIds.put(R.id.tvSourceOwner, 4);
        sViewsWithIds.put(R.id.tvDestCard, 5);
        sViewsWithIds.put(R.id.tvDestOwner, 6);
        sViewsWithIds.put(R.id.tvAmount, 7);
        sViewsWithIds.put(R.id.btnExpiry, 8);
        sViewsWithIds.put(R.id.edtCVV2, 9);
        sViewsWithIds.put(R.id.edtPass, 10);
        sViewsWithIds.put(R.id.tvDestBank, 11);
        sViewsWithIds.put(R.id.tvSourceBank, 12);
        sViewsWithIds.put(R.id.imgSourceBank, 13);
        sViewsWithIds.put(R.id.btnConfirm, 14);
        sViewsWithIds.put(R.id.tvMessage, 15);
    }

    @NonNull
    public final ir.mimelin.android.widget.CustomEditText edtExpiry;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnResend;
    @NonNull
    public final android.widget.TextView tvSourceCard;
    @NonNull
    public final android.widget.TextView tvSourceOwner;
    @NonNull
    public final android.widget.TextView tvDestCard;
    @NonNull
    public final android.widget.TextView tvDestOwner;
    @NonNull
    public final android.widget.TextView tvAmount;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnExpiry;
    @NonNull
    public final ir.mimelin.android.widget.CustomEditText edtCVV2;
    @NonNull
    public final ir.mimelin.android.widget.CustomEditText edtPass;
    @NonNull
    public final android.widget.TextView tvDestBank;
    @NonNull
    public final android.widget.TextView tvSourceBank;
    @NonNull
    public final android.widget.ImageView imgSourceBank;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnConfirm;
    @NonNull
    public final android.widget.TextView tvMessage;

    public MoneyTransferFinalizeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots hold the fifteen ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, INCLUDES, sViewsWithIds));
    }

    public MoneyTransferFinalizeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields leaves onFieldChange with nothing to react to.
        super(bindingComponent, root, 0);
        // Three inputs are CustomEditText and three buttons are MaterialButton; if the layout
        // changes any of these types, its cast throws ClassCastException when the binding is
        // built.
        this.edtExpiry = (ir.mimelin.android.widget.CustomEditText) bindings[1];
        this.btnResend = (com.google.android.material.button.MaterialButton) bindings[2];
        this.tvSourceCard = (android.widget.TextView) bindings[3];
        this.tvSourceOwner = (android.widget.TextView) bindings[4];
        this.tvDestCard = (android.widget.TextView) bindings[5];
        this.tvDestOwner = (android.widget.TextView) bindings[6];
        this.tvAmount = (android.widget.TextView) bindings[7];
        this.btnExpiry = (com.google.android.material.button.MaterialButton) bindings[8];
        this.edtCVV2 = (ir.mimelin.android.widget.CustomEditText) bindings[9];
        this.edtPass = (ir.mimelin.android.widget.CustomEditText) bindings[10];
        this.tvDestBank = (android.widget.TextView) bindings[11];
        this.tvSourceBank = (android.widget.TextView) bindings[12];
        this.imgSourceBank = (android.widget.ImageView) bindings[13];
        this.btnConfirm = (com.google.android.material.button.MaterialButton) bindings[14];
        this.tvMessage = (android.widget.TextView) bindings[15];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // This runs last, after every field is assigned and the root is tagged, and it schedules
        // the first bind.
        invalidateAll();
    }

    @NonNull
    public static MoneyTransferFinalizeBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the view has no parent layout params, and it is neither attached nor
        // taken from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoneyTransferFinalizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params unless attachToParent is true.
        View view = inflater.inflate(R.layout.money_transfer_finalize, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new MoneyTransferFinalizeBinding(null, view);
    }

    @NonNull
    public static MoneyTransferFinalizeBinding bind(@NonNull View view) {
        // The view passed in must be this layout's root, because it becomes slot 0 and the object
        // that getRoot casts.
        return new MoneyTransferFinalizeBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // The cast throws ClassCastException unless money_transfer_finalize has a LinearLayout
        // root.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any earlier bits with the single pending bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock that every writer holds.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so no id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so clearing the flag is all the bind does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
