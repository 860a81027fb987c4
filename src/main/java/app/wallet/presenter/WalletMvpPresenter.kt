/*
 * Wallet presenter contract; it adds nothing beyond PaymentTransferContract.
 */
package app.wallet.presenter

import app.flight.payment.PaymentTransferContract

interface WalletMvpPresenter <V : WalletMvpView> : PaymentTransferContract<V>
