package app.channels

import api.elements.ElementsResponse
import app.actions.Action2
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import markup.MarkupResponse
import user.LatestInviteesResponse

/**
 * What the invitees tab reads from the shared view model: the invited and registered friend
 * counts, the direct invitee count, last week's invitees, the referred persons, the invite banner
 * and its mark-ups, and the action channel ([Action2.ProfileAction] loads the counts,
 * [Action2.LogoutAction] the direct invitee count, [Action2.ReportAction] last week's invitees and
 * the referred persons, [Action2.SettingsAction] the banner).
 */
interface ChannelListView {
    fun observeEvents(): SendChannel<Action2>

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
