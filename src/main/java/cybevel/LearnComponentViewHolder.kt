/*
 * Holds one LearnItemView row, whose root becomes the item view, and passes each bound component
 * to it.
 */
package cybevel

import androidx.recyclerview.widget.RecyclerView
import app.learn.model.IncomeLearnResponse
import app.learn.view.LearnItemView

class LearnComponentViewHolder(private val binding: LearnItemView) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(data: IncomeLearnResponse.LearnComponent) {
        binding.bind(data)
    }

}
