package app.profile

import android.view.View
import ir.mimelin.android.ui.main.sections.profile.ProfileRowModel
import splitties.views.dsl.core.Ui

/** A profile list row's view: built once, then bound to each row model it shows. */
interface BaseFragment : Ui {
    fun bindRow(profileRowModel: ProfileRowModel, onClickListener: (View, ProfileRowModel) -> Unit)
}
