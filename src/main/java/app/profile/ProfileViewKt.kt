/*
 * Context extension that builds a ProfileViewImpl, passing the row click callback straight
 * through.
 */
package app.profile

import android.content.Context
import android.view.View
import ir.mimelin.android.ui.main.sections.profile.ProfileRowModel

fun Context.createProfileView(onClickListener: (View, ProfileRowModel) -> Unit): ProfileView =
    ProfileViewImpl(this, onClickListener)
