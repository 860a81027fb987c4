/*
 * A selection action-mode callback that declines every step: returning false from
 * onCreateActionMode makes Android abort the mode, so a text field using it shows no cut, copy or
 * paste bar.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class ContactActionModeCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, menuItem: MenuItem): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {}
}
