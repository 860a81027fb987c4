/*
 * Builds the main screen's view tree in code: a constraint layout stacking the main toolbar, a
 * hidden content bar, a fragment host and a bottom navigation bar. Kotlin initializes the
 * properties in declaration order, so every child view already exists when root's initializer adds
 * and constrains them. Views are created with NO_ID and get an id from existingOrNewId only where
 * a constraint has to reference them. Navigation goes through the fragment host: the toolbar's
 * profile click looks up the nav controller from that container when the click happens.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.findNavController
import androidx.navigation.navOptions
import app.ui.layout.ToolbarView
import app.ui.layout.appBarLayoutUi
import app.ui.layout.createDivider
import app.util.hairlineWidth
import app.util.hide
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.widget.MainToolbar
import ir.mimelin.android.R as MaterialR
import android.view.ViewGroup
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles
import splitties.views.existingOrNewId
import splitties.views.imageResource

class MainScreenLayout(override val ctx: Context) : MainView {

  /**
   * Only its ctx is read, as the context for the bottom navigation bar.
   */
  private val toolbarUi = MaterialComponentsStyles(ctx)

  /**
   * App bar shown in the content bar; its logo opens the shop, and its action bar gets a centered
   * check icon.
   */
  private val contentUi: ToolbarView = appBarLayoutUi(
      titleResId = R.string.main_screen_layout_title_res_id,
      logoOnClick = {
        if (ctx is Activity) {
          val intent = Intent(ctx, ShopActivity::class.java)
          // The "t" extra passes the Transaction id type value to the shop screen.
          intent.putExtra("t", ProductsRequest.IdType.Transaction.value)
          ctx.startActivity(intent)
        }
      },
      logoIcon = R.drawable.ic_card_gift,
      actionBarBuilder = {
        val container = contentContainer
        val imageView = this.ctx.viewFactory.invoke(ImageView::class.java, this.ctx.wrapCtxIfNeeded(0))
        imageView.id = View.NO_ID
        imageView.imageResource = R.drawable.ic_check_circle_secondary_24dp
        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        container.addView(imageView, params)
        setToolbarVisible(true)
      }
  )

  /**
   * Holds the app bar and a hairline divider under it; it starts hidden via hide().
   */
  private val contentLayout: LinearLayout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
    id = View.NO_ID
    orientation = LinearLayout.VERTICAL
    hide()
    addView(contentUi.root, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    addView(createDivider(), LinearLayout.LayoutParams(MATCH_PARENT, context.hairlineWidth))
  }

  private var ready: Boolean = true

  /** The main toolbar, above the content bar: its profile image opens the profile section. */
  val mainToolbar: MainToolbar = MainToolbar(ctx).apply {
    binding.ivProfile.setOnClickListener {
      // launchSingleTop keeps repeated taps from stacking copies of the profile destination when
      // it is already on top.
      fragmentContainer.findNavController().navigate(R.id.nav_profile, null, navOptions { launchSingleTop = true })
    }
  }

  override val bottomNavigation: BottomNavigationView = BottomNavigationView(
      toolbarUi.ctx.wrapCtxIfNeeded(0),
      null,
      MaterialR.attr.Widget_MaterialComponents_BottomNavigationView
  ).apply {
    id = View.NO_ID
    tag = "bottomNavigationView"
    labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
    // The first matching state wins, so unchecked items take the first color and checked items the
    // second.
    val navigationBarColorState = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        ),
        intArrayOf(
            ContextCompat.getColor(context, R.color.cart_summary_view3_value_2),
            ContextCompat.getColor(context, R.color.address_card_view_icon_tint_resource)
        )
    )
    // Density times zero is 0, so the bar is flat; the divider placed over its top edge marks the
    // boundary.
    elevation = context.resources.displayMetrics.density * 0f
    itemTextColor = navigationBarColorState
    itemIconTintList = navigationBarColorState
    itemRippleColor = ContextCompat.getColorStateList(
        context,
        R.color.address_card_view_ripple_color
    )
  }

  override val fragmentContainer: FragmentContainerView = FragmentContainerView(ctx).apply {
    // Fragments are added by container id, so unlike its NO_ID siblings this view needs a fixed
    // id.
    id = R.id.nav_host_fragment
  }

  override val root: ConstraintLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
    id = View.NO_ID
    // API 17 added start/end margins; the checks below read and write those there and left/right
    // margins on older versions.
    val sdkInt = Build.VERSION.SDK_INT
    // Width 0 means match constraints, so the toolbar spans the parent from start to end at the
    // top.
    addView(mainToolbar, lParams(0, WRAP_CONTENT).apply {
      topToTop = PARENT_ID
      startToStart = PARENT_ID
      endToEnd = PARENT_ID
      validate()
    })
    // each constraint is set while keeping the margins already present in the params
    addView(getContentLayout(), lParams(0, 0).apply {
      width = 0
      height = WRAP_CONTENT
      val keptTop = topMargin
      // existingOrNewId gives the toolbar a generated id if it still has NO_ID, since constraints
      // refer to views by id.
      topToBottom = mainToolbar.existingOrNewId
      topMargin = keptTop
      val keptStart = if (sdkInt >= 17) marginStart else leftMargin
      startToStart = PARENT_ID
      if (sdkInt >= 17) marginStart = keptStart else leftMargin = keptStart
      val keptEnd = if (sdkInt >= 17) marginEnd else rightMargin
      endToEnd = PARENT_ID
      if (sdkInt >= 17) marginEnd = keptEnd else rightMargin = keptEnd
      validate()
    })
    // Pinned to the parent's bottom and stretched across its full width.
    addView(bottomNavigation, lParams(0, 0).apply {
      width = 0
      height = WRAP_CONTENT
      val keptBottom = bottomMargin
      bottomToBottom = PARENT_ID
      bottomMargin = keptBottom
      val keptStart = if (sdkInt >= 17) marginStart else leftMargin
      startToStart = PARENT_ID
      if (sdkInt >= 17) marginStart = keptStart else leftMargin = keptStart
      val keptEnd = if (sdkInt >= 17) marginEnd else rightMargin
      endToEnd = PARENT_ID
      if (sdkInt >= 17) marginEnd = keptEnd else rightMargin = keptEnd
      validate()
    })
    addView(createDivider(), lParams(MATCH_PARENT, context.hairlineWidth).apply {
      val keptTop = topMargin
      val keptGoneTop = goneTopMargin
      // Aligning the divider's top with the bar's top draws it over the bar's upper edge.
      topToTop = bottomNavigation.existingOrNewId
      topMargin = keptTop
      goneTopMargin = keptGoneTop
      validate()
    })
    // A 0 by 0 size lets the constraints fill it: from below the content bar down to the top of
    // the bottom navigation.
    addView(fragmentContainer, lParams(0, 0).apply {
      val keptTop = topMargin
      val keptGoneTop = goneTopMargin
      topToBottom = getContentLayout().existingOrNewId
      topMargin = keptTop
      // goneTopMargin is the margin used when the content bar is gone.
      goneTopMargin = keptGoneTop
      val keptStart = if (sdkInt >= 17) marginStart else leftMargin
      startToStart = PARENT_ID
      if (sdkInt >= 17) marginStart = keptStart else leftMargin = keptStart
      val keptEnd = if (sdkInt >= 17) marginEnd else rightMargin
      endToEnd = PARENT_ID
      if (sdkInt >= 17) marginEnd = keptEnd else rightMargin = keptEnd
      val keptBottom = bottomMargin
      val keptGoneBottom = goneBottomMargin
      bottomToTop = bottomNavigation.existingOrNewId
      bottomMargin = keptBottom
      goneBottomMargin = keptGoneBottom
      validate()
    })
  }

  /**
   * Returns the same content bar instance that root constrains the fragment host against.
   */
  fun getContentLayout(): LinearLayout {
    return contentLayout
  }
}
