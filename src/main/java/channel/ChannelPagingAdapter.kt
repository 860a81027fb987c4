package channel

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import model.Channel

/** Pages of channels, one row each (title, description, unread count); a tap goes to [onClick]. */
class ChannelPagingAdapter(
    private val onClick: (Channel) -> Unit
) : PagingDataAdapter<Channel, ChannelPagingAdapter.ChannelViewHolder>(DIFF) {

    class ChannelViewHolder(
        root: LinearLayout,
        val titleView: TextView,
        val descriptionView: TextView,
        val unreadView: TextView
    ) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val context = parent.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val title = TextView(context).apply { textSize = 16f }
        val description = TextView(context).apply { textSize = 12f }
        val unread = TextView(context).apply { textSize = 12f }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(description)
            addView(unread)
        }
        return ChannelViewHolder(root, title, description, unread)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = getItem(position) ?: return
        holder.titleView.text = channel.title
        holder.descriptionView.text = channel.description
        holder.unreadView.text = channel.unreadCount.toString()
        holder.unreadView.visibility = if (channel.unreadCount > 0) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(channel) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Channel>() {
            override fun areItemsTheSame(oldItem: Channel, newItem: Channel) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: Channel, newItem: Channel) =
                oldItem.id == newItem.id && oldItem.title == newItem.title && oldItem.unreadCount == newItem.unreadCount
        }
    }
}
