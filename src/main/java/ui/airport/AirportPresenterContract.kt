/*
 * Binds the payment transfer contract to AirportSearchView views, adding no members.
 */
package ui.airport

import app.flight.payment.PaymentTransferContract

interface AirportPresenterContract<V : AirportSearchView> : PaymentTransferContract<V>
