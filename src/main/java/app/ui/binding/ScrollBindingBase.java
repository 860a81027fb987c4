/*
 * Declares the views of layout product_specification as final fields and leaves construction
 * details to a subclass. The protected constructor receives each view already resolved and stores
 * it. The static inflate and bind methods both build a ProductSpecificationBinding and return it
 * as this base type, so callers never name the implementation.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.R;

/**
 * Base binding for layout product_specification (a ScrollView root): holds the views that callers
 * use; ProductSpecificationBinding is its implementation.
 */
public abstract class ScrollBindingBase extends ViewDataBinding {

    /**
     * Each view field is assigned only in the constructor, from the argument of the same name.
     */
    @NonNull
    public final Button dismissButton;
    @NonNull
    public final Button mobileDataButton;
    @NonNull
    public final Button wifiButton;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final TextView titleCatalog;

    /**
     * localFieldCount goes straight to ViewDataBinding; the subclass decides how many fields it
     * observes.
     */
    protected ScrollBindingBase(Object bindingComponent, View root, int localFieldCount,
                                Button dismissButton, Button mobileDataButton, Button wifiButton,
                                Guideline guideline, ImageView shareButton, TextView titleCatalog) {
        super(bindingComponent, root, localFieldCount);
        this.dismissButton = dismissButton;
        this.mobileDataButton = mobileDataButton;
        this.wifiButton = wifiButton;
        this.guideline = guideline;
        this.shareButton = shareButton;
        this.titleCatalog = titleCatalog;
    }

    @NonNull
    public static ScrollBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This is the only inflate; unlike the other bindings, there is no overload without a
        // parent.
        View view = inflater.inflate(R.layout.product_specification, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        // The cast to DataBindingComponent selects the constructor overload taking that type when
        // null is passed.
        return new ProductSpecificationBinding((DataBindingComponent) null, view);
    }

    @NonNull
    public static ScrollBindingBase bind(@NonNull View view) {
        // Wraps an existing product_specification view in the same implementation type as inflate.
        return new ProductSpecificationBinding((DataBindingComponent) null, view);
    }
}
