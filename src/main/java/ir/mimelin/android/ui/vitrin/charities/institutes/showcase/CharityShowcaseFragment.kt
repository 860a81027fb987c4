/*
 * Builds the charity showcase screen, a right-to-left column with an app bar holding one icon
 * button above a RecyclerView that a ShowcaseAdapter fills. setUp sends a retry action to the
 * activity-scoped view model and then collects its category lists, resetting store divider colors
 * before passing each list to the adapter. A clicked element is stored in element and then either
 * sent to the hosting activity's presenter as a markup request, which comes back through
 * showMarkups, or opened at once. showElement sends "charity" actions to a product activity, a
 * store screen or a categories screen by their idType, and hands every other action to the base
 * class.
 */
package ir.mimelin.android.ui.vitrin.charities.institutes.showcase

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment as AddressCardContract
import ir.mimelin.android.ui.vitrin.charities.institutes.showcase.CharityShowcaseFragmentDirections
import com.google.android.material.button.MaterialButton
import app.shop.view.BaseCharityViewModel
import app.shop.view.ShopAction as CharityAction
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.charities.baseActivity.BaseCharityActivity
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import app.flight.model.LayoutParamsFactory
import kotlinx.coroutines.flow.collectLatest
import app.ui.layout.appBarLayoutUi
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import ir.mimelin.android.R as MaterialR
import markup.MarkupResponse
import app.charity.model.ShopType
import ui.showcase2.ShowcaseAdapter
import splitties.resources.color
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

class CharityShowcaseFragment : AddressCardContract() {

    /**
     * Assigned in onCreateView, so reading it before the view is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * activityViewModels scopes the instance to the hosting activity, so it outlives this
     * fragment's view and is shared with other fragments of that activity.
     */
    private val viewModel: BaseCharityViewModel by activityViewModels<CharityViewModel>()

    /**
     * Last clicked element, null until the first click, kept so showMarkups can use its title and
     * button text and reopen it from the sheet button.
     */
    private var element: Element? = null

    /**
     * Built on first access, which happens in onCreateView when it is attached to the
     * RecyclerView.
     */
    private val adapter by lazy {
        // Category clicks navigate with query "all", component "shop" and the category id; more
        // clicks pass size and position as strings or null; product clicks start ShopActivity with
        // the product id type under "t" and the id under "i".
        ShowcaseAdapter(
            productType = ShopType.CHARITY,
            onCategoryClickListener = {
                val type = ShopType.CHARITY.type
                findNavController().navigate(
                    CharityShowcaseFragmentDirections.toCategoriesFragment(
                        "all", type, "shop", null, null, it.title ?: "", null, it.id
                    )
                )
            },
            onElementClickListener = {
                element = it
                val code = it.markupKey.orEmpty().ifEmpty { null }
                if (code != null) {
                    (requireActivity() as BaseCharityActivity).mPresenter.showMarkup(code)
                } else {
                    // Reached when markupKey is null or "": orEmpty turns null into "" and ifEmpty
                    // turns "" into null, so a key such as "abc" asks the presenter for markups
                    // first, while both missing cases open the element directly.
                    showElement(it)
                }
            },
            onProductClickListener = {
                val context = requireActivity()
                val intent = Intent(context, ShopActivity::class.java)
                intent.putExtra("t", ProductsRequest.IdType.Product.value)
                intent.putExtra("i", it.id)
                context.startActivity(intent)
            },
            onMoreClickListener = { query, title, componentType, size, position ->
                findNavController().navigate(
                    CharityShowcaseFragmentDirections.toCategoriesFragment(
                        query,
                        ShopType.CHARITY.type,
                        componentType,
                        size?.toString(),
                        position?.toString(),
                        title,
                        null,
                        null
                    )
                )
            },
            onStoreClickListener = { store ->
                findNavController().navigate(CharityShowcaseFragmentDirections.toStoreShowcaseFragment(store))
            },
            onCartNumberChangeListener = { productId, _ ->
                lifecycleScope.launchWhenCreated {
                }
            }
        )
    }

