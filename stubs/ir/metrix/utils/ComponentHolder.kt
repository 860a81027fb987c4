// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: ComponentHolder,
// the SDK's component for the crash reporter, null until the SDK is set up.
package ir.metrix.utils

import ir.metrix.component.MetrixComponent

object ComponentHolder {
    var component: MetrixComponent? = null
}
