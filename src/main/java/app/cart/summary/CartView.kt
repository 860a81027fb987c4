/*
 * Wraps a CartPanelView in an RTL ConstraintLayout with a NumberView badge over the panel's
 * top-start corner. Every listener setter forwards to panel, so CartView keeps no listener state
 * of its own. bind passes the cart to the panel and pushes packNumber into the badge. root is
 * assigned in init, which runs after the property initializers, so panel and numberView exist when
 * the layout is built.
 */
package app.cart.summary

import android.content.Context
import android.view.View
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.widget.NumberView
import splitties.dimensions.dip
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraint
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToStartOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.wrapContent
import app.util.applyBackground

class CartView(
    override val ctx: Context,
    onShopNameClick : (String) -> Unit
) : CartViewContract {

    /**
     * Only the panel present during init is added to root. A panel assigned later still receives
     * the forwarded calls but is not part of the layout.
     */
    var panel: CartPanel = CartPanelView(ctx, onShopNameClick)
    override val root: View
    val numberView : NumberView = NumberView(ctx)

    override fun setOnEditClick(listener: () -> Unit) {
        panel.setOnEditClick(listener)
    }

    override fun setOnRemoveClick(listener: () -> Unit) {
        panel.setOnRemoveClick(listener)
    }

    override fun bind(data: Cart) {
        panel.bind(data)
        numberView.setNumber(data.packNumber)
    }

    override fun setOnDeliveryMethodClick(listener: () -> Unit) {
        panel.setOnDeliveryMethodClick(listener)
    }

    override fun setOnCartChanged(listener: (Cart) -> Unit) {
        panel.setOnCartChanged(listener)
    }

    init {
        root = constraintLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            applyBackground(R.color.surface)
        }.apply {

            add(panel.root, lParams(matchConstraint, wrapContent) {
                startOfParent(dip(16))
                endOfParent(dip(16))
                // The 32dp top margin leaves room above the panel for the badge, which is offset
                // 12dp above the panel's top edge.
                topOfParent(dip(32))
            })

            // Number badge overlapping the panel's top-start corner
            add(frameLayout {
                // The badge is a 26dp square inside a wrap-content frame, and the frame carries
                // the negative offsets.
                add(numberView, lParams(dip(26), dip(26)))
            }, lParams(wrapContent, wrapContent) {
                topToTopOf(panel.root, dip(-12))
                startToStartOf(panel.root, dip(-12))
            })

        }
    }

}
