package app.channels

import api.elements.ElementsResponse
import app.actions.MainAction
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import markup.MarkupResponse
import user.LatestInviteesResponse

/**
 * What the invitees tab reads from the shared view model: the invited and registered friend
 * counts, the direct invitee count, last week's invitees, the referred persons, the invite banner
 * and its mark-ups, and the action channel ([MainAction.ProfileAction] loads the counts,
 * [MainAction.LogoutAction] the direct invitee count, [MainAction.ReportAction] last week's invitees and
 * the referred persons, [MainAction.SettingsAction] the banner).
 */
interface ChannelListView {
    fun observeEvents(): SendChannel<MainAction>

    fun observeState(): Flow<InviteCounts?>

    /** How many registered through the user, as text. */
    fun observeLabel(): Flow<String?>

    /** How many the user invited in the last week, as text. */
    fun observeMessage(): Flow<String?>

    fun observeList(): Flow<ArrayList<LatestInviteesResponse.ReferredPerson>?>

    fun observeFilterStatus(): Flow<ElementsResponse.Data?>

    fun observeFilters(): Flow<Pair<String, ArrayList<MarkupResponse.Markup>>>

    /** Loads the whole tab again. */
    fun refresh()

    fun hideLoading()

    /** Friends the user invited (pre-registered numbers) and how many of them registered. */
    class InviteCounts(val invitedCount: Long, val registeredCount: Long)
}
