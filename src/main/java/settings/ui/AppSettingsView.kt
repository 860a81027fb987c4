/*
 * Builds a settings list screen in code: a vertical right-to-left layout holding a toolbar, a
 * divider and a RecyclerView that fills the remaining height. showSettings installs a new adapter
 * over the given list. Each view holder binds a model into an AppSettingViewImpl row and routes
 * its clicks. A row tap goes to the row's own toggle. A switch change flips the model's
 * switchState and then calls onItemClickListener.
 */
package settings.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.layout.ToolbarBuilder
import app.ui.layout.createDivider
import app.util.dividerHeight
import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingModel
import ir.mimelin.android.R
import splitties.views.dsl.core.wrapCtxIfNeeded
import views.LayoutParamsUtils

class AppSettingsView(override val ctx: Context) : AppSettingListView {

    /**
     * Inflated without a parent, so it has no layout params until root adds it with its own.
     */
    private val recyclerView = (ctx.wrapCtxIfNeeded(0)
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.recyclerview_with_scrollbars, null, false) as RecyclerView

    /**
     * Can be reassigned at any time: the adapter's lambda reads this property each time a row
     * fires, so a listener set after showSettings still takes effect.
     */
    override var onItemClickListener: (AppSettingModel) -> Unit = {}

    /**
     * Property initializers and init blocks run in declaration order, so recyclerView already
     * exists here and when root's initializer below adds it.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
    }

    override val root = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        orientation = LinearLayout.VERTICAL
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        // The toolbar is built from this view as host, with a fixed title resource, and spans the
        // full width.
        addView(
            ToolbarBuilder.createToolbarFromHost(this@AppSettingsView, 2131951742).root,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        addView(
            this@AppSettingsView.createDivider(),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ctx.dividerHeight())
        )
        // the list takes the remaining height
        addView(
            recyclerView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply { weight = 1f }
        )
    }

    override fun showSettings(data: MutableList<AppSettingModel>) {
        // Each call replaces the adapter, and the adapter holds the given list itself rather than
        // a copy; later changes to that list reach the rows only once the adapter is notified.
        recyclerView.adapter =
            AppSettingsAdapter(data) { onItemClickListener(it) }
    }

    private class AppSettingsAdapter(
        val items: MutableList<AppSettingModel>,
        private val onItemClickListener: (AppSettingModel) -> Unit
    ) : RecyclerView.Adapter<AppSettingViewHolder>() {
        //connect to our ViewHolder
        override fun onBindViewHolder(holder: AppSettingViewHolder, position: Int) {
            // position comes from RecyclerView and lies between 0 and getItemCount() - 1.
            holder.bind(items[position])
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSettingViewHolder {
            // Every holder gets a fresh row view built from the parent's context, and all holders
            // share the same click callback.
            return AppSettingViewHolder(
                AppSettingViewImpl(parent.context),
                onItemClickListener
            )
        }

        //return the number of the items
        override fun getItemCount(): Int {
            return items.size
        }
    }

    private class AppSettingViewHolder(
        private val ui: AppSettingView,
        private val onItemClickListener: (AppSettingModel) -> Unit
    ) : RecyclerView.ViewHolder(ui.root) {
        /**
         * Runs again each time a recycled row is reused, so every step here must fully replace the
         * previous row's state.
         */
        fun bind(data: AppSettingModel) {
            // Detach the previous row's listener before the new state is applied.
            ui.setOnClickListener { }
            ui.bindModel(data)
            // Reset on every bind, so recycled rows always span the list's width.
            ui.root.layoutParams = ViewGroup.LayoutParams(
                LayoutParamsUtils.matchParent(),
                LayoutParamsUtils.wrapContent()
            )
            // When the flag is true (a row click) the row toggles its switch, whose change calls
            // back with false. When it is false switchState flips and the listener is called.
            ui.setOnClickListener {
                if (it) {
                    ui.toggle()
                } else {
                    // The model itself is changed, so the listener sees the new state. For a model
                    // with switchState false, a row tap passes true and toggles the switch. The
                    // switch then calls back with false, switchState becomes true, and the
                    // listener receives the model.
                    data.switchState = !data.switchState
                    onItemClickListener(data)
                }
            }
        }
    }
}
