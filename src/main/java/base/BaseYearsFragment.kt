package base

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

/** A step that asks for a number of years: yearItems to tap (yearSelectAction), or go on without one (nextAction). */
abstract class BaseYearsFragment : BaseSelectFragment() {

    abstract val nextAction: () -> Unit

    abstract val yearSelectAction: (ValueName) -> Unit

    abstract val yearItems: ArrayList<ValueName>

    override val onDismiss: () -> Unit get() = nextAction

    override val onValueSelected: (ValueName) -> Unit get() = yearSelectAction

    override fun getItems(): ArrayList<ValueName> = yearItems
}
