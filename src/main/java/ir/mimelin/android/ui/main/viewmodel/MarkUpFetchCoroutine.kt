/*
 * Fetches markup for the given key from the data manager.
 */
package ir.mimelin.android.ui.main.viewmodel

import markup.MarkupResponse

suspend fun MarkUpFetchCoroutine(model: MainViewModel, key: String): MarkupResponse =
    MainViewModel.getDataManagerOf(model).getMarkup(key)
