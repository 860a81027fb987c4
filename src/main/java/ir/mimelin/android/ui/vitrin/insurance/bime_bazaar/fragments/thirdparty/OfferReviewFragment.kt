/*
 * Shows the user's details and the current offer through data binding, then hands that offer on to
 * the insurance user-info step when the confirm button is pressed.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import app.insurance.ui.BaseFragment
import nornelia.OfferReviewDirections
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FragmentOfferReviewBinding

class OfferReviewFragment : BaseFragment() {

    /**
     * This is set in onCreateView. onViewCreated and the click listener both rely on it having
     * been inflated first.
     */
    private lateinit var binding: FragmentOfferReviewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        binding = FragmentOfferReviewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.userInfo = bimeActivity.userInfo
        binding.offer = bimeActivity.offer
        // This pushes the bound userInfo and offer onto the views right away instead of waiting
        // for the next frame.
        binding.executePendingBindings()

        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.confirmButton.setOnClickListener {
            navigate()
        }
    }

    fun navigate() {

        // If the activity holds no offer, pressing confirm does nothing. Otherwise the offer goes
        // through navigateWithOffer together with the action.
        bimeActivity.offer?.let {

            bimeActivity.navigateWithOffer(
                OfferReviewDirections.actionToInsuranceUserInfo(),
                it
            )
        }


    }
}
