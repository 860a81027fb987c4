package component

import android.os.Bundle
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Base of the insurance showcase: [BaseFragment] plus the analytics event being built,
 * [eventBundle] for Firebase and [eventMap] for Metrix, both cleared by the caller before each event.
 */
abstract class BaseAnalyticsFragment : BaseFragment() {

    protected val eventBundle = Bundle()
    protected val eventMap = HashMap<String, String>()

    protected fun analytics(): FirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
}
