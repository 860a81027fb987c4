package learn

import androidx.paging.PagingData
import app.actions.MainAction
import app.learn.model.IncomeLearnResponse
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import markup.MarkupResponse

/**
 * What the learn-income tab reads from the main screen's view model: the action channel, the
 * pages of learning components, and the mark-ups loaded for a key (the key and its list).
 */
interface IncomeViewModel {
    val events: SendChannel<MainAction>

    val pagingFlow: Flow<PagingData<IncomeLearnResponse.LearnComponent>>

    val markupsFlow: Flow<Pair<String, ArrayList<MarkupResponse.Markup>>>
}
