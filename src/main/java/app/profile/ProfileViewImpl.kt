/*
 * Builds the profile screen from plain Android views: three styled texts in a padded header, then
 * a rows container rebuilt on each showRows call, both inside one ScrollView. The scroll listener
 * calls the registered toggle listener only when the position crosses the top, and setStartState
 * moves the same position from outside.
 */
package app.profile

import account.UserProfile
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.util.FontUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.sections.profile.ProfileRowModel
import splitties.resources.color
import user.RolesResponse

/**
 * The profile screen: a header with the user's name, phone and plan (role), then one
 * [ProfileRowView] a row. The header scrolls with the rows; leaving or reaching the top is the
 * toggle between the end and the start state.
 */
class ProfileViewImpl(
    override val ctx: Context,
    private val onClickListener: (View, ProfileRowModel) -> Unit
) : ProfileView {

    private fun text(sizeSp: Float, colorRes: Int) = TextView(ctx).apply {
        textSize = sizeSp
        setTextColor(ctx.color(colorRes))
        typeface = FontUtils.getTypeface(ctx)
    }

    private val nameView = text(18f, R.color.text_black)
    private val phoneView = text(14f, R.color.text_gray)
    private val planView = text(14f, R.color.blue_text)

    private val header = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        // 16dp in pixels: on a density-2 screen this is 32px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(nameView)
        addView(phoneView)
        addView(planView)
    }

    private val rowsLayout = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }

    /**
     * A no-op until setOnToggleListener replaces it, so earlier scrolls report nothing.
     */
    private var onToggleListener: (Boolean) -> Unit = {}

    override val root: ScrollView = ScrollView(ctx).apply {
        addView(LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(header, MATCH_PARENT, WRAP_CONTENT)
            addView(rowsLayout, MATCH_PARENT, WRAP_CONTENT)
        }, MATCH_PARENT, WRAP_CONTENT)
        // Fires only on crossing the top: 0→40 reports false, 40→80 reports nothing, and 80→0
        // reports true.
        setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if ((scrollY == 0) != (oldScrollY == 0)) onToggleListener(scrollY == 0)
        }
    }

    override fun showRows(list: List<ProfileRowModel>) {
        // Clearing first makes repeated calls replace the rows instead of appending.
        rowsLayout.removeAllViews()
        list.forEach { row ->
            rowsLayout.addView(ProfileRowView(ctx).apply { bindRow(row, onClickListener) }.root, MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun showPlan(it: RolesResponse.Data.RoleGroup.UserRole) {
        planView.text = it.title
    }

    override fun showUser(user: UserProfile?) {
        nameView.text = user?.name.orEmpty()
        // phone is preferred and mobile is the fallback; with no user the text is null.
        phoneView.text = user?.phone ?: user?.mobile
    }

    override fun setOnToggleListener(listener: (Boolean) -> Unit) {
        onToggleListener = listener
    }

    override fun setStartState(isInStartState: Boolean) {
        // Before layout header.height is 0, so the end state scrolls nowhere until the header is
        // measured.
        root.scrollTo(0, if (isInStartState) 0 else header.height)
    }
}
