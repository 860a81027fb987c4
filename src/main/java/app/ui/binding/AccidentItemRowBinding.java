/*
 * Data binding class for the accident_item_row layout: it finds the fourteen views with ids in one
 * pass and exposes them as typed fields on a LinearLayout root. The static sViewsWithIds table
 * gives each id its slot, mapBindings fills a 15-slot array, and the three-argument constructor
 * casts each slot into its field. The layout declares no variables, so setVariable accepts no id
 * and executeBindings only clears the dirty flag. inflate and bind both end in the two-argument
 * constructor.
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
 * Binding for layout accident_item_row: one field per view that its callers use.
 */
public class AccidentItemRowBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvType, 1);
        sViewsWithIds.put(R.id.tvDate, 2);
        sViewsWithIds.put(R.id.tvProvince, 3);
        sViewsWithIds.put(R.id.tvLocation, 4);
        sViewsWithIds.put(R.id.tvCarColor, 5);
        sViewsWithIds.put(R.id.tvPlateNumber, 6);
        sViewsWithIds.put(R.id.tvCulprit, 7);
        sViewsWithIds.put(R.id.tvStationName, 8);
        sViewsWithIds.put(R.id.tvReason, 9);
        sViewsWithIds.put(R.id.tvVin, 10);
        sViewsWithIds.put(R.id.ivExpand, 11);
        sViewsWithIds.put(R.id.linearItems, 12);
        sViewsWithIds.put(R.id.ivArrow, 13);
        sViewsWithIds.put(R.id.frameContainer, 14);
    }

    @NonNull
    public final android.widget.TextView tvType;
    @NonNull
    public final android.widget.TextView tvDate;
    @NonNull
    public final android.widget.TextView tvProvince;
    @NonNull
    public final android.widget.TextView tvLocation;
    @NonNull
    public final android.widget.TextView tvCarColor;
    @NonNull
    public final android.widget.TextView tvPlateNumber;
    @NonNull
    public final android.widget.TextView tvCulprit;
    @NonNull
    public final android.widget.TextView tvStationName;
    @NonNull
    public final android.widget.TextView tvReason;
    @NonNull
    public final android.widget.TextView tvVin;
    @NonNull
    public final android.widget.ImageView ivExpand;
    @NonNull
    public final android.widget.LinearLayout linearItems;
    @NonNull
    public final android.widget.ImageView ivArrow;
    @NonNull
    public final android.widget.LinearLayout frameContainer;

    public AccidentItemRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots hold the root at 0 and the ids mapped to 1 through 14, the highest value in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, INCLUDES, sViewsWithIds));
    }

    public AccidentItemRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields; none exist, so onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0);
        // Each cast must match the view's class in the layout at that id; a mismatch throws
        // ClassCastException here.
        this.tvType = (android.widget.TextView) bindings[1];
        this.tvDate = (android.widget.TextView) bindings[2];
        this.tvProvince = (android.widget.TextView) bindings[3];
        this.tvLocation = (android.widget.TextView) bindings[4];
        this.tvCarColor = (android.widget.TextView) bindings[5];
        this.tvPlateNumber = (android.widget.TextView) bindings[6];
        this.tvCulprit = (android.widget.TextView) bindings[7];
        this.tvStationName = (android.widget.TextView) bindings[8];
        this.tvReason = (android.widget.TextView) bindings[9];
        this.tvVin = (android.widget.TextView) bindings[10];
        this.ivExpand = (android.widget.ImageView) bindings[11];
        this.linearItems = (android.widget.LinearLayout) bindings[12];
        this.ivArrow = (android.widget.ImageView) bindings[13];
        this.frameContainer = (android.widget.LinearLayout) bindings[14];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings, even though there is nothing to
        // bind.
        invalidateAll();
    }

    @NonNull
    public static AccidentItemRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes get no parent to build layout
        // params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccidentItemRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.accident_item_row, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new AccidentItemRowBinding(null, view);
    }

    @NonNull
    public static AccidentItemRowBinding bind(@NonNull View view) {
        // Wraps an already inflated view, which must be an accident_item_row root, since every
        // field is found by id and cast.
        return new AccidentItemRowBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // The root given to the constructor must be a LinearLayout for this cast to succeed.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0 is the only flag used, marking the whole binding dirty.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value set
            // before the first bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // false tells callers this layout declares no variable with that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound; clearing the flags is all that ends a pending rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
