// Stand-in for splitties (views-recyclerview): linear layout manager helpers.
package splitties.views.recyclerview

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.verticalLayoutManager(reverseLayout: Boolean = false): LinearLayoutManager =
    LinearLayoutManager(context, RecyclerView.VERTICAL, reverseLayout)

fun View.horizontalLayoutManager(reverseLayout: Boolean = false): LinearLayoutManager =
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, reverseLayout)
