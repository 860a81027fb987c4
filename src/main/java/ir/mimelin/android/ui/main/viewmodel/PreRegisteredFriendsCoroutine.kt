/*
 * Fetches all pre-registered friends through the view model's data manager.
 */
package ir.mimelin.android.ui.main.viewmodel

import model.InviteResponses

suspend fun PreRegisteredFriendsCoroutine(model: MainViewModel): InviteResponses =
    MainViewModel.getDataManagerOf(model).getAllPreRegisteredFriends()
