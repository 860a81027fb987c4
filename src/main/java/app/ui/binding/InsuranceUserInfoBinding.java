/*
 * Holds typed references to the fourteen mapped views of the insurance_user_info layout, whose
 * root getRoot casts to a NestedScrollView holding buttons, text inputs and their
 * TextInputLayouts. Both inflate overloads and bind end in the two-argument constructor, where
 * mapBindings walks the view tree into a 15-slot array. The next constructor then copies each slot
 * into its final field. No variables are declared, so the dirty flag only goes from 1 after
 * invalidateAll to 0 in executeBindings, which binds nothing.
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
 * Binding for layout insurance_user_info: one field per view that its callers use.
 */
public class InsuranceUserInfoBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings gets no include table to
     * follow.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Slot numbers run from 1 to 14 with no gaps; the largest, 14 for fieldPhone, is why the array
     * size passed to mapBindings is 15.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.submitButton, 1);
        sViewsWithIds.put(R.id.dateButton, 2);
        sViewsWithIds.put(R.id.fieldDay, 3);
        sViewsWithIds.put(R.id.fieldMonth, 4);
        sViewsWithIds.put(R.id.fieldYear, 5);
        sViewsWithIds.put(R.id.firstName, 6);
        sViewsWithIds.put(R.id.lastName, 7);
        sViewsWithIds.put(R.id.tilYear, 8);
        sViewsWithIds.put(R.id.tilMonth, 9);
        sViewsWithIds.put(R.id.tilDay, 10);
        sViewsWithIds.put(R.id.tilNationalId, 11);
        sViewsWithIds.put(R.id.fieldNationalId, 12);
        sViewsWithIds.put(R.id.tilPhone, 13);
        sViewsWithIds.put(R.id.fieldPhone, 14);
    }

    @NonNull
    public final com.google.android.material.button.MaterialButton submitButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton dateButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText fieldDay;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText fieldMonth;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText fieldYear;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText firstName;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText lastName;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilYear;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilMonth;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilDay;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilNationalId;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText fieldNationalId;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilPhone;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText fieldPhone;

    public InsuranceUserInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots means slot 0 for the root plus the fourteen mapped ids; a smaller count
        // would leave no room for fieldPhone's slot 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, INCLUDES, sViewsWithIds));
    }

    /**
     * Expects the array built by mapBindings; each cast throws ClassCastException if the view in a
     * slot is not the declared widget type.
     */
    public InsuranceUserInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.submitButton = (com.google.android.material.button.MaterialButton) bindings[1];
        this.dateButton = (com.google.android.material.button.MaterialButton) bindings[2];
        this.fieldDay = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.fieldMonth = (com.google.android.material.textfield.TextInputEditText) bindings[4];
        this.fieldYear = (com.google.android.material.textfield.TextInputEditText) bindings[5];
        this.firstName = (com.google.android.material.textfield.TextInputEditText) bindings[6];
        this.lastName = (com.google.android.material.textfield.TextInputEditText) bindings[7];
        this.tilYear = (com.google.android.material.textfield.TextInputLayout) bindings[8];
        this.tilMonth = (com.google.android.material.textfield.TextInputLayout) bindings[9];
        this.tilDay = (com.google.android.material.textfield.TextInputLayout) bindings[10];
        this.tilNationalId = (com.google.android.material.textfield.TextInputLayout) bindings[11];
        this.fieldNationalId = (com.google.android.material.textfield.TextInputEditText) bindings[12];
        this.tilPhone = (com.google.android.material.textfield.TextInputLayout) bindings[13];
        this.fieldPhone = (com.google.android.material.textfield.TextInputEditText) bindings[14];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is scheduled only after every field and the root tag are
        // set; it also replaces the all-ones initial value of mDirtyFlags with 1.
        invalidateAll();
    }

    @NonNull
    public static InsuranceUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Worked case: a parent holding 3 children with attachToParent true holds 4 after inflate, and
     * getChildAt(3) is the new root that gets bound.
     */
    @NonNull
    public static InsuranceUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.insurance_user_info, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new InsuranceUserInfoBinding(null, view);
    }

    @NonNull
    public static InsuranceUserInfoBinding bind(@NonNull View view) {
        return new InsuranceUserInfoBinding(null, view);
    }

    @NonNull
    @Override
    public androidx.core.widget.NestedScrollView getRoot() {
        // The cast holds only while the layout's root element is a NestedScrollView; any other
        // root type throws ClassCastException here.
        return (androidx.core.widget.NestedScrollView) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        // requestRebind is called after the lock is released and asks the library to schedule
        // executeBindings.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flag: invalidateAll sets 1
            // and executeBindings sets 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is all this pass does, since no view takes its value from a
            // variable; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
