/*
 * Shows the user's refer IDs in a list with their used and maximum counts, a deleted-invitees
 * count and an optional banner, all fed by flows from the activity-scoped view model. setUp wires
 * the click and refresh listeners, sends three startup actions onto the view model's event stream
 * and starts the collectors. The refer-ID, banner and markup collectors are kept in Job fields and
 * cancelled before restart. A banner tap sends an OpenMarkupAction with the banner's key, and the
 * filter collector opens a markup sheet only for an emission carrying that same key. setUp reads
 * the binding, so it depends on onCreateView having run first.
 */
package app.markup

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import markup.MarkupResponse
import user.DetailedReferIdsResponse
import app.actions.MainAction.LoginAction
import app.actions.MainAction.OpenMarkupAction
import app.actions.MainAction.SearchAction
import app.actions.MainAction.WalletAction
import app.channels.ChannelScreenView
import app.guide.GuideContract as MyIdsMvpPresenter
import app.ui.binding.MyIdsBinding
import app.ui.sheet.DialogBuilder
import app.util.FontUtils
import app.util.InviteFilterType
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.SubcategoryType
import app.util.loadImageAdjustHeight
import app.util.show
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.DeleteAndEditPopupView
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import org.jetbrains.anko.intentFor
import javax.inject.Inject

class MyIdsFragment : MyIdsBaseFragment(), MarkupView {
    /**
     * Guide markups copied in by setGuideMarkups; showInviteGuideSheet reads them and does nothing
     * while the list is empty.
     */
    private val markups = arrayListOf<MarkupResponse.Markup>()
    @Inject
    lateinit var mPresenter: MyIdsMvpPresenter<MarkupView>
    /**
     * Each loader cancels its previous job before launching a new one, so a swipe refresh never
     * leaves two collectors writing to the same views.
     */
    private var referIdsJob: Job? = null
    private var bannerJob: Job? = null
    private var markupJob: Job? = null

    companion object {
        fun newInstance() = MyIdsFragment()
    }

    /**
     * Set in onCreateView; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var layout: MyIdsBinding
    /**
     * Assigned in setUp, so every collector and callback that uses it must run after setUp.
     */
    private lateinit var mViewModel: ChannelScreenView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layout = MyIdsBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun setUp(view: View) {
        // Attached each time the view is set up and detached in onStop.
        mPresenter.attachView(this)
        mPresenter.reset()
        layout.swipeRefresh.setColorSchemeResources(
            R.color.blue,
            R.color.primary,
            R.color.green
        )
        // A refresh restarts only the refer-ID and banner collectors; the deleted-count collector
        // started in setUp keeps running.
        layout.swipeRefresh.setOnRefreshListener {
            getReferIds()
            getIdsBanner()
        }
        layout.deletedInviteesButton.setOnClickListener {
            startActivity(
                requireActivity().intentFor<SubcategoriesActivity>()
                    .putExtra("SHOW_TYPE", InviteFilterType.SHOW_DELETEDREFERID_INVITEES)
            )
        }
        layout.ivBanner.setOnClickListener {
            showInviteGuideSheet()
        }
        layout.addIdButton.setOnClickListener {
            addIdLauncher.launch(
                requireActivity().intentFor<AddUserIdActivity>()
            )
        }

        // Scoped to the activity, so this fragment shares one view model instance with its host
        // activity.
        mViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // Each startup action is sent from its own coroutine, started once the lifecycle reaches
        // CREATED.
        lifecycleScope.launchWhenCreated { mViewModel.observeEvents().send(SearchAction) }
        lifecycleScope.launchWhenCreated { mViewModel.observeEvents().send(LoginAction) }
        lifecycleScope.launchWhenCreated { mViewModel.observeEvents().send(WalletAction) }
        getReferIds()
        setDeletedReferIdsInvitees()

        getIdsBanner()
    }

    override fun showLoading() {
        layout.swipeRefresh.isRefreshing = true
    }

    override fun hideProgress() {
        layout.swipeRefresh.isRefreshing = false
    }


    /**
     * After the user confirms, calls isSubscribed with the id and then restarts the refer-ID
     * collector so the list is bound again; both steps wait until the fragment is resumed.
     */
    private fun showDeleteUserIdBottomSheet(id: String) {
        DialogBuilder(requireContext())
            .setMessage(getString(R.string.delete_id_explain, id))
            .setExtraMessage(getString(R.string.delete_id_explain_extra))
            .setPositiveText(R.string.delete)
            .setPositiveColor(ResourceUtils.getColor(requireActivity(), R.color.red))
            .setConfirmCallback(object : DialogBuilder.ConfirmCallback {
                override fun onConfirm() {
                    lifecycleScope.launchWhenResumed {
                        mViewModel.isSubscribed(id)
                        getReferIds()
                    }

                }
            }).show()
    }

