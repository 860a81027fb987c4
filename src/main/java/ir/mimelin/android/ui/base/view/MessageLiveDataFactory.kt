/*
 * Each call returns a new, empty live data for a text and flag pair.
 */
package ir.mimelin.android.ui.base.view

import androidx.lifecycle.MutableLiveData

object MessageLiveDataFactory : () -> MutableLiveData<Pair<String, Boolean>> {
  override fun invoke() = MutableLiveData<Pair<String, Boolean>>()
}
