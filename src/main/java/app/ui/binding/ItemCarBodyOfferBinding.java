/*
 * Binds one offer row, where an offer and a selection listener drive the company name, formatted
 * price and discount texts and the row's click handler. Each of the three setters stores its
 * value, sets dirty bit 1 and schedules a rebind. The library then calls executeBindings, which
 * clears the bit and reads the current offer and listener into locals before writing the views.
 * The ten mapped child views, including a RecyclerView and an empty-state layout, are exposed as
 * fields, but executeBindings writes only three texts and the root's click listener.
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
 * Binding for layout item_car_body_offer: one field per view that its callers use.
 */
public class ItemCarBodyOfferBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Ten ids take slots 1 to 10, so mapBindings is asked for 11 slots including the root.
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.llEmptyState, 2);
        sViewsWithIds.put(R.id.tvDesc, 3);
        sViewsWithIds.put(R.id.tvDiscount, 4);
        sViewsWithIds.put(R.id.tvDiscountTitle, 5);
        sViewsWithIds.put(R.id.tvDiscountValue, 6);
        sViewsWithIds.put(R.id.linear, 7);
        sViewsWithIds.put(R.id.arrowImage, 8);
        sViewsWithIds.put(R.id.tvCompany, 9);
        sViewsWithIds.put(R.id.tvPrice, 10);
    }

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.LinearLayout llEmptyState;
    @NonNull
    public final android.widget.TextView tvDesc;
    @NonNull
    public final android.widget.TextView tvDiscount;
    @NonNull
    public final android.widget.TextView tvDiscountTitle;
    @NonNull
    public final android.widget.TextView tvDiscountValue;
    @NonNull
    public final android.widget.LinearLayout linear;
    @NonNull
    public final android.widget.ImageView arrowImage;
    @NonNull
    public final android.widget.TextView tvCompany;
    @NonNull
    public final android.widget.TextView tvPrice;
    /**
     * Offer shown by the row; null clears the three texts and the click handler on the next bind.
     */
    @Nullable
    protected carbodyoffer.CarBodyOffersResponse.CarBodyOffer mOffer;
    @Nullable
    protected Object mRequest;
    /**
     * Receives onOfferSelected with the bound offer when the row is tapped.
     */
    @Nullable
    protected carbodyui.OfferSelectionListener mListener;

    public ItemCarBodyOfferBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, INCLUDES, sViewsWithIds));
    }

    public ItemCarBodyOfferBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered, so changes inside the offer object reach the views
        // only through another setOffer or invalidateAll call.
        super(bindingComponent, root, 0);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.llEmptyState = (android.widget.LinearLayout) bindings[2];
        this.tvDesc = (android.widget.TextView) bindings[3];
        this.tvDiscount = (android.widget.TextView) bindings[4];
        this.tvDiscountTitle = (android.widget.TextView) bindings[5];
        this.tvDiscountValue = (android.widget.TextView) bindings[6];
        this.linear = (android.widget.LinearLayout) bindings[7];
        this.arrowImage = (android.widget.ImageView) bindings[8];
        this.tvCompany = (android.widget.TextView) bindings[9];
        this.tvPrice = (android.widget.TextView) bindings[10];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemCarBodyOfferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCarBodyOfferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_car_body_offer, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new ItemCarBodyOfferBinding(null, view);
    }

    @NonNull
    public static ItemCarBodyOfferBinding bind(@NonNull View view) {
        return new ItemCarBodyOfferBinding(null, view);
    }

    /**
     * The bit is shared by all three setters; executeBindings rereads every variable, so it does
     * not matter which one changed.
     */
    public void setOffer(@Nullable carbodyoffer.CarBodyOffersResponse.CarBodyOffer offer) {
        this.mOffer = offer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public carbodyoffer.CarBodyOffersResponse.CarBodyOffer getOffer() {
        return mOffer;
    }

    public void setRequest(@Nullable Object request) {
        this.mRequest = request;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public Object getRequest() {
        return mRequest;
    }

    /**
     * A new listener takes effect only at the next bind, since the click lambda captures the
     * listener read there.
     */
    public void setListener(@Nullable carbodyui.OfferSelectionListener listener) {
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public carbodyui.OfferSelectionListener getListener() {
        return mListener;
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, leaving exactly bit 1 set, the only bit this binding uses.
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
        // The typed setters are the only way to set offer, request or listener; the generic call
        // accepts no id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the variables are read, so a setter call that races with this bind
            // sets the bit again and gets its own rebind.
            mDirtyFlags = 0;
        }
        // Local copies keep the click lambda and the texts on one consistent offer and listener
        // even if the fields change during the bind.
        final carbodyoffer.CarBodyOffersResponse.CarBodyOffer offer = mOffer;
        final carbodyui.OfferSelectionListener listener = mListener;
        // A tap on the row picks its offer, once both the offer and the listener are bound.
        getRoot().setOnClickListener(listener == null || offer == null ? null : v -> listener.onOfferSelected(offer));
        // The row shows its insurer, price and discount.
        tvCompany.setText(offer == null ? null : offer.getCompanyName());
        // Prices go through TextExtensions.longFormatPrice; with a null offer each text is set to
        // null, which a TextView shows as empty.
        tvPrice.setText(offer == null ? null : app.util.TextExtensions.longFormatPrice(offer.getPrice()));
        tvDiscountValue.setText(offer == null ? null : app.util.TextExtensions.longFormatPrice(offer.getDiscount()));
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
