package ir.mimelin.android.ui.vitrin.myItems.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import ir.mimelin.android.widget.MyItemsCardView

/** One "my items" list (charges, bills, cards ...), shown in a [MyItemsCardView] for its kind. */
class MyItemsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MyItemsCardView(requireContext()).apply {
            myItem = requireArguments().getSerializable(ARG_ITEM) as MyItemsCardView.MyItem
        }

    companion object {
        private const val ARG_ITEM = "myItem"

        @JvmStatic
        fun newInstance(item: MyItemsCardView.MyItem): MyItemsFragment =
            MyItemsFragment().apply { arguments = bundleOf(ARG_ITEM to item) }
    }
}
