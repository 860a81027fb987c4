package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.myinsurance

import androidx.fragment.app.Fragment

/**
 * The user's insurances screen of the car insurance flow; CarInsurancePresenter.getMyInsurances
 * takes it and hands it back with the list through CarInsuranceView.showMyInsurances.
 */
class MyInsuranceFragment : Fragment()
