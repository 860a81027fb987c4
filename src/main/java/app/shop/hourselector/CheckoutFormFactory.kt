package app.shop.hourselector

import android.content.Context

/**
 * Creates a new [CheckoutForm].
 */
fun Context.create(hasCourier: Boolean,
                   hours: List<String>,
                   onHourChangeListener: (String) -> Unit,
                   hasPostal: Boolean,
                   onSubmitClickListener: (String, String, String, String?, String?) -> Unit)
        : CheckoutView =
        CheckoutForm(this, hasCourier, hours, onHourChangeListener, hasPostal, onSubmitClickListener)
