/*
 * Factory for a shared flow of string and markup-list pairs.
 */
package ir.mimelin.android.ui.main.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow
import markup.MarkupResponse
import java.util.ArrayList

object EmptyPairListFlow : () -> MutableSharedFlow<Pair<String, ArrayList<MarkupResponse.Markup>>> {

    /**
     * With the default zero replay, values emitted while nobody collects are lost.
     */
    override fun invoke() = MutableSharedFlow<Pair<String, ArrayList<MarkupResponse.Markup>>>()

}
