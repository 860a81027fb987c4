package app.channels

import api.elements.ElementsResponse
import app.actions.MainAction
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import markup.MarkupResponse
import user.DetailedReferIdsResponse

/**
 * What the my-ids tab reads from the shared view model: the user's refer ids with their counts,
 * the count of invitees of deleted ids, the banner and its mark-ups, and the action channel
 * ([MainAction.SearchAction] loads the ids, [MainAction.LoginAction] the count, [MainAction.WalletAction]
 * the banner).
 */
interface ChannelScreenView {
    fun observeEvents(): SendChannel<MainAction>

    fun observeDetails(): Flow<DetailedReferIdsResponse?>

    fun observeCount(): Flow<Int?>

    fun observeUserStatus(): Flow<ElementsResponse.Data?>

    fun observeFilters(): Flow<Pair<String, ArrayList<MarkupResponse.Markup>>>

    /** Deletes the refer id [id], then loads the ids again. */
    suspend fun isSubscribed(id: String)

    /** Loads the ids again (after one was added). */
    fun clearSelection()

    fun hideLoading()
}
