/*
 * Builds the address screen as a vertical layout holding a toolbar, a divider and a fragment
 * container. The container hosts a navigation graph that starts with the given bundle. The toolbar
 * shows a delete icon only when an address exists, and deletion runs through the supplied callback
 * after the user confirms. The navigation host is attached in a later, posted step, and setTitle
 * can change the title afterwards.
 */
package app.address3

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import app.util.setSolidBackground
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.address.Address
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.ui.layout.createDeleteDialog
import app.ui.layout.createDivider
import app.ui.layout.createToolbarFromHost
import app.util.dividerHeight

class AddressContainerView(
    override val ctx: Context,
    val bundle: Bundle,
    val hasAddress: Boolean,
    val onDeleteAddress: () -> Unit,
) : AddressView {

    val navHostFragment: NavHostFragment
    private val titleBar = createToolbarFromHost(
        titleRes = R.string.toolbar_title_address_edit,
        actionIconRes = if (hasAddress) R.drawable.ic_delete else null,
        actionIconClickListener = {
            val address = bundle.getSerializable("address") as? Address
            ctx.createDeleteDialog(
                "آدرس",
                address?.title ?: ""
            ) {
                // Runs only after the user confirms the dialog.
                onDeleteAddress()
            }.show()
        },
    )

    private val fragmentContainer = FragmentContainerView(ctx).apply {
        // A generated id lets the transaction in attachNavHost target this container.
        id = View.generateViewId()
    }

    override val root: LinearLayout

    init {
        // The bundle becomes the navigation host's start arguments.
        navHostFragment = NavHostFragment.create(R.navigation.app_navigator,bundle)

        root = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            setSolidBackground(R.color.white)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            addView(
                titleBar.root,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            )
            addView(
                createDivider(),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight(context))
            )
            // Weight 1 gives the container all the height left below the toolbar and divider.
            addView(
                fragmentContainer,
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    .apply { weight = 1f }
            )
        }

        // Posting defers the fragment transaction until the container is attached, so the fragment
        // manager can find it by id.
        fragmentContainer.post(::attachNavHost)
    }

    /**
     * Precondition: ctx must be an AppCompatActivity, or the cast throws. Making the host the
     * primary navigation fragment lets it handle back navigation.
     */
    private fun attachNavHost() {
        (ctx as androidx.appcompat.app.AppCompatActivity)
            .supportFragmentManager
            .beginTransaction()
            .replace(fragmentContainer.id, navHostFragment)
            .setPrimaryNavigationFragment(navHostFragment)
            .commit()
    }


    override fun setTitle(title: String) {
        titleBar.setToolbarTitle(title)
    }
}
