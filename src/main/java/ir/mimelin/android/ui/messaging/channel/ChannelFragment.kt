/*
 * Shows a paged list of channels, using a view model shared with the host activity. The binding is
 * built in onCreateView. setUp then wires the adapter and launches coroutines. They feed paging
 * data from the view model into the adapter and end the swipe spinner once loaded items exist.
 * They also send RefreshAction events on page changes, on pull-to-refresh and on return from
 * ChannelActivity.
 */
package ir.mimelin.android.ui.messaging.channel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import app.util.LoadStateFooterFactory
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.messaging.channel.self.ChannelActivity
import kotlinx.coroutines.flow.collectLatest
import app.channels.ChannelPagingView
import base.BaseFragment
import app.ui.binding.ChannelLayoutBinding
import channel.ChannelPagingAdapter
import app.actions.MainAction
import org.jetbrains.anko.internals.AnkoInternals

class ChannelFragment : BaseFragment() {

    private lateinit var ui: ChannelLayoutBinding
    private val viewModel: ChannelPagingView
        get() = viewModelLazy.value as ChannelPagingView
    private lateinit var mAdapter: ChannelPagingAdapter

    // The view model is shared with the host activity
    private val viewModelLazy: Lazy<MainViewModel> =
        createViewModelLazy(
            MainViewModel::class,
            { requireActivity().viewModelStore },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    override fun setUp(view: View) {
        ui.swipeRefresh.isRefreshing = true
        // Tapping a channel opens ChannelActivity with the channel under the "CHANNEL" extra and
        // request code 1000, so onActivityResult runs when that activity returns.
        mAdapter = ChannelPagingAdapter { channel ->
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), ChannelActivity::class.java, arrayOf<Pair<String, Any?>>())
                    .putExtra("CHANNEL", channel), 1000)
        }
        lifecycleScope.launchWhenCreated {
            // Every emission of pages sends a refresh request back to the view model.
            viewModel.pages.collectLatest {
                viewModel.observeEvents().send(MainAction.RefreshAction(true))
            }
        }

        ui.recyclerView.adapter = mAdapter.withLoadStateHeaderAndFooter(
            LoadStateFooterFactory {},
            LoadStateFooterFactory {}
        )

        lifecycleScope.launchWhenCreated {
            // collectLatest cancels the previous inner collection whenever a new inner flow
            // arrives; a null flow submits nothing.
            viewModel.channelPages.collectLatest { pagingData ->
                pagingData?.collectLatest { channels ->
                    mAdapter.submitData(channels)
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            mAdapter.loadStateFlow.collectLatest { loadStates ->
                if (loadStates.refresh is LoadState.NotLoading) {
                    // An empty result leaves the spinner running, because only a non-empty list
                    // turns it off.
                    if (mAdapter.itemCount != 0)
                        ui.swipeRefresh.isRefreshing = false
                }
            }
        }

        ui.swipeRefresh.setOnRefreshListener {
            lifecycleScope.launchWhenCreated {
                // Clearing the adapter first shows an empty list until fresh data arrives.
                mAdapter.submitData(PagingData.empty())
                viewModel.observeEvents().send(MainAction.RefreshAction(true))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lifecycleScope.launchWhenCreated {
            // Any request code or result code triggers a refresh.
            viewModel.observeEvents().send(MainAction.RefreshAction(true))
        }
    }

    companion object {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ui must be assigned here before setUp reads it.
        ui = ChannelLayoutBinding(requireContext())
        return ui.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
