/*
 * Binds the norne_lia_finalize layout: a terms checkbox and text, a price text, a confirm button
 * and five invoice texts. It also carries two loosely typed variables, invoice and transaction.
 * Each setter stores its value, marks the binding dirty and schedules a rebind. executeBindings
 * then clears the flag and writes into the invoice texts, but only when the invoice is a
 * CarInvoiceData. It writes the company and car, the insured name, the document list, the delivery
 * details and the formatted price. Any other invoice value, null included, leaves those texts as
 * they were.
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
 * Binding for layout norne_lia_finalize: one field per view that its callers use, plus the variables they set.
 */
public class NorneLiaFinalizeBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot in the array from mapBindings; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        // The numbers match the constructor's indexes 1 to 9, and the array count of 10 adds the
        // root.
        sViewsWithIds.put(R.id.termsCheckBox, 1);
        sViewsWithIds.put(R.id.priceText, 2);
        sViewsWithIds.put(R.id.confirmButton, 3);
        sViewsWithIds.put(R.id.termsText, 4);
        sViewsWithIds.put(R.id.invoiceCompany, 5);
        sViewsWithIds.put(R.id.invoiceInsured, 6);
        sViewsWithIds.put(R.id.invoiceDocuments, 7);
        sViewsWithIds.put(R.id.invoiceDelivery, 8);
        sViewsWithIds.put(R.id.invoicePrice, 9);
    }

    @NonNull
    public final android.widget.CheckBox termsCheckBox;
    @NonNull
    public final android.widget.TextView priceText;
    @NonNull
    public final com.google.android.material.button.MaterialButton confirmButton;
    @NonNull
    public final ir.mimelin.android.widget.SpannableTextView termsText;
    @NonNull
    public final android.widget.TextView invoiceCompany;
    @NonNull
    public final android.widget.TextView invoiceInsured;
    @NonNull
    public final android.widget.TextView invoiceDocuments;
    @NonNull
    public final android.widget.TextView invoiceDelivery;
    @NonNull
    public final android.widget.TextView invoicePrice;
    /**
     * It is typed as Object, and executeBindings uses it only when it is a CarInvoiceData.
     */
    @Nullable
    protected Object mInvoice;
    /**
     * It is stored and returned through its own setter and getter, and setting it also schedules a
     * rebind.
     */
    @Nullable
    protected Object mTransaction;

    public NorneLiaFinalizeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots hold the nine ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, INCLUDES, sViewsWithIds));
    }

    public NorneLiaFinalizeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // termsText must be a SpannableTextView and confirmButton a MaterialButton, or these casts
        // throw ClassCastException.
        super(bindingComponent, root, 0);
        this.termsCheckBox = (android.widget.CheckBox) bindings[1];
        this.priceText = (android.widget.TextView) bindings[2];
        this.confirmButton = (com.google.android.material.button.MaterialButton) bindings[3];
        this.termsText = (ir.mimelin.android.widget.SpannableTextView) bindings[4];
        this.invoiceCompany = (android.widget.TextView) bindings[5];
        this.invoiceInsured = (android.widget.TextView) bindings[6];
        this.invoiceDocuments = (android.widget.TextView) bindings[7];
        this.invoiceDelivery = (android.widget.TextView) bindings[8];
        this.invoicePrice = (android.widget.TextView) bindings[9];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // This first bind runs before any variable is set, so mInvoice is still null and no
        // invoice text is written.
        invalidateAll();
    }

    @NonNull
    public static NorneLiaFinalizeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NorneLiaFinalizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.norne_lia_finalize, parent, attachToParent);
        // Attached, inflate returns the parent; the new view is its last child.
        if (attachToParent && parent != null) view = parent.getChildAt(parent.getChildCount() - 1);
        return new NorneLiaFinalizeBinding(null, view);
    }

    @NonNull
    public static NorneLiaFinalizeBinding bind(@NonNull View view) {
        return new NorneLiaFinalizeBinding(null, view);
    }

    /**
     * Both setters raise the same bit, so a change to either variable reruns the whole invoice
     * block.
     */
    public void setInvoice(@Nullable Object invoice) {
        // The value is stored before the flag is raised, so the rebind that follows sees it.
        this.mInvoice = invoice;
        synchronized(this) {
            // Or-ing keeps any bit that is already pending instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public Object getInvoice() {
        return mInvoice;
    }

    public void setTransaction(@Nullable Object transaction) {
        // Storing the transaction raises the same bit as the invoice, so the invoice texts are
        // written again from the current invoice.
        this.mTransaction = transaction;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public Object getTransaction() {
        return mTransaction;
    }

    @NonNull
    @Override
    public android.widget.LinearLayout getRoot() {
        // The cast throws ClassCastException unless norne_lia_finalize has a LinearLayout root.
        return (android.widget.LinearLayout) super.getRoot();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Reset to the one bit that both setters share.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check is true after any setter call until the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This returns false for every id, so invoice and transaction can be set only through
        // their setters, not by variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never reach here with anything to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flag is cleared before the views are written, so a setter called after this
            // point marks the binding dirty again.
            mDirtyFlags = 0;
        }
        // The layout's expressions: the invoice's insurer and car, insured, documents, delivery and price.
        if (mInvoice instanceof carinsurance.CarInvoiceData) {
            // The instanceof check above is false for null, so this cast only runs on a real
            // CarInvoiceData.
            carinsurance.CarInvoiceData invoice = (carinsurance.CarInvoiceData) mInvoice;
            // The root's context resolves the two format strings used below.
            android.content.Context context = getRoot().getContext();
            // For example, company A and car B give "A - B"; a null from either getter appears as
            // the text null through string concatenation.
            invoiceCompany.setText(invoice.getCompanyName() + " - " + invoice.getCarName());
            invoiceInsured.setText(invoice.getInsuredName());
            // A null document list becomes an empty string; otherwise the items are joined with a
            // comma and a space, so a list of X and Y gives "X, Y".
            invoiceDocuments.setText(context.getString(R.string.insurance_invoice_documents,
                    invoice.getDocuments() == null ? "" : android.text.TextUtils.join(", ", invoice.getDocuments())));
            // The city, time and address fill the format arguments of insurance_invoice_delivery
            // in that order.
            invoiceDelivery.setText(context.getString(R.string.insurance_invoice_delivery,
                    invoice.getDeliveryCity(), invoice.getDeliveryTime(), invoice.getAddress()));
            // Locale.US fixes the grouping to commas on any device, so 1250000 becomes 1,250,000;
            // %,d needs an integral price, or format throws IllegalFormatConversionException.
            invoicePrice.setText(String.format(java.util.Locale.US, "%,d", invoice.getPrice()));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
