/*
 * Shows the no-damage years as a three-column grid built on BaseYearsFragment, using the years in
 * the host activity's car body config. Picking a year stores it in the shared request before
 * moving to the next step, while the next action moves on without storing anything.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import base.BaseYearsFragment
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import directions.CarBodyNoDamageYearsFragmentDirections
import android.view.View
import app.util.toArrayList

class CarBodyNoDamageYearsFragment : BaseYearsFragment() {
	override val titleRes = R.string.car_body_years
	override val columnCount = 3
	override val nextAction: () -> Unit = {
		navigate()
	}
	override val yearSelectAction: (ValueName) -> Unit = {
		hostActivity.carBodyRequest().setNoDamageYear(it)
		navigate()
	}
	/**
	 * Rebuilt on every read. A year of 0 gets the less-than-one-year label; 3 gets value "3" and a
	 * name of "3" plus the year string.
	 */
	override val yearItems: ArrayList<ValueName> get() =
	hostActivity.carBodyConfig.years.map {
		ValueName(
			value = it.toString(),
			name = if (it == 0) getString(R.string.value_less_than_one_year) else "${it} ${getString(ir.mimelin.android.R.string.year)}"
		)
	}.toArrayList()
	
	fun navigate() {
		findNavController().navigate(CarBodyNoDamageYearsFragmentDirections.toNextStep())
	}
	
	private val viewCache = mutableMapOf<Int, View>()
	
	override fun clearViewCache() {
		viewCache.clear()
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}
}