    /**
     * registerForActivityResult has to run before the fragment is created, hence a property
     * initializer; it serves the add-ID button, and an OK result clears the view model selection.
     */
    private val addIdLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                mViewModel.clearSelection()
            }
        }

    /**
     * Receives the startActivityForResult calls made with codes 100 (guide sheet) and 111 (list
     * row); requestCode is not checked, so any OK result reattaches the presenter and clears the
     * selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            mPresenter.attachView(this)
            lifecycleScope.launchWhenCreated { mViewModel.clearSelection() }
        }
    }

    override fun onDestroyView() {
        // lifecycleScope follows the fragment, not its view, so collectors that write to the
        // binding are cancelled here; cancelChildren leaves the scope active for a recreated view.
        lifecycleScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onStop() {
        mPresenter.detachView()
        super.onStop()
    }

    /**
     * Copies the items instead of keeping the caller's list.
     */
    override fun setGuideMarkups(markups: ArrayList<MarkupResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    fun getIdsBanner() {
        // Local captured by both collectors and the click listener, so the markup collector
        // compares against the banner element emitted most recently.
        var element: Element? = null
        bannerJob?.cancel()
        bannerJob = lifecycleScope.launchWhenResumed {
            mViewModel.observeUserStatus().collectLatest { data ->
                if (data != null){
                    // Only the first element is used; an empty list yields null and the banner is
                    // left as it was.
                    element = if (data.getElements().isNotEmpty()) data.getElements().first() else null
                    element?.getPicture()?.getUrl()?.let {
                        layout.ivBanner.show()
                        layout.ivBanner.loadImageAdjustHeight(it, R.drawable.bg_inactive_primary_light)
                        // A banner with a markup key opens that markup when tapped
                        layout.ivBanner.setOnClickListener {
                            lifecycleScope.launchWhenCreated {
                                val markupKey = element?.getMarkupKey()
                                if (markupKey.isNullOrEmpty()) return@launchWhenCreated
                                // The spinner shown here is cleared by the markup collector on its
                                // next emission.
                                showLoading()
                                mViewModel.observeEvents().send(OpenMarkupAction(markupKey))
                            }
                        }

                    }
                }
            }
        }

        markupJob?.cancel()
        // Emissions are pairs of markup key and markups. Every emission hides the spinner, but a
        // sheet opens only when markups exist and the key matches the banner: ("k1", [m]) with
        // banner key "k1" shows a sheet, while ("k2", [m]) or an empty list only hides the
        // spinner.
        markupJob = lifecycleScope.launchWhenCreated {
            mViewModel.observeFilters().collectLatest {
                hideProgress()
                if (it.second.isEmpty() || it.first != element?.getMarkupKey()) return@collectLatest
                MarkupBottomSheet(requireContext())
                        .setTitle(element?.getTitle() ?: "")
                        .setButtonText(element?.getButtonText() ?: getString(R.string.ok))
                        .setOnOkClick { mViewModel.hideLoading() }
                        .setOnDismiss { mViewModel.hideLoading() }
                        .setMarkups(it.second)
                        .show()
            }
        }
    }

    private fun getReferIds() {
        // The spinner stays until showReferIdCount runs on the first non-null response.
        showLoading()
        referIdsJob?.cancel()
        referIdsJob = lifecycleScope.launchWhenResumed {
            // collectLatest cancels an unfinished handler when a newer response arrives; null
            // responses are skipped.
            mViewModel.observeDetails().collectLatest { response ->
                response?.let { bindReferIds(it) }
            }
        }
    }

    fun setDeletedReferIdsInvitees() {
        // Not stored in a Job, so each call adds another collector; setUp calls it once per view.
        lifecycleScope.launchWhenResumed {
            mViewModel.observeCount().collectLatest {
                it?.let { showDeletedCount(it.toLong()) }
            }
        }
    }

    fun showInviteGuideSheet(){
        if (markups.isEmpty()) return
        MarkupBottomSheet(requireContext())
                .setTitle(getString(R.string.haftadsi_make_invite_id_guide))
                .setButtonText(getString(R.string.continuation))
                .setMarkups(markups)
                .setOnOkClick {
                    // Result arrives in onActivityResult with request code 100.
                    startActivityForResult(requireActivity().intentFor<AddUserIdActivity>(), 100)
                }
                .show()
    }


    fun showReferIdCount(referIdCount: Int, maxReferIdCount: Int) {
        // Any exception, such as requireContext throwing once the fragment is detached, is
        // swallowed, leaving the count text and the spinner unchanged.
        try {
            // The count is padded with spaces and drawn at 24sp in mainColor; the suffix is a
            // fixed word followed by the maximum, drawn at 20sp in a transparent color. For 3 of
            // 5, the text reads " 3 " then the suffix ending in 5.
            val prefix = " $referIdCount "
            val suffix = "از$maxReferIdCount"
            val spannable = PriceFormatter.buildSpannable(
                prefix,
                suffix,
                ResourceUtils.getColor(requireContext(), R.color.mainColor),
                ResourceUtils.getColor(requireContext(), R.color.colorPrimaryTransparency),
                FontUtils.getRegularTypeface(requireContext()),
                (FontUtils.getRegularTypeface(requireContext())),
                24f, 20f
            )
            layout.referIdCountText.text = spannable
            hideProgress()
        } catch (ignored: Exception) {
        }
    }

    fun showDeletedCount(count: Long) {
        val prefix = PriceFormatter.format(count)
        // If either typeface is null the spannable is null and the text view is cleared.
        val spannable = FontUtils.getRegularTypeface(requireContext())?.let { regular ->
            FontUtils.getBoldTypeface(requireContext())?.let { bold ->
                PriceFormatter.buildSpannable(
                    prefix,
                    " نفر",
                    ResourceUtils.getColor(requireContext(), R.color.black),
                    ResourceUtils.getColor(requireContext(), R.color.textPrimaryTransparency),
                    regular,
                    bold,
                    20f, 12f
                )
            }
        }
        layout.deletedCountText.text = spannable

    }

    fun bindReferIds(response: DetailedReferIdsResponse) {
        // A fresh layout manager and adapter are built on every response rather than updating the
        // existing adapter.
        layout.idsRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        layout.idsRecyclerView.isNestedScrollingEnabled = false
        layout.idsRecyclerView.adapter =
            ReferIdsAdapter(response.getData().getMyReferIds())
        // Runs against the counts object, so both getters read from the same response.
        response.getData().getCounts().run {
            showReferIdCount(getReferIdCount(), getMaxReferIdCount())
        }

    }

    /**
     * Inner so rows can reach requireContext, startActivityForResult and the delete sheet of the
     * fragment.
     */
    inner class ReferIdsAdapter(private val myReferIds: List<DetailedReferIdsResponse.ReferId>) :
        RecyclerView.Adapter<ReferIdsAdapter.ReferIdViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferIdViewHolder {
            return ReferIdViewHolder(
                LayoutInflater.from(requireContext()).inflate(R.layout.item_my_ids,parent,false)
            )
        }

        override fun onBindViewHolder(holder: ReferIdViewHolder, position: Int) {
            holder.bind(myReferIds[position])
        }

        override fun getItemCount(): Int {
            return myReferIds.size
        }

        inner class ReferIdViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            private val idText = itemView.findViewById<TextView>(R.id.referIdText)
            private val ivMore: ImageView = itemView.findViewById(R.id.moreButton)
            private val container: FrameLayout = itemView.findViewById(R.id.container)

            /**
             * Listeners are set on every bind so a recycled holder acts on its current row's item.
             */
            fun bind(myReferId: DetailedReferIdsResponse.ReferId) {
                idText.text = myReferId.getId()
                ivMore.setOnClickListener {
                    DeleteAndEditPopupView(requireContext(), true, false)
                        .setOnDeleteClickListener {
                            // A null id opens no sheet, but the popup is dismissed either way.
                            myReferId.getId()?.let { referId -> showDeleteUserIdBottomSheet(referId) }
                            it?.dismiss()
                        }.show(ivMore)
                }
                container.setOnClickListener {
                    // setMyReferId is called on REFER_ID with this row's item before it goes into
                    // the intent under TYPE; the result comes back with request code 111.
                    startActivityForResult(requireActivity().intentFor<SubcategoriesActivity>()
                        .putExtra("TYPE", SubcategoryType.REFER_ID.apply { setMyReferId(myReferId) }),111
                    )
                }
            }
        }

    }


}
