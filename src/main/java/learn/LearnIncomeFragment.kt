/*
 * Shows a paged list of learning components in a RecyclerView, with a loading layout shown while
 * the first refresh runs on an empty list. Paging data and markup results come from the
 * activity-scoped view model's flows, and user actions go back to it as MainAction events on its
 * events channel. Taps on a component go through handleActionUrl, which marks the component seen
 * and then either fetches a markup sheet, switches the host activity's tab, or starts an
 * ACTION_VIEW intent. Both markup paths share pendingJob, so only the latest markup collector
 * stays active.
 */
package learn

import app.actions.MainAction
import cybevel.LearnComponentAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.fullscreenvideo.FullScreenVideoActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.activity.PhotoViewerActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import splitties.dimensions.dip
import splitties.views.backgroundColorResource
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.scrollView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.padding
import app.util.LoadStateFooterFactory as FooterLoadStateAdapter
import app.util.Logger
import app.util.loadingLayout
import app.util.setVisible
import base.BaseFragment

class LearnIncomeFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; setUp's load-state collector uses it, so setUp must run after the
     * view is built.
     */
    private lateinit var loadingView: ScrollView

    /**
     * Built when the fragment is constructed, before any view exists; its callbacks run only
     * later, from item taps.
     */
    private val mAdapter = LearnComponentAdapter(
        onActionClick = this::handleActionUrl,
        onMarkupClick = { actionButton, componentId ->
            actionButton.markupKey?.let { markupKey ->
                lifecycleScope.launchWhenCreated {
                    // With a markup key, the sheet is shown first and the button's URL runs only
                    // on dismiss; without a key, the elvis branch runs the URL at once.
                    showLoading()
                    // The send runs in its own coroutine, so a send that suspends does not hold
                    // back the collector set up below.
                    lifecycleScope.launchWhenCreated {
                        viewModel.events.send(MainAction.OpenMarkupAction(markupKey))
                    }
                    // Cancelling the previous collector stops an earlier tap's sheet from
                    // appearing when markupsFlow emits for a newer key.
                    pendingJob?.cancel()
                    pendingJob = lifecycleScope.launchWhenCreated {
                        // Each emission pairs a key (first) with items (second); hideProgress runs
                        // on every emission, even one for another key or with no items.
                        viewModel.markupsFlow.collectLatest {
                            hideProgress()
                            // Example: tapping key A and then key B cancels A's collector, and if
                            // the flow still holds A's pair, this check skips it.
                            if (it.first == actionButton.markupKey && it.second.isNotEmpty()) {
                                MarkupBottomSheet(requireContext()).setTitle("راهنما")
                                    .setOnDismiss {
                                        // On dismiss, the button's actionUrl, if any, is handled
                                        // with the same componentId, so the component can be
                                        // marked seen.
                                        actionButton.actionUrl?.let { actionUrl ->
                                            handleActionUrl(
                                                actionUrl,
                                                componentId
                                            )
                                        }
                                    }
                                    .setButtonText(getString(R.string.ok))
                                    .setItems(it.second)
                                    .show()
                            }
                        }
                    }
                }
            } ?: actionButton.actionUrl?.let { handleActionUrl(it, componentId) }

        },
        onVideoClick = { videoUrl ->
            val intent = Intent(activity, FullScreenVideoActivity::class.java).apply {
                // The extra keys here and in the image intent are plain string literals that the
                // receiving activity has to read under the same names.
                putExtra("VIDEO_URL", videoUrl)
            }
            startActivity(intent)
        },
        onImageClick = { imageUrl ->
            val intent = Intent(activity, PhotoViewerActivity::class.java).apply {
                putExtra("param_url", imageUrl)
            }
            startActivity(intent)
        },
    )
    /**
     * Scoped to the activity, so this instance, with its events channel and flows, is shared with
     * the host activity.
     */
    private val viewModel: IncomeViewModel by activityViewModels<MainViewModel>()
    /**
     * Holds the active markup collector; each markup request replaces it.
     */
    private var pendingJob: Job? = null
    private lateinit var recyclerView: RecyclerView

    override fun setUp(view: View) {
        // CancelAction is sent each time setUp runs, before any subscription starts.
        lifecycleScope.launchWhenCreated { viewModel.events.send(MainAction.CancelAction) }

        lifecycleScope.launchWhenCreated {
            // collectLatest lets a new PagingData replace the one being submitted.
            viewModel.pagingFlow.collectLatest {
                mAdapter.submitData(it)
            }
        }

        lifecycleScope.launchWhenCreated {
            mAdapter.loadStateFlow.collectLatest { loadStates ->
                if (loadStates.refresh == LoadState.Loading && mAdapter.itemCount == 0) {
                    loadingView.setVisible(true)
                } else
                    loadingView.setVisible(false)
            }
        }
    }

    /**
     * Scans the loaded positions; getItemOrNull yields null for unloaded positions, so those are
     * skipped. Each match whose badge is unseen sends one ComponentAction, and the badge is set
     * seen only after the send returns.
     */
    private fun checkSendSeenAction(componentId: String) {
        for (position in 0 until mAdapter.itemCount) {
            val item = mAdapter.getItemOrNull(position)
            if (item?.id == componentId) {
                if (item.badge?.isSeen == false) {
                    lifecycleScope.launchWhenCreated {
                        viewModel.events.send(MainAction.ComponentAction(componentId))
                        item.badge?.isSeen = true
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        return requireContext().frameLayout {
            // Forces right-to-left layout for the whole container.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            backgroundColorResource = R.color.gray_extra_light

            val loading = requireContext().loadingLayout()
            // The loading layout is wrapped in the scroll view that setUp toggles; it is added
            // first, so it sits beneath the RecyclerView in z-order.
            loadingView = add(loading.context.scrollView {
                add(loading, lParams(matchParent, wrapContent))
                clipToPadding = false
                scrollBarSize = 0
                padding = dip(8)
                isVerticalScrollBarEnabled = false
            }, lParams(matchParent, matchParent))

            recyclerView = add(requireContext().recyclerView {
                layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                clipToPadding = false
                padding = dip(8)
                // The footer shows the list's append load state under the items; its retry lambda
                // does nothing.
                adapter = mAdapter.withLoadStateFooter(FooterLoadStateAdapter {})
            }, lParams(matchParent, matchParent))
        }
    }

    /**
     * Set by the host; it receives a page number when an internal link targets position 1.
     */
    private var pageListener: ((page: Int) -> Unit)? = null

    fun setPageListener(listener: (page: Int) -> Unit) {
        pageListener = listener
    }

    /**
     * Same request-and-collect sequence as a markup tap in the adapter, but nothing runs when the
     * sheet is dismissed.
     */
    private fun fetchMarkUp(markUpKey: String) {
        lifecycleScope.launchWhenCreated {
            showLoading()
            lifecycleScope.launchWhenCreated {
                viewModel.events.send(MainAction.OpenMarkupAction(markUpKey))
            }
            pendingJob?.cancel()
            pendingJob = lifecycleScope.launchWhenCreated {
                viewModel.markupsFlow.collectLatest {
                    hideProgress()
                    if (it.first == markUpKey && it.second.isNotEmpty()) {
                        MarkupBottomSheet(requireContext()).setTitle("راهنما")
                            .setButtonText(getString(R.string.ok))
                            .setItems(it.second)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * جهت باز کردن صفحه‌های داخلی با درطول یک Action دلخواه
     */
    private fun handleActionUrl(actionUrl: String, componentId: String) {
        Logger.logDebug("actionUrl ==> $actionUrl")
        // The component is marked seen before the URL is parsed, so a URL that fails below still
        // marks it.
        checkSendSeenAction(componentId)
        try {
            val uri = Uri.parse(actionUrl)
            Logger.logDebug(uri.scheme.toString())
            Logger.logDebug(uri.host.toString())
            if (uri.scheme?.lowercase() == "markupKey".lowercase()) {
                uri.host?.let { fetchMarkUp(markUpKey = it) }
            } else {
                if (uri.host == "links.example") {
                    // With last segment "main" and any query, the link is handled in the app:
                    // position and page go into the activity's intent as Int extras, null when
                    // missing or not numeric. An empty path throws here and ends in the catch
                    // below.
                    if (uri.pathSegments.last() == "main" && !uri.queryParameterNames.isNullOrEmpty()) {
                        requireActivity().intent.putExtra(
                            "position",
                            uri.getQueryParameter("position")?.toIntOrNull()
                        )
                        requireActivity().intent.putExtra(
                            "page",
                            uri.getQueryParameter("page")?.toIntOrNull()
                        )
                        (requireActivity() as MainActivity).selectStartTab()
                        // Example: "?position=1&page=3" posts a call to pageListener with 3; a
                        // missing or non-numeric page gives 0. Posting lets selectStartTab return
                        // before the listener runs.
                        if (uri.getQueryParameter("position")
                                ?.toIntOrNull() == 1
                        ) {
                            requireView().post {
                                pageListener?.invoke(
                                    uri.getQueryParameter("page")?.toIntOrNull() ?: 0
                                )
                            }
                        }
                    } else {
                        // Other paths on this host open as ACTION_VIEW, with every query parameter
                        // copied as a string extra.
                        Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)).apply {
                            for (queryParameterName in uri.queryParameterNames) {
                                putExtra(queryParameterName, uri.getQueryParameter(queryParameterName))
                            }
                            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                            startActivity(this)
                        }
                    }
                } else {
                    // Any other host opens as a plain ACTION_VIEW with the single-top flag.
                    Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)).apply {
                        flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        startActivity(this)
                    }

                }
            }

        } catch (e: Exception) {
            // Any exception, such as a malformed link or no activity to handle the intent, is only
            // printed, so the tap does nothing more.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun create() = LearnIncomeFragment()
    }
}
