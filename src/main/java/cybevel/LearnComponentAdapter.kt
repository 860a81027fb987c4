/*
 * Feeds paged learn components into a RecyclerView. Each row is built by LearnItemViewFactory,
 * which receives the four click callbacks so rows can report actions with a URL, component id or
 * media id. Items match by id, but their contents always count as changed.
 */
package cybevel

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.learn.model.IncomeLearnResponse
import app.learn.view.LearnItemViewFactory

class LearnComponentAdapter(
    private val onActionClick: (actionUrl: String, componentId: String) -> Unit,
    private val onMarkupClick: (moreAction: IncomeLearnResponse.MoreAction, componentId: String) -> Unit,
    private val onVideoClick: (mediaId: String) -> Unit,
    private val onImageClick: (url: String) -> Unit
) :
    PagingDataAdapter<IncomeLearnResponse.LearnComponent, LearnComponentViewHolder>(object :
        DiffUtil.ItemCallback<IncomeLearnResponse.LearnComponent>() {
        override fun areItemsTheSame(
            oldItem: IncomeLearnResponse.LearnComponent,
            newItem: IncomeLearnResponse.LearnComponent
        ): Boolean {
            return newItem.id == oldItem.id
        }

        override fun areContentsTheSame(
            oldItem: IncomeLearnResponse.LearnComponent,
            newItem: IncomeLearnResponse.LearnComponent
        ): Boolean {
            // Returning false makes DiffUtil treat every same-id item as changed, so it is rebound
            // each time a new list is diffed.
            return false
        }
    }) {

    // Any exception from getItem, such as a position outside the list, is turned into null instead
    // of being thrown.
    fun getItemOrNull(position: Int): IncomeLearnResponse.LearnComponent? {
        return try {
            getItem(position)
        } catch (e: Exception) {
            null
        }
    }

    override fun onBindViewHolder(holder: LearnComponentViewHolder, position: Int) {
        // getItem returns null for placeholders. Such rows are left unbound and keep whatever they
        // showed before.
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LearnComponentViewHolder {
        // viewType is ignored, so every row gets the same factory-built view.
        val context = parent.context

        return LearnComponentViewHolder(
            LearnItemViewFactory.create(
                context,
                onActionClick,
                onMarkupClick,
                onVideoClick,
                onImageClick
            )
        )
    }
}
