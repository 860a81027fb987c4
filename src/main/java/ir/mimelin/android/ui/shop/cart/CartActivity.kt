/*
 * Shows one vertical list of addresses, centred in a right-to-left FrameLayout with 32 dip margins
 * on either side. The list gets a fixed in-code list of three Address values that share one title.
 * Both callbacks given to AddressAdapter are empty, so nothing reacts when the adapter calls them.
 */
package ir.mimelin.android.ui.shop.cart

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import address.AddressAdapter
import dagger.hilt.android.AndroidEntryPoint
import dialog.LoadingDialog
import dialog.loadingDialog
import ir.mimelin.android.data.model.api.shop.address.Address
import org.jetbrains.anko.frameLayout
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView

@AndroidEntryPoint
class CartActivity : Hilt_CartActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialog = loadingDialog { }

        setContentView(frameLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            addView(recyclerView {
                layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                adapter = AddressAdapter(
                    listOf(
                        Address(title = "\u062e\u0627\u0646\u0647"),
                        Address(title = "\u062e\u0627\u0646\u0647"),
                        Address(title = "\u062e\u0627\u0646\u0647")
                    ), {

                    }, {

                    }
                )
            }, lParams(
                matchParent,
                wrapContent
            ) {
                // Centred within the FrameLayout; with match_parent width, the 32 dip side margins
                // set the list's actual width.
                gravity = Gravity.CENTER
                horizontalMargin = dip(32)
            })
        })
    }
}
