/*
 * Shows a paging footer that holds a spinner and a retry button in the same centered spot.
 * onCreateViewHolder builds both views once per holder, and onBindViewHolder only switches which
 * one is visible for the current LoadState. The retry lambda given to the constructor runs when
 * the button is tapped.
 */
package app.util

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Footer of a paged list: a spinner while the next page loads, a retry button when it failed
 * (tapping it calls [retry]), nothing otherwise.
 */
class LoadStateFooterFactory(private val retry: () -> Unit) : LoadStateAdapter<LoadStateFooterFactory.FooterViewHolder>() {

    /**
     * The holder keeps direct references to both children, so binding never needs to search the
     * view tree.
     */
    class FooterViewHolder(
        val container: FrameLayout,
        val progress: ProgressBar,
        val retryButton: ImageButton
    ) : RecyclerView.ViewHolder(container)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): FooterViewHolder {
        val context = parent.context
        val container = FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Vertical padding only, so the 40dp child stays horizontally centered across the
            // full-width row.
            setPadding(0, ResourceUtils.dp(8), 0, ResourceUtils.dp(8))
        }
        val progress = ProgressBar(context)
        val retryButton = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_popup_sync)
            setBackgroundColor(android.graphics.Color.TRANSPARENT)
            setOnClickListener { retry() }
        }
        /**
         * A lambda rather than a shared value, so each child gets its own LayoutParams instance.
         */
        val center = { FrameLayout.LayoutParams(ResourceUtils.dp(40), ResourceUtils.dp(40), Gravity.CENTER) }
        container.addView(progress, center())
        container.addView(retryButton, center())
        return FooterViewHolder(container, progress, retryButton)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, loadState: LoadState) {
        // Loading shows only the spinner and Error shows only the button; NotLoading leaves both
        // hidden.
        holder.progress.setVisible(loadState is LoadState.Loading)
        holder.retryButton.setVisible(loadState is LoadState.Error)
    }
}
