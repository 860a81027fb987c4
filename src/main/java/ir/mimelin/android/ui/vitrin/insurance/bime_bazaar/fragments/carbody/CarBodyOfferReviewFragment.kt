/*
 * Shows a review of the car body offer by handing the host activity's car body request and
 * insurance user info to the layout's binding variables. The submit button then goes to the
 * insurance user info step through the host activity's navigateTo rather than this fragment's own
 * nav controller.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentCarBodyOfferReviewBinding
import directions.CarBodyOfferReviewFragmentDirections

class CarBodyOfferReviewFragment : BaseFragment() {
	private lateinit var binding: FragmentCarBodyOfferReviewBinding
	
	fun navigate() = hostActivity.navigateTo(
		CarBodyOfferReviewFragmentDirections.toInsuranceUserInfo()
	)
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentCarBodyOfferReviewBinding.inflate(inflater, container, false)
		return binding.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindData()
	}
	
	
	/**
	 * Runs from onViewCreated, so each time the view is recreated the binding gets the request and
	 * user info as they stand then.
	 */
	private fun bindData() {
		binding.carBodyRequest = hostActivity.carBodyRequest()
		binding.userInfo = hostActivity.insuranceUserInfo
		binding.submitButton.setOnClickListener { navigate() }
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
