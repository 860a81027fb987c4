/*
 * Runs the logout request wrapped in safeApiCall between showing and hiding progress, then wipes
 * session and cache and recreates the navigator's screen.
 */
package ir.mimelin.android.ui.main.viewmodel

import app.network.api.safeApiCall

suspend fun HandleIntentCoroutine(model: MainViewModel) {

    model.navigator?.showLoading()

    // The session is cleared whatever the logout call returns
    safeApiCall(navigator = model.navigator) { HandleIntentFetchCoroutine(model) }
    model.navigator?.hideProgress()
    // These steps run even when the navigator is null.
    MainViewModel.Companion.getDataManagerOf(model).clearSession()
    MainViewModel.Companion.getDataManagerOf(model).clearCache()
    MainViewModel.Companion.getDataManagerOf(model).setLoading(false)
    model.navigator?.recreate()
}