    /**
     * Does nothing when markups is null; the title and button text fall back to string resources
     * when element or its fields are null.
     */
    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
        markups?.let {
            MarkupBottomSheet(requireContext())
                .setTitle(element?.title ?: getString(R.string.haftadsi_business_guide))
                .setButtonText(element?.buttonText ?: getString(R.string.ok))
                .setOnButtonClick {
                    // Reads element when the button is pressed, so a newer click made before that
                    // opens the newer element; a null element reaches the base class through
                    // showElement's else branch.
                    showElement(element)
                }
                .setMarkups(it)
                .show()
        }
    }

    /**
     * launchWhenCreated suspends each block until the lifecycle is at least CREATED, and the two
     * blocks run as separate coroutines.
     */
    override fun setUp(view: View) {
        lifecycleScope.launchWhenCreated {
            viewModel.actions().send(CharityAction.RetryAction)
        }
        lifecycleScope.launchWhenCreated {
            // collectLatest cancels the handling of an older emission when a newer list arrives,
            // so only the latest list reaches the adapter.
            viewModel.observeCategories()
                .collectLatest {
                    // Stores keep the divider color as a resource id
                    it.forEach { pagingData ->
                        pagingData.stores?.forEach { store ->
                            store.dividerColor = R.color.divider_default
                        }
                    }
                    // Every store in every emission gets divider_default, so any divider color
                    // that came with the data is overwritten before display.
                    adapter.setItems(it)
                }
        }
    }

    /**
     * requireView throws if the view is gone when this is called; post then defers the dispatch to
     * the view's message queue.
     */
    override fun showElement(element: Element?) {
        requireView().post {
            // Charity actions open a product, a store or a category by the id in their params
            if (element?.action?.uri == "charity") {
                // If several params have the key "id", the first one is used; with none, or with
                // an empty value, nothing happens.
                element.action?.params?.firstOrNull { it.key == "id" }
                    ?.let {
                        it.value?.takeIf { it.isNotEmpty() }?.let { id ->
                            val idType = element.action?.params?.firstOrNull { it.key == "idType" }?.value
                            // A null or unrecognized idType matches no branch, so the click has no
                            // effect.
                            when (idType) {
                                "product" -> {
                                    val intent = Intent(activity, ShopActivity::class.java)
                                    intent.putExtra("i", id)
                                    intent.putExtra(
                                        "t",
                                        ProductsRequest.IdType.Product.value
                                    )
                                    // The charity product type extra is added here but not by the
                                    // adapter's product click listener.
                                    intent.putExtra("productType", ShopType.CHARITY)
                                    startActivity(intent)
                                }
                                "store" -> findNavController().navigate(
                                    CharityShowcaseFragmentDirections.toStoreShowcaseFragment(Store(shopId = id))
                                )
                                "category" -> findNavController().navigate(
                                    CharityShowcaseFragmentDirections.toCategoriesFragment(
                                        "all",
                                        ShopType.CHARITY.type,
                                        "shop",
                                        null,
                                        null,
                                        "\u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0647\u0627",
                                        null,
                                        id
                                    )
                                )
                            }
                        }
                    }

            } else {
                // Covers a null element and any action whose uri is not "charity".
                super.showElement(element)
            }
        }
    }

    /**
     * Uses the container's context, so when container is null the expression is null and no view
     * is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = container?.context?.verticalLayout {
        // Forces right-to-left child order whatever the device locale.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        backgroundColorResource = R.color.bg_default
        layoutParams = LayoutParamsFactory.create(LayoutParamsFactory.matchParent(), LayoutParamsFactory.matchParent())
        recyclerView = RecyclerView(requireContext())
        // A vertical, non-reversed list.
        recyclerView.layoutManager = LinearLayoutManager(
            null,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.adapter = adapter
        // The button goes into the app bar's actionIconsLayout, and the app bar root is added full
        // width and wrap height above the list.
        addView(context.appBarLayoutUi(R.string.charity) {
            val group = actionIconsLayout
            val layoutContext = this@verticalLayout.context
            // The corner radius is set to the full button height, which is more than half of it,
            // so both ends are fully rounded.
            val buttonRadius = layoutContext.resources.getDimension(R.dimen.button_height_size)
                .toInt()
            val button = MaterialButton(
                MaterialComponentsStyles(layoutContext).ctx.wrapCtxIfNeeded(0),
                null,
                MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
            )
            button.id = View.NO_ID
            button.id = View.NO_ID
            button.includeFontPadding = false
            button.iconTintMode = null
            button.iconTint = null
            button.typeface = ResourcesCompat.getFont(button.context, R.font.iran_yekan_web_medium)
            button.textSize = 10f
            button.setText(R.string.settings)
            button.iconGravity = MaterialButton.ICON_GRAVITY_START
            button.setTextColor(button.context.color(R.color.text_default))
            button.iconGravity = MaterialButton.ICON_GRAVITY_START
            // Converts 8dp to pixels; at a density of 2.0 that is 16px.
            button.iconPadding = (8 * button.context.resources.displayMetrics.density).toInt()
            // Zero insets let the background fill the full height set below.
            button.insetBottom = 0
            button.insetTop = 0
            button.setRippleColorResource(R.color.grey_pressed)
            button.setIconResource(R.drawable.ic_settings)
            button.cornerRadius = buttonRadius
            button.setHeight(button.context.resources.getDimension(R.dimen.button_height_size).toInt())

            // ColorStateList takes the first state that matches: an enabled button uses
            // primary_default and a disabled one uses disabled_default.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            )

            val colors = intArrayOf(
                ContextCompat.getColor(button.context, R.color.primary_default),
                ContextCompat.getColor(button.context, R.color.disabled_default),
            )
            button.backgroundTintList = ColorStateList(states, colors)
            // Opens the payment destination.
            button.setOnClickListener {
                findNavController().navigate(CharityShowcaseFragmentDirections.toPaymentFragment())
            }
            group.addView(button, LinearLayout.LayoutParams(wrapContent, wrapContent))
        }.root, LinearLayout.LayoutParams(matchParent, wrapContent))
        // Height 0 with weight 1 gives the list all the height left under the app bar.
        addView(recyclerView, LinearLayout.LayoutParams(matchParent, 0).apply {
            weight = 1f
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
