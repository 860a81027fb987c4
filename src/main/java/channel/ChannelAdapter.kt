/*
 * Shows paged channel messages. Each holder's MessageItemView is built with the click callback,
 * and binding only hands it the message. The DIFF callback matches rows by message id and treats
 * two versions as equal in content when both id and time match.
 */
package channel

import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.messaging.channel.self.MessageWithFlow

/** Pages of channel messages, one MessageItemView per row; button taps go to [onClickListener]. */
class ChannelAdapter(
    private val onClickListener: (View, MessageWithFlow) -> Unit
) : PagingDataAdapter<MessageWithFlow, ChannelAdapter.MessageViewHolder>(DIFF) {

    class MessageViewHolder(val ui: MessageItemView) : RecyclerView.ViewHolder(ui.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder =
        MessageViewHolder(MessageItemView(parent.context, onClickListener)).apply {
            /**
             * Full width and wrapped height are set here because the item view is built in code
             * and has no inflating parent to supply layout params.
             */
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // getItem gives null for a paging placeholder; such a row is left unbound.
        getItem(position)?.let { holder.ui.setMessage(it) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<MessageWithFlow>() {
            override fun areItemsTheSame(oldItem: MessageWithFlow, newItem: MessageWithFlow) =
                oldItem.message.id == newItem.message.id

            override fun areContentsTheSame(oldItem: MessageWithFlow, newItem: MessageWithFlow) =
                oldItem.message.id == newItem.message.id && oldItem.message.time == newItem.message.time
        }
    }
}
