/*
 * Binds one offer row of the item_offer layout. setOffer marks the binding dirty and schedules a
 * rebind, and executeBindings writes the offer's company name, tariff, base tariff and total
 * discount texts. The tap handler is installed once in the constructor and reads mListener and
 * mOffer at tap time, so setListener needs no rebind to take effect. setViewModel and setListener
 * only store their value, and neither marks the binding dirty.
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
 * Binding for layout item_offer: one field per view that its callers use.
 */
public class ItemOfferBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // Seven ids fill slots 1 to 7, hence the array size 8 passed to mapBindings.
        sViewsWithIds.put(R.id.ivArrow, 1);
        sViewsWithIds.put(R.id.tvDiscount, 2);
        sViewsWithIds.put(R.id.tvDiscountValue, 3);
        sViewsWithIds.put(R.id.tvCompanyName, 4);
        sViewsWithIds.put(R.id.tvTariff, 5);
        sViewsWithIds.put(R.id.linear, 6);
        sViewsWithIds.put(R.id.tvBaseTariff, 7);
    }

    @NonNull
    public final android.widget.ImageView ivArrow;
    @NonNull
    public final android.widget.TextView tvDiscount;
    @NonNull
    public final android.widget.TextView tvDiscountValue;
    @NonNull
    public final android.widget.TextView tvCompanyName;
    @NonNull
    public final android.widget.TextView tvTariff;
    @NonNull
    public final android.widget.LinearLayout linear;
    @NonNull
    public final android.widget.TextView tvBaseTariff;

    /** The row's variables: the offer shown, the list's filter, and who hears a tap on the row. */
    @Nullable
    private offer.OfferData mOffer;
    @Nullable
    private ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity.FilterState mViewModel;
    /**
     * Read when the row is tapped, not when bindings run, so a listener set after the last rebind
     * still gets the next tap.
     */
    @Nullable
    private app.insurance.ui.OfferListView mListener;

    public ItemOfferBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, sViewsWithIds));
    }

    public ItemOfferBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.ivArrow = (android.widget.ImageView) bindings[1];
        this.tvDiscount = (android.widget.TextView) bindings[2];
        this.tvDiscountValue = (android.widget.TextView) bindings[3];
        this.tvCompanyName = (android.widget.TextView) bindings[4];
        this.tvTariff = (android.widget.TextView) bindings[5];
        this.linear = (android.widget.LinearLayout) bindings[6];
        this.tvBaseTariff = (android.widget.TextView) bindings[7];
        // Installed before setRootTag and the first rebind; a tap with no listener or no offer
        // does nothing, and a click passes the offer held at tap time.
        root.setOnClickListener(v -> {
            if (mListener != null && mOffer != null) mListener.onOfferClicked(mOffer);
        });
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first bind; until setOffer is called it finds a null offer and leaves the
        // texts as the layout defined them.
        invalidateAll();
    }

    @NonNull
    public static ItemOfferBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOfferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_offer, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new ItemOfferBinding(null, view);
    }

    @NonNull
    public static ItemOfferBinding bind(@NonNull View view) {
        return new ItemOfferBinding(null, view);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for every id; callers must use setOffer, setViewModel and setListener
        // directly.
        return false;
    }

    /**
     * The only setter that requests a rebind; new offer texts appear after the scheduled
     * executeBindings runs.
     */
    public void setOffer(@Nullable offer.OfferData offer) {
        this.mOffer = offer;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public offer.OfferData getOffer() {
        return mOffer;
    }

    public void setViewModel(@Nullable ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity.FilterState viewModel) {
        // Stores the value only, without setting a dirty bit or requesting a rebind.
        this.mViewModel = viewModel;
    }

    @Nullable
    public ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity.FilterState getViewModel() {
        return mViewModel;
    }

    public void setListener(@Nullable app.insurance.ui.OfferListView listener) {
        // No rebind is needed because the click handler from the constructor looks the listener up
        // on each tap.
        this.mListener = listener;
    }

    @Nullable
    public app.insurance.ui.OfferListView getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flag is cleared first, so a setOffer that lands during this bind sets it again
            // and triggers a fresh pass.
            mDirtyFlags = 0;
        }
        // A local copy keeps all four texts from one offer even if setOffer swaps mOffer mid-bind.
        offer.OfferData shown = mOffer;
        // A null offer skips every setText, so the views keep whatever text they held from an
        // earlier bind.
        if (shown != null) {
            tvCompanyName.setText(shown.getCompanyName());
            tvTariff.setText(shown.getTariffText());
            tvBaseTariff.setText(shown.getBaseTariffText());
            tvDiscountValue.setText(shown.getTotalDiscountText());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
