/*
 * Declares the login presenter contract, adding verification by code, password and phone.
 */
package app.auth

import app.flight.payment.PaymentTransferContract
import app.view.loading.LoadingView

interface LoginPresenter<V:LoadingView>:PaymentTransferContract<V>{
    fun verifyOtp(code:String,password:String,phone:String)



}
