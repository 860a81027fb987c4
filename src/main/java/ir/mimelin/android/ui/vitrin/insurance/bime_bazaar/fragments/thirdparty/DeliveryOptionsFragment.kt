package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import androidx.fragment.app.Fragment

/**
 * The delivery step of the third-party flow; CarInsurancePresenter.getDeliveryOptions takes it
 * and hands it back with the options through CarInsuranceView.showDeliveryOptions.
 */
class DeliveryOptionsFragment : Fragment()
