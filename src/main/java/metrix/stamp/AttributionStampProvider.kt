/*
 * Builds the acquisition-info stamp by copying the four attribution fields (source, campaign,
 * adSet, ad) from the component's current info into a map.
 */
package metrix.stamp

import ir.metrix.component.MetrixComponent
import ir.metrix.component.MetrixComponentImpl
import ir.metrix.core.MetrixHolder
import stamps.StampType

internal object AttributionStampProvider : StampProvider() {
    private val stamp = StampType.ACQUISITION_INFO_STAMP
    private lateinit var metrix: MetrixComponent
    override fun getStamp() = stamp

    override fun getStampData(): Map<String, Any?> {
        // The component is read from the holder on every call, so the stamp reflects attribution
        // at call time.
        metrix = MetrixHolder.metrixComponent
        return (metrix as MetrixComponentImpl).metrixInfo().attributionData.let {
            mapOf(
                "source" to it.source,
                "campaign" to it.campaign,
                "adSet" to it.adSet,
                "ad" to it.ad
            )
        }
    }
}
