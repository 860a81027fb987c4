/*
 * Wraps an inflated activity_refund tree with a LinearLayout root and exposes eight child views:
 * two LinearLayouts, two TextViews and four ImageViews. The inflate overloads and bind all reach
 * the two-argument constructor. mapBindings places the root at slot 0 and each registered id at
 * its slot from the static map, and the constructor copies those slots into the final fields. No
 * variables are bound, so rebinding only clears a dirty flag.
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
 * Binding for layout activity_refund: one field per view that its callers use.
 */
public class ActivityRefundBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // The slot numbers below set the array index that each field reads in the constructor, so
        // a change here must be matched there and in the slot count.
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.stepsContainer, 2);
        sViewsWithIds.put(R.id.tvRefundAmount, 3);
        sViewsWithIds.put(R.id.tvPayWay, 4);
        sViewsWithIds.put(R.id.ivFirstStep, 5);
        sViewsWithIds.put(R.id.ivThirdStep, 6);
        sViewsWithIds.put(R.id.ivStepLine, 7);
        sViewsWithIds.put(R.id.ivSecondStep, 8);
    }

    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.LinearLayout stepsContainer;
    @NonNull
    public final android.widget.TextView tvRefundAmount;
    @NonNull
    public final android.widget.TextView tvPayWay;
    @NonNull
    public final android.widget.ImageView ivFirstStep;
    @NonNull
    public final android.widget.ImageView ivThirdStep;
    @NonNull
    public final android.widget.ImageView ivStepLine;
    @NonNull
    public final android.widget.ImageView ivSecondStep;

    public ActivityRefundBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at index 0 plus the eight ids mapped from 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, INCLUDES, sViewsWithIds));
    }

    public ActivityRefundBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each field takes its slot from the map, not from its name. For example, ivThirdStep
        // reads slot 6 and ivSecondStep reads slot 8, matching the put calls above.
        this.container = (android.widget.LinearLayout) bindings[1];
        this.stepsContainer = (android.widget.LinearLayout) bindings[2];
        // The TextView casts throw ClassCastException if the view under tvRefundAmount or tvPayWay
        // is not a TextView or a subclass of it.
        this.tvRefundAmount = (android.widget.TextView) bindings[3];
        this.tvPayWay = (android.widget.TextView) bindings[4];
        this.ivFirstStep = (android.widget.ImageView) bindings[5];
        this.ivThirdStep = (android.widget.ImageView) bindings[6];
        this.ivStepLine = (android.widget.ImageView) bindings[7];
        this.ivSecondStep = (android.widget.ImageView) bindings[8];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs after every field is assigned, so the first scheduled rebind sees a fully built
        // binding. hasPendingBindings stays true until that rebind runs.
        invalidateAll();
    }

    @NonNull
    public static ActivityRefundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRefundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_refund, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new ActivityRefundBinding(null, view);
    }

    @NonNull
    public static ActivityRefundBinding bind(@NonNull View view) {
        return new ActivityRefundBinding(null, view);
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // Fails with ClassCastException when the binding was created by bind on a root that is not
        // a LinearLayout.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Always false, since this layout declares no variables even though it exposes eight
        // views.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // None of the eight views gets a value here; clearing the flag is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
