package app.channels

import account.UserProfile
import api.elements.ElementsResponse
import app.actions.MainAction
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import markup.MarkupResponse
import model.TransactionItem

/**
 * What the earn-income tab reads from the shared view model: the user's income, the latest
 * income transactions, today's profit, the income banner and its mark-ups, the minimum credit
 * transfer, and the action channel.
 */
interface SubscriptionView {
    fun actionChannel(): SendChannel<MainAction>

    /** The user with the income info. */
    fun observeInfo(): Flow<UserProfile?>

    /** The latest income transactions. */
    fun observeItems(): Flow<ArrayList<TransactionItem>?>

    /** Today's profit in rial. */
    fun observeTotal(): Flow<Long?>

    /** The income banner elements. */
    fun observeStatus(): Flow<ElementsResponse.Data?>

    /** Mark-ups loaded for a key: the key and its list. */
    fun observeMarkups(): Flow<Pair<String, ArrayList<MarkupResponse.Markup>>>

    /** The minimum credit transfer in rial, as text. */
    fun observeTitle(): StateFlow<String?>

    /** Forgets the mark-ups shown, so the same key opens them again. */
    fun dismissMarkup()

    /** Clears the income state before a refresh. */
    fun clearAll()
}
