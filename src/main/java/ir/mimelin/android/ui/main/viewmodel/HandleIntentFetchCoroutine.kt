/*
 * Calls logout with the device unique id, returning cart info.
 */
package ir.mimelin.android.ui.main.viewmodel

import model.CartInfo

suspend fun HandleIntentFetchCoroutine(model: MainViewModel): CartInfo =
    MainViewModel.getDataManagerOf(model).logout(MainViewModel.getDataManagerOf(model).getDeviceUniqueId())
